// Stand-in for Forge's living events: canceling LivingUpdateEvent skips that entity's update this tick.
package net.minecraftforge.event.entity.living;

import net.minecraft.entity.Entity;
import net.minecraftforge.fml.common.eventhandler.Event;

public class LivingEvent extends Event {
    private final Entity entity;

    public LivingEvent(Entity entity) {
        this.entity = entity;
    }

    public Entity getEntity() {
        return entity;
    }

    public static class LivingUpdateEvent extends LivingEvent {
        public LivingUpdateEvent(Entity entity) {
            super(entity);
        }
    }
}
