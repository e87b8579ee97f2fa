// Stand-in for the game's VertexFormat; position and texture is the only format used.
package net.minecraft.client.renderer.vertex;

public class VertexFormat {
}
