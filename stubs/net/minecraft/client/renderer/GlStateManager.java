// Stand-in for the game's GlStateManager: each method makes the one GL call that it stands for.
package net.minecraft.client.renderer;

import org.lwjgl.opengl.GL11;

/**
 * Each method always makes its GL call, unlike the game's GlStateManager, which tracks states such
 * as blend, depth test and the bound texture and skips a call that would change nothing.
 */
public class GlStateManager {
    public static void func_179083_b(int x, int y, int width, int height) { GL11.glViewport(x, y, width, height); }

    public static void func_179082_a(float r, float g, float b, float a) { GL11.glClearColor(r, g, b, a); }

    public static void func_179086_m(int mask) { GL11.glClear(mask); }

    public static void func_179144_i(int texture) { GL11.glBindTexture(GL11.GL_TEXTURE_2D, texture); }

    public static void func_179140_f() { GL11.glDisable(GL11.GL_LIGHTING); }

    public static void func_179106_n() { GL11.glDisable(GL11.GL_FOG); }

    public static void func_179097_i() { GL11.glDisable(GL11.GL_DEPTH_TEST); }

    public static void func_179126_j() { GL11.glEnable(GL11.GL_DEPTH_TEST); }

    public static void func_179084_k() { GL11.glDisable(GL11.GL_BLEND); }

    public static void func_179147_l() { GL11.glEnable(GL11.GL_BLEND); }

    public static void func_179118_c() { GL11.glDisable(GL11.GL_ALPHA_TEST); }

    public static void func_179141_d() { GL11.glEnable(GL11.GL_ALPHA_TEST); }

    public static void func_179098_w() { GL11.glEnable(GL11.GL_TEXTURE_2D); }

    public static void func_179131_c(float r, float g, float b, float a) { GL11.glColor4f(r, g, b, a); }

    public static void func_179128_n(int mode) { GL11.glMatrixMode(mode); }

    public static void func_179094_E() { GL11.glPushMatrix(); }

    public static void func_179121_F() { GL11.glPopMatrix(); }

    public static void func_179096_D() { GL11.glLoadIdentity(); }

    public static void func_179130_a(double left, double right, double bottom, double top, double zNear, double zFar) {
        GL11.glOrtho(left, right, bottom, top, zNear, zFar);
    }

    public static void func_179109_b(float x, float y, float z) { GL11.glTranslatef(x, y, z); }
}
