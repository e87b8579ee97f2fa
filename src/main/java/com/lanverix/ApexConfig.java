/*
 * Binds the static ApexMod settings to a Forge configuration file. init creates the Configuration
 * and loads it; load reads each key with a default and a range, writes it into ApexMod, and saves
 * the file if it changed. save copies the current ApexMod values back into the properties and
 * writes the file, so load and save both depend on the Configuration that init created.
 */
package com.lanverix;

import java.io.File;

import net.minecraftforge.common.config.Configuration;

public class ApexConfig {

    private static Configuration config;

    public static void init(File configFile) {
        try {
            config = new Configuration(configFile);
            load();
        } catch (Exception e) {
            System.err.println("[LanveRix] Config file could not be read, using defaults: " + e);
        }
    }

    public static void load() {
        config.load();

        ApexMod.enabled = config.getBoolean(
            "Mod_Enabled", "General", true, "Enable mod"
        );

        // Enums are stored as ordinals bounded to 0..values().length - 1, which keeps the array
        // index below valid; reordering the enum constants changes which mode a saved number
        // selects.
        int upscaleIdx = config.getInt(
            "Upscale_Engine", "General",
            ApexMod.UpscaleEngine.PERFORMANCE.ordinal(),
            0, ApexMod.UpscaleEngine.values().length - 1,
            "Scale preset"
        );
        ApexMod.upscaleMode = ApexMod.UpscaleEngine.values()[upscaleIdx];

        int filterIdx = config.getInt(
            "Smoothing", "General",
            ApexMod.FilterMode.OFF.ordinal(),
            0, ApexMod.FilterMode.values().length - 1,
            "Smoothing mode"
        );
        ApexMod.filterMode = ApexMod.FilterMode.values()[filterIdx];

        // The target FPS read from the file is bounded to 15..240, with 60 as the default.
        ApexMod.adaptiveActivationFps = config.getInt(
            "Adaptive_Activation_FPS", "General", 60, 15, 240,
            "Adaptive target FPS"
        );

        ApexMod.showFpsCounter = config.getBoolean(
            "Show_FPS_Overlay", "General", false, "Show FPS overlay"
        );

        ApexMod.entityCullingEnabled = config.getBoolean(
            "Entity_Culling", "Performance", true, "Distance culling"
        );

        ApexMod.wallCullingEnabled = config.getBoolean(
            "Wall_Culling", "Performance", false, "Raytrace occlusion culling"
        );

        ApexMod.itemFrameCullingEnabled = config.getBoolean(
            "Item_Frame_Culling", "Performance", true, "Item frame culling"
        );

        // The file is written here only when loading changed it, for example when missing keys
        // were filled in with their defaults.
        if (config.hasChanged()) config.save();
    }

    public static void save() {
        try {
            // The default passed to get only matters when the key does not exist yet; set then
            // overwrites it with the live ApexMod value.
            config.get("General", "Mod_Enabled", true)
                .set(ApexMod.enabled);
            config.get("General", "Upscale_Engine", 0)
                .set(ApexMod.upscaleMode.ordinal());
            config.get("General", "Smoothing", 0)
                .set(ApexMod.filterMode.ordinal());
            config.get("General", "Adaptive_Activation_FPS", 60)
                .set(ApexMod.adaptiveActivationFps);
            config.get("General", "Show_FPS_Overlay", false)
                .set(ApexMod.showFpsCounter);
            config.get("Performance", "Entity_Culling", true)
                .set(ApexMod.entityCullingEnabled);
            config.get("Performance", "Wall_Culling", false)
                .set(ApexMod.wallCullingEnabled);
            config.get("Performance", "Item_Frame_Culling", true)
                .set(ApexMod.itemFrameCullingEnabled);
            config.save();
        } catch (Exception e) {
            System.err.println("[LanveRix] Failed to save config: " + e);
        }
    }
}
