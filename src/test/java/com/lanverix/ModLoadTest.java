/*
 * Starts the game once with ApexMod and checks, in order, what loading sets up. That covers the
 * settings file's default entries and the registered menu key with its code 66, description and
 * category. It then checks which filter modes have a shader, one rendered frame, a thinned far
 * update, and the key opening ApexGuiMenu.
 */
package com.lanverix;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.main.Main;
import net.minecraft.client.settings.KeyBinding;
import net.minecraft.entity.Entity;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingEvent;

import org.junit.jupiter.api.Test;

class ModLoadTest {
    @Test
    void theLauncherLoadsTheModWithItsSettingsKeyHandlersAndShaders() throws Exception {
        Minecraft mc = Game.start("com.lanverix.ApexMod");

        List<String> settings = Game.settings();
        // Each entry must appear as a whole trimmed line of config/lanverix.cfg.
        for (String entry : new String[] { "Mod_Enabled=true", "Upscale_Engine=1", "Smoothing=0",
                "Adaptive_Activation_FPS=60", "Show_FPS_Overlay=false", "Entity_Culling=true",
                "Wall_Culling=false", "Item_Frame_Culling=true" }) {
            assertTrue(settings.contains(entry), entry + " in " + settings);
        }

        assertTrue(KeyBinding.registered.contains(ApexMod.menuKey));
        assertEquals(66, ApexMod.menuKey.func_151463_i());
        assertEquals("Open Apex Menu", ApexMod.menuKey.description);
        assertEquals("Apex Scaler", ApexMod.menuKey.category);

        // FXAA, AED and CRISP_SNAP report a shader; OFF, SHARPEN, CAS and APEX do not.
        assertTrue(VSRCore.isModeAvailable(ApexMod.FilterMode.FXAA));
        assertTrue(VSRCore.isModeAvailable(ApexMod.FilterMode.AED));
        assertTrue(VSRCore.isModeAvailable(ApexMod.FilterMode.CRISP_SNAP));
        for (ApexMod.FilterMode none : new ApexMod.FilterMode[] { ApexMod.FilterMode.OFF, ApexMod.FilterMode.SHARPEN,
                ApexMod.FilterMode.CAS, ApexMod.FilterMode.APEX }) {
            assertFalse(VSRCore.isModeAvailable(none), none.name());
        }

        // One frame reaches the render and culling handlers: the world is drawn at 50% and
        // stretched with nearest sampling, so window pixels pair up; the far zombie is culled.
        Main.runFrame();
        assertArrayEquals(Game.pixel(0, 240), Game.pixel(1, 240));
        // At 50%, one render pixel covers window columns 0 and 1, so column 2 comes from the next
        // render pixel and differs.
        assertFalse(java.util.Arrays.equals(Game.pixel(0, 240), Game.pixel(2, 240)));
        assertTrue(mc.frameText.contains("entities drawn: [Zombie (near), Cow (near), Pig (far), Sheep (behind the wall), "
                + "Item Frame (behind the wall)], culled: [Zombie (far), Skeleton (behind)]"), mc.frameText.toString());

        Entity farZombie = Main.entities.get(2);
        // Entity 2 of the launcher's list on tick 1 has its update cancelled, as CullingTest shows
        // for far monsters on odd ticks.
        farZombie.field_70173_aa = 1;
        assertTrue(MinecraftForge.EVENT_BUS.post(new LivingEvent.LivingUpdateEvent(farZombie)));

        Game.press(66, (char) 0);
        assertTrue(mc.currentScreen instanceof ApexGuiMenu);
    }
}
