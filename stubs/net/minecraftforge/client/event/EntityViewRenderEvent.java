// Stand-in for Forge's view events: CameraSetup is posted once a frame, before the world is drawn.
package net.minecraftforge.client.event;

import net.minecraftforge.fml.common.eventhandler.Event;

public class EntityViewRenderEvent extends Event {
    public static class CameraSetup extends EntityViewRenderEvent {
    }
}
