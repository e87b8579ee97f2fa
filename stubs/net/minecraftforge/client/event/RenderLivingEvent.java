// Stand-in for Forge's living render events: canceling Pre keeps the entity from being drawn.
package net.minecraftforge.client.event;

import net.minecraft.entity.Entity;
import net.minecraftforge.fml.common.eventhandler.Event;

public class RenderLivingEvent extends Event {
    private final Entity entity;

    public RenderLivingEvent(Entity entity) {
        this.entity = entity;
    }

    public Entity getEntity() {
        return entity;
    }

    public static class Pre extends RenderLivingEvent {
        public Pre(Entity entity) {
            super(entity);
        }
    }
}
