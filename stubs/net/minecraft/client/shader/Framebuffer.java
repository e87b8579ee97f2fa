// Stand-in for the game's Framebuffer: a real GL framebuffer with a colour texture and, when asked,
// a depth buffer. The window's own framebuffer is framebuffer 0.
package net.minecraft.client.shader;

import java.nio.ByteBuffer;

import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL30;

/**
 * Wraps a GL framebuffer whose colour attachment is a nearest-filtered RGBA8 texture, with an
 * optional depth renderbuffer. The two-argument form owns no GL objects, so binding it binds
 * framebuffer 0 and deleting it only unbinds. The other constructor leaves framebuffer 0 bound,
 * and on an incomplete status deletes what it made before throwing.
 */
public class Framebuffer {
    public int field_147621_c;
    public int field_147618_d;
    /** Texture size, equal to the framebuffer size here. */
    public int field_147622_a;
    public int field_147620_b;
    /** Colour texture, -1 once deleted. */
    public int field_147617_g = -1;
    private int framebuffer = -1;
    private int depthBuffer = -1;

    public Framebuffer(int width, int height, boolean useDepth) {
        this(width, height);
        field_147617_g = GL11.glGenTextures();
        GL11.glBindTexture(GL11.GL_TEXTURE_2D, field_147617_g);
        GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MIN_FILTER, GL11.GL_NEAREST);
        GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MAG_FILTER, GL11.GL_NEAREST);
        GL11.glTexImage2D(GL11.GL_TEXTURE_2D, 0, GL11.GL_RGBA8, width, height, 0, GL11.GL_RGBA, GL11.GL_UNSIGNED_BYTE, (ByteBuffer) null);
        framebuffer = GL30.glGenFramebuffers();
        GL30.glBindFramebuffer(GL30.GL_FRAMEBUFFER, framebuffer);
        GL30.glFramebufferTexture2D(GL30.GL_FRAMEBUFFER, GL30.GL_COLOR_ATTACHMENT0, GL11.GL_TEXTURE_2D, field_147617_g, 0);
        if (useDepth) {
            depthBuffer = GL30.glGenRenderbuffers();
            GL30.glBindRenderbuffer(GL30.GL_RENDERBUFFER, depthBuffer);
            GL30.glRenderbufferStorage(GL30.GL_RENDERBUFFER, GL11.GL_DEPTH_COMPONENT, width, height);
            GL30.glFramebufferRenderbuffer(GL30.GL_FRAMEBUFFER, GL30.GL_DEPTH_ATTACHMENT, GL30.GL_RENDERBUFFER, depthBuffer);
        }
        int status = GL30.glCheckFramebufferStatus(GL30.GL_FRAMEBUFFER);
        GL30.glBindFramebuffer(GL30.GL_FRAMEBUFFER, 0);
        if (status != GL30.GL_FRAMEBUFFER_COMPLETE) {
            func_147608_a();
            throw new IllegalStateException("Framebuffer " + width + "x" + height + " incomplete: 0x" + Integer.toHexString(status));
        }
    }

    /** The window: binding it binds framebuffer 0. */
    public Framebuffer(int width, int height) {
        field_147621_c = field_147622_a = width;
        field_147618_d = field_147620_b = height;
    }

    public void func_147610_a(boolean setViewport) {
        GL30.glBindFramebuffer(GL30.GL_FRAMEBUFFER, Math.max(framebuffer, 0));
        if (setViewport) GL11.glViewport(0, 0, field_147621_c, field_147618_d);
    }

    /** Deletes the GL objects; a second call does nothing. */
    public void func_147608_a() {
        GL30.glBindFramebuffer(GL30.GL_FRAMEBUFFER, 0);
        if (depthBuffer > -1) GL30.glDeleteRenderbuffers(depthBuffer);
        if (field_147617_g > -1) GL11.glDeleteTextures(field_147617_g);
        if (framebuffer > -1) GL30.glDeleteFramebuffers(framebuffer);
        depthBuffer = field_147617_g = framebuffer = -1;
    }
}
