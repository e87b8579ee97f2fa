/*
 * Drives the mod's render handlers with a live GL context and reads the GL state back through
 * Game. cameraSetup binds the window framebuffer, sets the fog colour and posts CameraSetup, where
 * the mod binds its capture framebuffer with a scaled viewport. RenderWorldLastEvent, or the END
 * phase of the render tick, then stretches the capture to the 854 by 480 window and binds
 * framebuffer 0. The game starts once for the class, and settings are reset before each test.
 */
package com.lanverix;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.FloatBuffer;
import java.util.Arrays;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.WorldClient;
import net.minecraftforge.client.event.EntityViewRenderEvent;
import net.minecraftforge.client.event.RenderGameOverlayEvent;
import net.minecraftforge.client.event.RenderWorldLastEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.common.gameevent.TickEvent;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.lwjgl.BufferUtils;
import org.lwjgl.opengl.GL11;

class RenderTest {
    /**
     * The fog colour 0.2, 0.4, 0.6 read back as bytes (0.2 × 255 = 51, 0.4 × 255 = 102, 0.6 × 255
     * = 153), the colour of capture pixels that nothing was drawn over.
     */
    private static final int[] FOG = { 51, 102, 153 };
    private static final int[] WHITE = { 255, 255, 255 };
    private static Minecraft mc;

    @BeforeAll
    static void start() throws Exception {
        mc = Game.start("com.lanverix.ApexMod");
    }

    @BeforeEach
    void defaults() {
        Game.resetSettings();
    }

    /** The start of a frame as the game makes it: the window bound, the fog colour set, CameraSetup. */
    private static void cameraSetup() {
        mc.func_147110_a().func_147610_a(true);
        FloatBuffer fog = BufferUtils.createFloatBuffer(4).put(new float[] { 0.2f, 0.4f, 0.6f, 1f });
        fog.flip();
        GL11.glFog(GL11.GL_FOG_COLOR, fog);
        MinecraftForge.EVENT_BUS.post(new EntityViewRenderEvent.CameraSetup());
    }

    /** Draws a white column one render pixel wide at the left of the captured frame, then blits. */
    private static int captureWhiteColumnAndBlit() {
        cameraSetup();
        // Taken before the blit, so callers can compare it with the texture bound afterwards.
        int captureTexture = Game.boundColourTexture()[0];
        Game.fill(0, 0, 1, 240, 1f, 1f, 1f);
        MinecraftForge.EVENT_BUS.post(new RenderWorldLastEvent());
        return captureTexture;
    }

    @Test
    void aFixedScaleCapturesAtTheScaledSizeAndStretchesWithNearestSampling() {
        cameraSetup();
        assertNotEquals(0, Game.boundFramebuffer());
        // PERFORMANCE is 50%: 854 × 0.5 = 427 and 480 × 0.5 = 240, in both the viewport and the
        // texture.
        assertArrayEquals(new int[] { 0, 0, 427, 240 }, Game.viewport());
        assertArrayEquals(new int[] { 427, 240 }, Arrays.copyOfRange(Game.boundColourTexture(), 1, 3));
        assertArrayEquals(FOG, Game.pixel(200, 100));
        Game.fill(0, 0, 1, 240, 1f, 1f, 1f);

        MinecraftForge.EVENT_BUS.post(new RenderWorldLastEvent());
        assertEquals(0, Game.boundFramebuffer());
        assertArrayEquals(new int[] { 0, 0, 854, 480 }, Game.viewport());
        // The one-pixel white column becomes window columns 0 and 1, and column 2 is fog, which
        // shows nearest sampling.
        assertArrayEquals(WHITE, Game.pixel(0, 100));
        assertArrayEquals(WHITE, Game.pixel(1, 100));
        assertArrayEquals(FOG, Game.pixel(2, 100));

        // Without RenderWorldLast, the end of the render tick stretches the frame.
        cameraSetup();
        MinecraftForge.EVENT_BUS.post(new TickEvent.RenderTickEvent(TickEvent.Phase.END));
        assertEquals(0, Game.boundFramebuffer());
        assertArrayEquals(FOG, Game.pixel(400, 300));
    }

    @Test
    void adaptiveLowersTheScaleWhileSlowAndAfterTwoSecondsFastRaisesItToFullWhereCaptureStops() throws Exception {
        // A QUALITY frame comes first, so ADAPTIVE starts from 75%: 854 × 0.75 = 640.5, a viewport
        // 640 wide, which is why the loop waits for a width under 640.
        ApexMod.upscaleMode = ApexMod.UpscaleEngine.QUALITY;
        cameraSetup();
        ApexMod.upscaleMode = ApexMod.UpscaleEngine.ADAPTIVE;
        ApexMod.adaptiveActivationFps = 240;
        int width = 640;
        // Sleeping 10 ms keeps the frame rate far under the 240 target, for at most three seconds.
        for (long end = System.nanoTime() + 3_000_000_000L; width >= 640 && System.nanoTime() < end; ) {
            Thread.sleep(10);
            cameraSetup();
            // The capture framebuffer stays window-sized; only the scaled region is drawn.
            assertArrayEquals(new int[] { 854, 480 }, Arrays.copyOfRange(Game.boundColourTexture(), 1, 3));
            width = Game.viewport()[2];
            MinecraftForge.EVENT_BUS.post(new RenderWorldLastEvent());
        }
        assertTrue(width < 640, "scaled width " + width);

        // A target of 15 with 2 ms sleeps reads as fast; the scale may rise only after two
        // seconds, and at full scale with anti-aliasing off no capture framebuffer is bound.
        ApexMod.adaptiveActivationFps = 15;
        long fastStart = System.nanoTime();
        boolean captured = true;
        while (captured && System.nanoTime() - fastStart < 15_000_000_000L) {
            Thread.sleep(2);
            cameraSetup();
            captured = Game.boundFramebuffer() != 0;
            MinecraftForge.EVENT_BUS.post(new RenderWorldLastEvent());
        }
        assertFalse(captured, "full scale with anti-aliasing off draws straight to the window");
        assertTrue(System.nanoTime() - fastStart > 2_000_000_000L);
        assertArrayEquals(new int[] { 0, 0, 854, 480 }, Game.viewport());
    }

