/*
 * Detects OptiFine and whether it has a shader pack loaded, using reflection so the code runs with
 * or without OptiFine present. Detection checks two known class names, then Forge's mod list, and
 * the answer is cached in static state for the rest of the run. The shader query calls the
 * detection first, then re-probes OptiFine's shader class at most once per second and serves the
 * last answer between probes.
 */
package com.lanverix;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import net.minecraftforge.fml.common.Loader;

public class ApexCompat {

    private static Boolean optifinePresentCache = null;
    private static boolean installedWarningShown = false;
    private static long lastShaderCheckNanos = 0L;
    private static boolean lastShaderCheckResult = false;
    private static final long SHADER_CHECK_INTERVAL_NANOS = 1_000_000_000L;

    public static boolean isOptifinePresent() {
        // A null cache means detection has not run yet; after the first call, the class and mod
        // lookups are never repeated.
        if (optifinePresentCache == null) {
            optifinePresentCache =
                classExists("optifine.OptiFineTweaker") ||
                classExists("net.optifine.Config") ||
                safeIsModLoaded("OptiFine");
        }
        return optifinePresentCache;
    }

    public static boolean shouldShowInstalledWarning() {
        // Returns true at most once per run, and only when OptiFine is present; every later call
        // returns false.
        if (isOptifinePresent() && !installedWarningShown) {
            installedWarningShown = true;
            return true;
        }
        return false;
    }

    public static boolean isShaderPackActive(long nowNanos) {
        if (!isOptifinePresent()) return false;
        // Example: if the last probe ran at 5.0 s, a call at 5.6 s returns the stored result and a
        // call at 6.0 s probes again.
        if (nowNanos - lastShaderCheckNanos < SHADER_CHECK_INTERVAL_NANOS) {
            return lastShaderCheckResult;
        }
        lastShaderCheckNanos = nowNanos;
        lastShaderCheckResult = probeShaderActive();
        return lastShaderCheckResult;
    }

    private static boolean probeShaderActive() {
        try {
            Class<?> shadersClass;
            try {
                // Tries the older package name first and falls back to the newer one; if neither
                // exists, the outer catch returns false.
                shadersClass = Class.forName("shadersmod.client.Shaders");
            } catch (ClassNotFoundException e) {
                shadersClass = Class.forName("net.optifine.shaders.Shaders");
            }

            try {
                Field f = shadersClass.getField("shaderPackLoaded");
                return f.getBoolean(null);
            } catch (NoSuchFieldException ignored) {}

            try {
                Method m = shadersClass.getMethod("isShaderPackLoaded");
                Object result = m.invoke(null);
                if (result instanceof Boolean) return (Boolean) result;
            } catch (NoSuchMethodException ignored) {}

            // Last resort: any pack name other than empty, "(internal)", "none" or "off" (case
            // ignored) counts as an active shader pack.
            try {
                Field f = shadersClass.getField("shaderPack");
                Object val = f.get(null);
                if (val == null) return false;
                String name = val.toString();
                return name.length() > 0
                    && !name.equalsIgnoreCase("(internal)")
                    && !name.equalsIgnoreCase("none")
                    && !name.equalsIgnoreCase("off");
            } catch (NoSuchFieldException ignored) {}
        } catch (Throwable ignored) {}
        return false;
    }

    private static boolean classExists(String name) {
        try {
            // Passing false for initialization loads the class without running its static
            // initializers.
            Class.forName(name, false, ApexCompat.class.getClassLoader());
            return true;
        } catch (Throwable t) {
            return false;
        }
    }

    private static boolean safeIsModLoaded(String modId) {
        try {
            return Loader.isModLoaded(modId);
        } catch (Throwable t) {
            return false;
        }
    }
}
