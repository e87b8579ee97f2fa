package com.lanverix;

import java.nio.FloatBuffer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.GlStateManager;
import net.minecraft.client.renderer.Tessellator;
import net.minecraft.client.renderer.VertexBuffer;
import net.minecraft.client.renderer.vertex.DefaultVertexFormats;
import net.minecraft.client.shader.Framebuffer;
import net.minecraft.util.text.TextComponentString;
import net.minecraft.util.text.TextFormatting;
import net.minecraftforge.client.event.EntityViewRenderEvent;
import net.minecraftforge.client.event.RenderGameOverlayEvent;
import net.minecraftforge.client.event.RenderWorldLastEvent;
import net.minecraftforge.fml.common.eventhandler.EventPriority;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.gameevent.TickEvent;

import org.lwjgl.BufferUtils;
import org.lwjgl.opengl.GL11;

/**
 * Draws the world into an offscreen FBO at a reduced resolution, optionally filters it, then
 * stretches it over the window. isCaptured ties each bind here to at most one blit per frame.
 */
public class ApexRenderHandler {

    // Render resolution of the current frame; -1 until the first frame is set up.
    private int scaledW = -1;
    private int scaledH = -1;

    // Tracks whether we successfully bound our render FBO this frame.
    // If an early-return fires before we get to bind, this stays false and
    // finishFrame() is a no-op.
    private boolean isCaptured = false;

    private final ApexFrameBuffers buffers = new ApexFrameBuffers();
    public final ApexAdaptiveScaler adaptiveScaler = new ApexAdaptiveScaler(0.5f, 0.25f, 1.0f);

    private final FloatBuffer fogBuffer = BufferUtils.createFloatBuffer(16);
    private float fogR = 0, fogG = 0, fogB = 0;

    // ── Camera setup: bind our render FBO ─────────────────────────────────────
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public void onCameraSetup(EntityViewRenderEvent.CameraSetup event) {
        Minecraft mc = Minecraft.func_71410_x();
        isCaptured = false; // reset every frame

        // With no world, V-SR off, or V-SR stopped by fail(), nothing is bound and the game
        // renders straight to the window.
        if (mc.field_71441_e == null || !ApexMod.enabled || ApexMod.forceDisabledByError) return;

        long nowNs = System.nanoTime();
        if (mc.field_71439_g != null && ApexCompat.shouldShowInstalledWarning()) {
            mc.field_71439_g.func_145747_a(new TextComponentString(
                    TextFormatting.YELLOW + "[LanveRix] " + TextFormatting.RESET
                            + "OptiFine detected. V-SR pauses the resolution scale automatically while a shader pack is active."));
        }

        // While a shader pack is active the frame is left alone. isCaptured stays false, so no
        // blit follows.
        if (ApexCompat.isShaderPackActive(nowNs)) return;

        try {
            int hw = mc.field_71443_c;
            int hh = mc.field_71440_d;
            if (hw <= 0 || hh <= 0) return;

            boolean adaptive = ApexMod.upscaleMode == ApexMod.UpscaleEngine.ADAPTIVE;
            final float scale;
            if (adaptive) {
                scale = adaptiveScaler.update(nowNs, ApexMod.adaptiveActivationFps);
            } else {
                adaptiveScaler.reset(ApexMod.upscaleMode.scale);
                scale = ApexMod.upscaleMode.scale;
            }

            // Full scale with no filter would only copy the frame, so capture is skipped and both
            // FBOs are released.
            if (scale >= 0.999f && ApexMod.filterMode == ApexMod.FilterMode.OFF) {
                buffers.freeAll();
                return;
            }

            // Render resolution. Adaptive mode keeps a full-size capture FBO and only
            // draws into the scaled region; other modes allocate the scaled size.
            scaledW = Math.max(1, (int) (hw * scale));
            scaledH = Math.max(1, (int) (hh * scale));
            // In adaptive mode the capture size depends only on the window, not on the changing
            // scale.
            int captureW = adaptive ? hw : scaledW;
            int captureH = adaptive ? hh : scaledH;

            buffers.ensureCapture(captureW, captureH);
            // With no capture FBO the frame falls back to normal rendering, because isCaptured is
            // still false.
            if (buffers.capture() == null) return;

            buffers.capture().func_147610_a(true);
            // Rasterize at the render resolution, not the capture FBO size.
            GlStateManager.func_179083_b(0, 0, scaledW, scaledH);

            updateFogColor();
            GlStateManager.func_179082_a(fogR, fogG, fogB, 1.0f);
            GlStateManager.func_179086_m(GL11.GL_COLOR_BUFFER_BIT | GL11.GL_DEPTH_BUFFER_BIT);

            // Set only after the bind and clear, so an exception in any earlier step leaves no
            // blit pending.
            isCaptured = true; // mark FBO as successfully bound

        } catch (Throwable t) {
            // Any failure turns V-SR off. See fail().
            fail(mc, t);
        }
    }

