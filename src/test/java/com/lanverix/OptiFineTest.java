/*
 * Starts the game with ApexMod and the Shaders class, with Shaders.shaderPackLoaded already true,
 * and checks how the mod reacts to an active shader pack. It expects a one-time chat warning, no
 * capture framebuffer and a greyed menu. It also expects a probe that reads the flag at most once
 * a second.
 */
package com.lanverix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.client.Minecraft;
import net.minecraftforge.client.event.EntityViewRenderEvent;
import net.minecraftforge.common.MinecraftForge;
import shadersmod.client.Shaders;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class OptiFineTest {
    private static Minecraft mc;

    @BeforeAll
    static void start() throws Exception {
        Shaders.shaderPackLoaded = true;
        mc = Game.start("com.lanverix.ApexMod", "shadersmod.client.Shaders");
    }

    private static String cameraSetup() {
        return Game.output(() -> MinecraftForge.EVENT_BUS.post(new EntityViewRenderEvent.CameraSetup()));
    }

    @Test
    void theWarningShowsOnceAndAShaderPackPausesCaptureAndGreysTheMenu() {
        mc.func_147110_a().func_147610_a(true);
        assertTrue(cameraSetup().contains("[chat] \u00A7e[LanveRix] \u00A7rOptiFine detected. V-SR pauses the resolution "
                + "scale automatically while a shader pack is active."));
        // Framebuffer 0 is still bound after CameraSetup, so capture stayed paused.
        assertEquals(0, Game.boundFramebuffer());
        assertFalse(cameraSetup().contains("OptiFine detected"));

        Game.press(66, (char) 0);
        assertEquals("Mod Engine: DISABLED (SHADERS)", Game.button(100).field_146126_j);
        for (int id : new int[] { 100, 101, 111, 112, 102, 121, 122, 105 }) {
            assertFalse(Game.button(id).field_146124_l, "button " + id);
        }
    }

    @Test
    void theShaderProbeRunsAtMostOnceASecond() {
        // Sixty seconds ahead of now, so the first probe comes more than a second after any
        // earlier one and reads the false flag.
        long t = System.nanoTime() + 60_000_000_000L;
        Shaders.shaderPackLoaded = false;
        assertFalse(ApexCompat.isShaderPackActive(t));
        Shaders.shaderPackLoaded = true;
        // 999,999,999 ns later the flag is true, but the result kept from t stands; at one full
        // second the flag is read again.
        assertFalse(ApexCompat.isShaderPackActive(t + 999_999_999L));
        assertTrue(ApexCompat.isShaderPackActive(t + 1_000_000_000L));
    }
}
