// Stand-in for Forge's RenderWorldLastEvent: posted once the world and its entities are drawn.
package net.minecraftforge.client.event;

import net.minecraftforge.fml.common.eventhandler.Event;

public class RenderWorldLastEvent extends Event {
}
