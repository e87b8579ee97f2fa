// Stand-in for the game's DefaultVertexFormats.
package net.minecraft.client.renderer.vertex;

public class DefaultVertexFormats {
    /** Position and texture. */
    public static final VertexFormat field_181707_g = new VertexFormat();
}