    // ── World render finished: blit the captured frame ────────────────────────
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public void onRenderWorldLast(RenderWorldLastEvent event) {
        // Runs at HIGHEST priority so the blit happens first. Later RenderWorldLast handlers then
        // draw onto the window at full resolution.
        finishFrame();
    }

    // ── Fallback path: catches every final frame ──────────────────────────────
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public void onRenderTickEnd(TickEvent.RenderTickEvent event) {
        // Runs only after the frame has rendered, and only if the world-render blit did not
        // happen.
        if (event.phase != TickEvent.Phase.END) return;
        if (!isCaptured) return; // world render already called finishFrame()
        finishFrame();
    }

    // ── Blit captured frame to the default framebuffer ────────────────────────
    private void finishFrame() {
        if (!isCaptured) return; // already done this frame, or FBO was never bound
        // Cleared before the blit, so a blit that throws is not retried by the fallback path in
        // the same frame.
        isCaptured = false;

        Minecraft mc = Minecraft.func_71410_x();
        if (buffers.capture() == null) return;

        try {
            blitToScreen(mc);
        } catch (Throwable t) {
            fail(mc, t);
        }
    }

    // ── Full blit: fast path (native sampling) or shader path ─────────────────
    private void blitToScreen(Minecraft mc) {
        Framebuffer finalTex = buffers.capture();
        ApexMod.FilterMode mode = ApexMod.filterMode;
        boolean adaptive = ApexMod.upscaleMode == ApexMod.UpscaleEngine.ADAPTIVE;
        // A filter whose program failed to compile falls back to plain linear sampling.
        boolean useShader = mode != ApexMod.FilterMode.OFF && VSRCore.isModeAvailable(mode);

        if (useShader) {
            // The processed FBO matches the capture FBO layout: full window size for
            // adaptive mode, the render resolution otherwise.
            int targetW = adaptive ? mc.field_71443_c : scaledW;
            int targetH = adaptive ? mc.field_71440_d : scaledH;
            buffers.ensureProcessed(targetW, targetH);
            runShaderPass(mode, finalTex, buffers.processed());
            finalTex = buffers.processed();
        } else {
            // Release the processed FBO when no shader is active.
            buffers.freeProcessed();
        }

        // Swap to the real screen backbuffer and stretch-fill to full window.
        mc.func_147110_a().func_147610_a(true);
        // Reset the viewport to the full window; it was left at the render resolution.
        GlStateManager.func_179083_b(0, 0, mc.field_71443_c, mc.field_71440_d);
        setup2DState();
        GlStateManager.func_179144_i(finalTex.field_147617_g);
        // OFF keeps hard pixel edges. Every other mode smooths the stretch.
        setFilter(mode == ApexMod.FilterMode.OFF ? GL11.GL_NEAREST : GL11.GL_LINEAR);
        drawQuad(mc.field_71443_c, mc.field_71440_d,
                finalTex.field_147622_a, finalTex.field_147620_b,
                scaledW, scaledH);

        // Turns back on the alpha test, blending and depth test that setup2DState switched off,
        // for whatever draws after the blit.
        GlStateManager.func_179141_d();
        GlStateManager.func_179147_l();
        GlStateManager.func_179126_j();
    }

    // ── FPS / scale HUD overlay ───────────────────────────────────────────────
    @SubscribeEvent
    public void onRenderHUD(RenderGameOverlayEvent.Post event) {
        if (event.getType() != RenderGameOverlayEvent.ElementType.ALL) return;
        if (!ApexMod.showFpsCounter) return;

        Minecraft mc = Minecraft.func_71410_x();
        int fps = Minecraft.func_175610_ah();

        // In ADAPTIVE mode show the current adaptive scale instead of the enum constant.
        float displayScale = ApexMod.upscaleMode == ApexMod.UpscaleEngine.ADAPTIVE
                ? adaptiveScaler.getCurrentScale()
                : ApexMod.upscaleMode.scale;
        // The scale is shown as a whole percent, so 0.5 appears as 50%.
        String hud = "\u00A7b[LanveRix] \u00A7rFPS: " + fps
                + " | Scale: " + Math.round(displayScale * 100f) + "%";
        mc.field_71466_p.func_175063_a(hud, 5, 5, 0xFFFFFF);
    }

    // ── Shader pass ───────────────────────────────────────────────────────────
    private void runShaderPass(ApexMod.FilterMode mode, Framebuffer src, Framebuffer dst) {
        dst.func_147610_a(true);
        // Only the render-resolution region is filtered. In adaptive mode the rest of the
        // full-size target stays cleared, and the blit's u/v read only this region.
        GlStateManager.func_179083_b(0, 0, scaledW, scaledH);
        // Clear to transparent (not our fog colour - the shader may not cover every pixel)
        GlStateManager.func_179082_a(0, 0, 0, 0);
        GlStateManager.func_179086_m(GL11.GL_COLOR_BUFFER_BIT);
        setup2DState();
        GlStateManager.func_179144_i(src.field_147617_g);
        setFilter(GL11.GL_NEAREST); // shader samples with its own coordinates
        // The program's sampler reads texture unit 0, with the source texture size passed in for
        // texel steps.
        VSRCore.apply(mode, src.field_147622_a, src.field_147620_b);

        // Source and destination share the render size, so texels map one to one.
        drawQuad(scaledW, scaledH, src.field_147622_a, src.field_147620_b, scaledW, scaledH);

        // Unbinds the program so the final blit and later drawing are not run through the filter.
        VSRCore.stop();
    }

