// Stand-in for Forge's RenderItemInFrameEvent: canceling it keeps the framed item from being drawn.
package net.minecraftforge.client.event;

import net.minecraft.entity.Entity;
import net.minecraftforge.fml.common.eventhandler.Event;

public class RenderItemInFrameEvent extends Event {
    private final Entity frame;

    public RenderItemInFrameEvent(Entity frame) {
        this.frame = frame;
    }

    public Entity getEntityItemFrame() {
        return frame;
    }
}
