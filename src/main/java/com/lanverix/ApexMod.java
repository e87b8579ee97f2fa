/*
 * Defines the entry class of a client-only Forge mod, which holds every user setting as a public
 * static field shared with the menu, config and handler classes. In pre-init it passes a config
 * file in the mod configuration directory to ApexConfig. In init it registers the menu key
 * binding, this class and three event handlers, and then calls VSRCore.init. A press of the bound
 * key opens ApexGuiMenu.
 */
package com.lanverix;

import java.io.File;

import net.minecraft.client.Minecraft;
import net.minecraft.client.settings.KeyBinding;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.client.registry.ClientRegistry;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.common.event.FMLInitializationEvent;
import net.minecraftforge.fml.common.event.FMLPreInitializationEvent;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.gameevent.InputEvent;

import org.lwjgl.input.Keyboard;

@Mod(modid = ApexMod.MODID, name = ApexMod.NAME, version = ApexMod.VERSION, clientSideOnly = true, acceptedMinecraftVersions = "[1.9, 1.9.4]")
public class ApexMod {
    public static final String MODID = "lanverix";
    public static final String NAME = "Apex Scaler";
    public static final String VERSION = "1.5";

    /**
     * These are the default values. ApexGuiMenu writes the fields directly, and ApexConfig.save
     * persists them.
     */
    public static boolean enabled = true;
    public static boolean forceDisabledByError = false;
    public static UpscaleEngine upscaleMode = UpscaleEngine.PERFORMANCE;
    public static FilterMode filterMode = FilterMode.OFF;
    public static int adaptiveActivationFps = 60;
    public static boolean showFpsCounter = false; // Combined FPS and Scale overlay
    public static boolean entityCullingEnabled = true;
    public static boolean wallCullingEnabled = false; 
    public static boolean itemFrameCullingEnabled = true;
    public static boolean aiCullingEnabled = true; // AI Culling Toggle

    public static KeyBinding menuKey;

    @Mod.EventHandler
    public void preInit(FMLPreInitializationEvent event) {
        ApexConfig.init(new File(event.getModConfigurationDirectory(), "lanverix.cfg"));
    }

    @Mod.EventHandler
    public void init(FMLInitializationEvent event) {
        // F8 is only the default key. The binding appears under the "Apex Scaler" category and can
        // be rebound.
        menuKey = new KeyBinding("Open Apex Menu", Keyboard.KEY_F8, "Apex Scaler");
        ClientRegistry.registerKeyBinding(menuKey);

        // Registering this instance is what routes key events to onKeyInput.
        MinecraftForge.EVENT_BUS.register(this);
        MinecraftForge.EVENT_BUS.register(new ApexRenderHandler());
        MinecraftForge.EVENT_BUS.register(new ApexCullingHandler());
        MinecraftForge.EVENT_BUS.register(new ApexAiOptimizer()); // Register AI Handler
        VSRCore.init();
    }

    @SubscribeEvent
    public void onKeyInput(InputEvent.KeyInputEvent event) {
        if (menuKey.func_151468_f()) {
            // Clears the error flag before the menu opens. The menu's setup also clears it.
            if (forceDisabledByError) forceDisabledByError = false;
            Minecraft.func_71410_x().func_147108_a(new ApexGuiMenu());
        }
    }

    /**
     * Declaration order matters, because the menu cycles modes by ordinal with wraparound. The
     * scale value is the fraction stored for each mode, for example 0.5 for PERFORMANCE. The
     * display name is the label shown in the menu.
     */
    public enum UpscaleEngine {
        ULTRA_PERFORMANCE("25% Ultra Perf", 0.25f),
        PERFORMANCE("50% Performance", 0.5f),
        BALANCED("66% Balanced", 0.66f),
        QUALITY("75% Quality", 0.75f),
        ADAPTIVE("Adaptive", 1.0f);

        public final String displayName;
        public final float scale;

        UpscaleEngine(String displayName, float scale) {
            this.displayName = displayName;
            this.scale = scale;
        }
    }

    /**
     * Cycled by ordinal in the menu like UpscaleEngine, so reordering the constants changes the
     * arrow order.
     */
    public enum FilterMode {
        OFF("Off"),
        SHARPEN("Sharpen"),
        FXAA("FXAA"),
        CAS("CAS"),
        APEX("APEX"),
        AED("AED (Sharp Edge)"),
        CRISP_SNAP("Crisp Snap");

        public final String displayName;
        FilterMode(String displayName) { this.displayName = displayName; }
    }
}