    // ── GL state helpers ──────────────────────────────────────────────────────
    private void setup2DState() {
        GlStateManager.func_179140_f(); // disable lighting
        GlStateManager.func_179106_n(); // disable fog
        GlStateManager.func_179097_i(); // disable depth test
        GlStateManager.func_179084_k(); // disable blend
        GlStateManager.func_179118_c(); // disable alpha test
        GlStateManager.func_179098_w(); // enable textures
        GlStateManager.func_179131_c(1f, 1f, 1f, 1f); // reset colour
    }

    private void setFilter(int glFilter) {
        GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MIN_FILTER, glFilter);
        GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MAG_FILTER, glFilter);
        GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_WRAP_S, GL11.GL_CLAMP);
        GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_WRAP_T, GL11.GL_CLAMP);
    }

    // u/v select the part of the texture that is actually filled with the rendered image.
    private void drawQuad(int screenW, int screenH, int texW, int texH, int renW, int renH) {
        // For 960x540 drawn into a 1920x1080 texture, u = v = 0.5.
        double u = (double) renW / texW, v = (double) renH / texH;
        GlStateManager.func_179128_n(GL11.GL_PROJECTION);
        GlStateManager.func_179094_E();
        GlStateManager.func_179096_D();
        // Y-down ortho with depth range 1000..3000. The -2000 translation below places the quad
        // inside that range.
        GlStateManager.func_179130_a(0, screenW, screenH, 0, 1000, 3000);
        GlStateManager.func_179128_n(GL11.GL_MODELVIEW);
        GlStateManager.func_179094_E();
        GlStateManager.func_179096_D();
        GlStateManager.func_179109_b(0, 0, -2000);
        Tessellator t = Tessellator.func_178181_a();
        VertexBuffer buffer = t.func_178180_c();
        buffer.func_181668_a(GL11.GL_QUADS, DefaultVertexFormats.field_181707_g); // POSITION_TEX
        // Texture v runs bottom-up, so the bottom screen edge samples v = 0 and the top edge
        // samples v.
        buffer.func_181662_b(0, screenH, 0).func_187315_a(0, 0).func_181675_d();
        buffer.func_181662_b(screenW, screenH, 0).func_187315_a(u, 0).func_181675_d();
        buffer.func_181662_b(screenW, 0, 0).func_187315_a(u, v).func_181675_d();
        buffer.func_181662_b(0, 0, 0).func_187315_a(0, v).func_181675_d();
        t.func_78381_a();
        // Pops both matrices so the caller's projection and modelview are unchanged.
        GlStateManager.func_179128_n(GL11.GL_PROJECTION);
        GlStateManager.func_179121_F();
        GlStateManager.func_179128_n(GL11.GL_MODELVIEW);
        GlStateManager.func_179121_F();
    }

    private void updateFogColor() {
        try {
            // The buffer is reused every frame, so its position is reset before each read.
            fogBuffer.rewind();
            GL11.glGetFloat(GL11.GL_FOG_COLOR, fogBuffer);
            // Only RGB is kept. The clear always uses alpha 1.
            fogR = fogBuffer.get(0);
            fogG = fogBuffer.get(1);
            fogB = fogBuffer.get(2);
        } catch (Throwable t) {
            // If the read fails, the clear uses black.
            fogR = fogG = fogB = 0f;
        }
    }

    // Disables V-SR, releases the FBOs and tells the player.
    private void fail(Minecraft mc, Throwable t) {
        // Stops onCameraSetup from capturing again until this flag is cleared.
        ApexMod.forceDisabledByError = true;
        // Keeps a pending blit from running after the FBOs are freed.
        isCaptured = false;
        System.err.println("[LanveRix] Disabled after a render error:");
        t.printStackTrace();
        // Cleanup errors are swallowed so the player still gets the message below.
        try {
            buffers.freeAll();
            // Make sure GL is on the backbuffer before anything else touches it.
            if (mc.func_147110_a() != null) {
                mc.func_147110_a().func_147610_a(true);
                GlStateManager.func_179083_b(0, 0, mc.field_71443_c, mc.field_71440_d);
            }
        } catch (Throwable ignored) {
        }
        if (mc.field_71439_g != null)
            mc.field_71439_g.func_145747_a(new TextComponentString(
                    TextFormatting.RED + "[LanveRix] " +
                            TextFormatting.RESET
                            + "V-SR disabled after a GPU error. Rest of the mod still works. F8 to retry."));
    }
}
