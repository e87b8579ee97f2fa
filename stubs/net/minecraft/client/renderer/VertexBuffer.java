// Stand-in for the game's VertexBuffer: collects textured vertices, drawn by the Tessellator in GL
// immediate mode.
package net.minecraft.client.renderer;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.renderer.vertex.VertexFormat;

import org.lwjgl.opengl.GL11;

public class VertexBuffer {
    private int mode;
    private final List<double[]> vertices = new ArrayList<>();
    private final double[] next = new double[5];

    /** Begins a primitive of the GL mode; the only format is position and texture. */
    public void func_181668_a(int glMode, VertexFormat format) {
        mode = glMode;
        vertices.clear();
    }

    public VertexBuffer func_181662_b(double x, double y, double z) {
        next[0] = x;
        next[1] = y;
        next[2] = z;
        return this;
    }

    public VertexBuffer func_187315_a(double u, double v) {
        next[3] = u;
        next[4] = v;
        return this;
    }

    /** Ends the vertex. */
    public void func_181675_d() {
        vertices.add(next.clone());
    }

    void draw() {
        GL11.glBegin(mode);
        for (double[] v : vertices) {
            GL11.glTexCoord2d(v[3], v[4]);
            GL11.glVertex3d(v[0], v[1], v[2]);
        }
        GL11.glEnd();
        vertices.clear();
    }
}
