// Stand-in for the game's Tessellator: the one vertex buffer, drawn on request.
package net.minecraft.client.renderer;

public class Tessellator {
    private static final Tessellator INSTANCE = new Tessellator();
    private final VertexBuffer buffer = new VertexBuffer();

    public static Tessellator func_178181_a() { return INSTANCE; }

    public VertexBuffer func_178180_c() { return buffer; }

    /** Draws what the buffer collected. */
    public void func_78381_a() { buffer.draw(); }
}
