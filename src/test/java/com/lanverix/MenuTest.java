/*
 * Works the mod's menu the way a player would. Key 66 opens it through the launcher's key path,
 * Game.click presses buttons by id at their centres, and Game.press and Game.type feed keys.
 * Assertions read button labels and enabled flags, the ApexMod static settings the buttons change,
 * and the saved settings file after the menu closes. The game starts once for the class, and each
 * test resets the settings with no screen open.
 */
package com.lanverix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.client.Minecraft;
import net.minecraft.client.main.Main;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class MenuTest {
    private static Minecraft mc;

    @BeforeAll
    static void start() throws Exception {
        mc = Game.start("com.lanverix.ApexMod");
    }

    @BeforeEach
    void defaults() {
        Game.resetSettings();
    }

    private static void openMenu() {
        // 66 is the code that ModLoadTest finds on ApexMod.menuKey; no character is typed.
        Game.press(66, (char) 0);
        assertTrue(mc.currentScreen instanceof ApexGuiMenu);
    }

    private static String label(int id) {
        return Game.button(id).field_146126_j;
    }

    private static boolean enabled(int id) {
        return Game.button(id).field_146124_l;
    }

    @Test
    void f8OpensTheMenuAndClearsTheErrorState() {
        ApexMod.forceDisabledByError = true;
        openMenu();
        // Opening the menu clears forceDisabledByError, so the engine row reads ENABLED and can be
        // clicked.
        assertFalse(ApexMod.forceDisabledByError);
        assertEquals("Mod Engine: ENABLED", label(100));
        assertTrue(enabled(100));
    }

    @Test
    void theScreenShowsItsTitleAndEachButtonWithItsState() {
        openMenu();
        // runFrame draws the open screen, so frameText holds its title and button lines.
        Main.runFrame();
        assertTrue(mc.frameText.stream().anyMatch(line -> line.endsWith(": LANVERIX 1.5 - ADVANCED ENGINE")), mc.frameText.toString());
        for (String button : new String[] { "button [Mod Engine: ENABLED]", "button [Scale Mode: 50% Performance]",
                "button [Anti-Aliasing: Off]", "button [Adaptive FPS: 60] (disabled)", "button [Overlay: OFF]",
                "button [Entity Culling: ON]", "button [Wall Occlusion: OFF]", "button [Save & Close]" }) {
            assertTrue(mc.frameText.contains(button), button + " in " + mc.frameText);
        }
    }

    @Test
    void scaleAndAntiAliasingCycleBothWaysAndWrap() {
        openMenu();
        // From PERFORMANCE, four clicks of 112 reach ULTRA_PERFORMANCE; 111 then gives ADAPTIVE
        // and 101 goes back, so 101 steps the same way as 112.
        for (int i = 0; i < 4; i++) Game.click(112);
        assertEquals(ApexMod.UpscaleEngine.ULTRA_PERFORMANCE, ApexMod.upscaleMode);
        assertEquals("Scale Mode: 25% Ultra Perf", label(101));
        Game.click(111);
        assertEquals(ApexMod.UpscaleEngine.ADAPTIVE, ApexMod.upscaleMode);
        Game.click(101);
        assertEquals(ApexMod.UpscaleEngine.ULTRA_PERFORMANCE, ApexMod.upscaleMode);

        // From OFF, 121 gives CRISP_SNAP; 122 followed by 102 then lands on SHARPEN.
        Game.click(121);
        assertEquals(ApexMod.FilterMode.CRISP_SNAP, ApexMod.filterMode);
        assertEquals("Anti-Aliasing: Crisp Snap", label(102));
        Game.click(122);
        Game.click(102);
        assertEquals(ApexMod.FilterMode.SHARPEN, ApexMod.filterMode);
    }

    @Test
    void rowsAreGreyedWhileTheEngineIsOffAndTheFpsRowOutsideAdaptive() {
        openMenu();
        assertFalse(enabled(105));
        Game.click(100);
        assertEquals("Mod Engine: DISABLED", label(100));
        // With the engine off, the scale, anti-aliasing and FPS rows are disabled, while entity
        // culling, wall occlusion and overlay (103, 104, 106) stay live.
        for (int id : new int[] { 101, 111, 112, 102, 121, 122, 105, 151, 152 }) assertFalse(enabled(id), "button " + id);
        assertTrue(enabled(103) && enabled(104) && enabled(106));
        // A click on a disabled button changes nothing.
        Game.click(112);
        assertEquals(ApexMod.UpscaleEngine.PERFORMANCE, ApexMod.upscaleMode);

        Game.click(100);
        // Two clicks of 111 from PERFORMANCE reach ADAPTIVE, which enables the FPS row and its
        // arrows.
        Game.click(111);
        Game.click(111);
        assertEquals(ApexMod.UpscaleEngine.ADAPTIVE, ApexMod.upscaleMode);
        for (int id : new int[] { 105, 151, 152 }) assertTrue(enabled(id), "button " + id);
    }

    @Test
    void fpsArrowsStepThroughThePresetsAndBeyondThemByFive() {
        ApexMod.upscaleMode = ApexMod.UpscaleEngine.ADAPTIVE;
        ApexMod.adaptiveActivationFps = 100;
        openMenu();
        // Worked steps: 100 goes up to 120 and down to 90; 240 goes up by five to 245; 997 stops
        // at 999; 30 goes down by five to 25; 17 stops at 15.
        Game.click(152);
        assertEquals(120, ApexMod.adaptiveActivationFps);
        ApexMod.adaptiveActivationFps = 100;
        Game.click(151);
        assertEquals(90, ApexMod.adaptiveActivationFps);
        assertEquals("Adaptive FPS: 90", label(105));

        ApexMod.adaptiveActivationFps = 240;
        Game.click(152);
        assertEquals(245, ApexMod.adaptiveActivationFps);
        ApexMod.adaptiveActivationFps = 997;
        Game.click(152);
        assertEquals(999, ApexMod.adaptiveActivationFps);
        ApexMod.adaptiveActivationFps = 30;
        Game.click(151);
        assertEquals(25, ApexMod.adaptiveActivationFps);
        ApexMod.adaptiveActivationFps = 17;
        Game.click(151);
        assertEquals(15, ApexMod.adaptiveActivationFps);
    }

    @Test
    void typedFpsEntryTakesFourDigitsAndCommitsOnEnterEscOrAClickElsewhere() {
        ApexMod.upscaleMode = ApexMod.UpscaleEngine.ADAPTIVE;
        openMenu();
        Game.click(105);
        assertTrue(label(105).startsWith("> 60"), label(105));
        Game.type("512");
        // Entry keeps four digits, so typing 512 after 60 leaves 6051.
        assertTrue(label(105).startsWith("> 6051"), label(105));
        for (int i = 0; i < 5; i++) Game.press(14, '\b');
        // Five backspaces empty the field, and Enter on an empty field keeps 60.
        Game.press(28, '\r');
        assertEquals(60, ApexMod.adaptiveActivationFps);
        assertEquals("Adaptive FPS: 60", label(105));

        Game.click(105);
        Game.press(14, '\b');
        Game.press(14, '\b');
        Game.type("5");
        // Esc commits the 5 as 15, the lowest value, and only ends the entry, so the menu stays
        // open.
        Game.press(1, (char) 27);
        assertEquals(15, ApexMod.adaptiveActivationFps);
        assertTrue(mc.currentScreen instanceof ApexGuiMenu);

        Game.click(105);
        Game.press(14, '\b');
        Game.press(14, '\b');
        Game.type("90");
        // A click at 1, 1, away from the FPS button, commits 90.
        Main.click(1, 1, 0);
        assertEquals(90, ApexMod.adaptiveActivationFps);
    }

    @Test
    void switchesFlipTheirSettingsAndEscOrTheInventoryKeySaveAndClose() throws Exception {
        openMenu();
        Game.click(106);
        Game.click(103);
        Game.click(104);
        assertEquals("Overlay: FPS & Scale ON", label(106));
        assertEquals("Entity Culling: OFF", label(103));
        assertEquals("Wall Occlusion: ON", label(104));
        assertTrue(ApexMod.showFpsCounter && ApexMod.wallCullingEnabled);
        assertFalse(ApexMod.entityCullingEnabled);
        // Key 18 with 'e' closes the menu and writes the settings file.
        Game.press(18, 'e');
        assertNull(mc.currentScreen);
        assertTrue(Game.settings().contains("Show_FPS_Overlay=true"));

        openMenu();
        Game.click(106);
        Game.press(1, (char) 27);
        assertNull(mc.currentScreen);
        assertTrue(Game.settings().contains("Show_FPS_Overlay=false"));
    }
}