    @Test
    void theEngineOffOrNoWorldDrawStraightToTheWindow() {
        // With the engine off, CameraSetup leaves the window bound with the full viewport.
        ApexMod.enabled = false;
        cameraSetup();
        assertEquals(0, Game.boundFramebuffer());
        assertArrayEquals(new int[] { 0, 0, 854, 480 }, Game.viewport());

        ApexMod.enabled = true;
        WorldClient world = mc.field_71441_e;
        // field_71441_e is cleared for one CameraSetup and put back before asserting, so later
        // tests keep the world.
        mc.field_71441_e = null;
        cameraSetup();
        mc.field_71441_e = world;
        assertEquals(0, Game.boundFramebuffer());
    }

    @Test
    void filtersRunTheirShaderPassBeforeTheStretchAndAModeWithoutOneSamplesLinearly() {
        ApexMod.filterMode = ApexMod.FilterMode.SHARPEN;
        int captureTexture = captureWhiteColumnAndBlit();
        // SHARPEN stretches straight from the capture texture, which is still bound, and the pixel
        // at 1 mixes white and fog, so sampling is linear.
        assertEquals(captureTexture, GL11.glGetInteger(GL11.GL_TEXTURE_BINDING_2D));
        int[] blended = Game.pixel(1, 100);
        assertFalse(Arrays.equals(WHITE, blended) || Arrays.equals(FOG, blended), Arrays.toString(blended));
        // The SHARPEN result beside the column, kept to compare with CRISP_SNAP.
        int[] plain = Game.pixel(3, 100);

        for (ApexMod.FilterMode mode : new ApexMod.FilterMode[] { ApexMod.FilterMode.FXAA, ApexMod.FilterMode.AED,
                ApexMod.FilterMode.CRISP_SNAP }) {
            ApexMod.filterMode = mode;
            captureTexture = captureWhiteColumnAndBlit();
            // The window shows the processed framebuffer, not the capture.
            assertNotEquals(captureTexture, GL11.glGetInteger(GL11.GL_TEXTURE_BINDING_2D), mode.name());
        }
        // Crisp Snap pulled the pixel beside the white column toward it.
        assertFalse(Arrays.equals(plain, Game.pixel(3, 100)));
    }

    @Test
    void theOverlayShowsFpsAndTheScaleAdaptiveOneInAdaptiveMode() {
        ApexMod.showFpsCounter = true;
        mc.frameText.clear();
        MinecraftForge.EVENT_BUS.post(new RenderGameOverlayEvent.Post(RenderGameOverlayEvent.ElementType.ALL));
        // Drawn at 5, 5 with the game's FPS from func_175610_ah and PERFORMANCE's 50%.
        assertTrue(mc.frameText.contains("text 5,5: \u00A7b[LanveRix] \u00A7rFPS: " + Minecraft.func_175610_ah()
                + " | Scale: 50%"), mc.frameText.toString());

        ApexMod.upscaleMode = ApexMod.UpscaleEngine.QUALITY;
        cameraSetup();
        ApexMod.upscaleMode = ApexMod.UpscaleEngine.ADAPTIVE;
        mc.frameText.clear();
        MinecraftForge.EVENT_BUS.post(new RenderGameOverlayEvent.Post(RenderGameOverlayEvent.ElementType.ALL));
        // In ADAPTIVE the overlay shows the adaptive scale, which starts from the 75% of the
        // QUALITY frame.
        assertTrue(mc.frameText.get(0).endsWith(" | Scale: 75%"), mc.frameText.toString());

        ApexMod.showFpsCounter = false;
        mc.frameText.clear();
        MinecraftForge.EVENT_BUS.post(new RenderGameOverlayEvent.Post(RenderGameOverlayEvent.ElementType.ALL));
        assertTrue(mc.frameText.isEmpty());
    }

    @Test
    void aRenderErrorSwitchesCaptureOffUntilF8() {
        cameraSetup();
        int oldTexture = Game.boundColourTexture()[0];
        MinecraftForge.EVENT_BUS.post(new RenderWorldLastEvent());

        // A window wider than GL allows a texture to be makes the capture framebuffer fail.
        mc.field_71443_c = 40000;
        String log = Game.output(RenderTest::cameraSetup);
        mc.field_71443_c = 854;
        // The failed capture sets forceDisabledByError, deletes the old capture texture, leaves
        // the window bound and posts a chat line.
        assertTrue(ApexMod.forceDisabledByError);
        assertEquals(0, Game.boundFramebuffer());
        assertFalse(GL11.glIsTexture(oldTexture));
        assertTrue(log.contains("[chat] \u00A7c[LanveRix] \u00A7rV-SR disabled after a GPU error. Rest of the mod still works. F8 to retry."), log);
        // While the flag is set, CameraSetup keeps drawing to the window.
        cameraSetup();
        assertEquals(0, Game.boundFramebuffer());

        // Opening the menu with key 66 clears the flag and Esc closes it, so the next CameraSetup
        // captures again.
        Game.press(66, (char) 0);
        Game.press(1, (char) 27);
        assertFalse(ApexMod.forceDisabledByError);
        cameraSetup();
        assertNotEquals(0, Game.boundFramebuffer());
    }
}
