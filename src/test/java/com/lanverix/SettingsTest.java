package com.lanverix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class SettingsTest {
    @Test
    @Order(1)
    void valuesAreReadAtStartBoundedOrDefaultedAndTheFileRewritten() throws Exception {
        File dir = Files.createTempDirectory("game").toFile();
        File cfg = new File(dir, "config/lanverix.cfg");
        cfg.getParentFile().mkdirs();
        // Holds out-of-range and unparseable values and leaves out two keys, so the start has to
        // bound, default and add them.
        Files.write(cfg.toPath(), ("General {\n Upscale_Engine=9\n Smoothing=5\n Adaptive_Activation_FPS=5\n"
                + " Show_FPS_Overlay=maybe\n}\nPerformance {\n Wall_Culling=true\n}\n").getBytes());

        Game.startIn(dir, "com.lanverix.ApexMod");

        // Engine 9 ends as ADAPTIVE, which the rewritten file stores as 4; activation FPS 5 is
        // raised to 15, and "maybe" reads as false.
        assertEquals(ApexMod.UpscaleEngine.ADAPTIVE, ApexMod.upscaleMode);
        assertEquals(ApexMod.FilterMode.AED, ApexMod.filterMode);
        assertEquals(15, ApexMod.adaptiveActivationFps);
        assertFalse(ApexMod.showFpsCounter);
        assertTrue(ApexMod.wallCullingEnabled);
        assertTrue(ApexMod.entityCullingEnabled);
        List<String> saved = Game.settings();
        // The two keys that were absent from the file must now be in it too.
        for (String entry : new String[] { "Upscale_Engine=4", "Smoothing=5", "Adaptive_Activation_FPS=15",
                "Show_FPS_Overlay=false", "Wall_Culling=true", "Entity_Culling=true", "Mod_Enabled=true" }) {
            assertTrue(saved.contains(entry), entry + " in " + saved);
        }
    }

    @Test
    @Order(2)
    void saveAndCloseWritesEverySettingWhereARestartReadsIt() throws Exception {
        Game.press(66, (char) 0);
        Game.click(112);  // scale: Adaptive wraps to 25%
        Game.click(122);  // anti-aliasing: AED to Crisp Snap
        Game.click(106);  // overlay on
        Game.click(103);  // entity culling off
        Game.click(104);  // wall occlusion off
        Game.click(100);  // engine off
        Game.click(200);
        // The closing click leaves no screen open.
        assertEquals(null, net.minecraft.client.Minecraft.func_71410_x().currentScreen);

        // Moves most fields away from the saved values, so the re-read below can pass only by
        // taking them from the file.
        ApexMod.enabled = ApexMod.showFpsCounter = ApexMod.wallCullingEnabled = ApexMod.entityCullingEnabled = true;
        ApexMod.upscaleMode = ApexMod.UpscaleEngine.QUALITY;
        ApexMod.filterMode = ApexMod.FilterMode.OFF;
        ApexMod.adaptiveActivationFps = 100;
        ApexConfig.init(Game.configFile());

        assertFalse(ApexMod.enabled);
        assertEquals(ApexMod.UpscaleEngine.ULTRA_PERFORMANCE, ApexMod.upscaleMode);
        assertEquals(ApexMod.FilterMode.CRISP_SNAP, ApexMod.filterMode);
        assertEquals(15, ApexMod.adaptiveActivationFps);
        assertTrue(ApexMod.showFpsCounter);
        assertFalse(ApexMod.entityCullingEnabled);
        assertFalse(ApexMod.wallCullingEnabled);
        // Item frame culling is not among the clicks above, so it keeps its true.
        assertTrue(ApexMod.itemFrameCullingEnabled);
    }

    @Test
    @Order(3)
    void anUnreadableFileIsReportedAndTheSettingsStay() throws Exception {
        File bad = Files.createTempFile("lanverix", ".cfg").toFile();
        // The section is never closed, so the reader fails on it.
        Files.write(bad.toPath(), "General {\n Upscale_Engine=3\n".getBytes());
        ApexMod.upscaleMode = ApexMod.UpscaleEngine.PERFORMANCE;

        String log = Game.output(() -> ApexConfig.init(bad));

        assertTrue(log.contains("[LanveRix] Config file could not be read, using defaults"), log);
        // The field still holds what it held before the failed read.
        assertEquals(ApexMod.UpscaleEngine.PERFORMANCE, ApexMod.upscaleMode);
    }
}
