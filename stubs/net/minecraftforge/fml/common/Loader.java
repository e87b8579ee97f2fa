// Stand-in for FML's Loader: loads the mod classes that the launcher names (records each @Mod modid,
// then calls the @Mod.EventHandler methods with pre-initialisation, then initialisation) and
// answers isModLoaded from the ids it has loaded.
package net.minecraftforge.fml.common;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraftforge.fml.common.event.FMLInitializationEvent;
import net.minecraftforge.fml.common.event.FMLPreInitializationEvent;

public class Loader {
    private static final Set<String> loadedModIds = new HashSet<>();

    public static boolean isModLoaded(String modid) {
        return loadedModIds.contains(modid);
    }

    /** Loads the named mod classes for the game folder gameDir; their settings go to gameDir/config. */
    public static void loadMods(File gameDir, List<String> modClassNames) throws Exception {
        List<Object> mods = new ArrayList<>();
        for (String name : modClassNames) {
            Class<?> modClass = Class.forName(name);
            Mod mod = modClass.getAnnotation(Mod.class);
            if (mod == null) throw new IllegalArgumentException(name + " is not a @Mod class");
            loadedModIds.add(mod.modid());
            mods.add(modClass.getDeclaredConstructor().newInstance());
        }
        dispatch(mods, new FMLPreInitializationEvent(new File(gameDir, "config")));
        dispatch(mods, new FMLInitializationEvent());
    }

    private static void dispatch(List<Object> mods, Object event) throws Exception {
        for (Object mod : mods) {
            for (Method m : mod.getClass().getMethods()) {
                if (m.isAnnotationPresent(Mod.EventHandler.class) && m.getParameterTypes()[0].isInstance(event)) {
                    m.invoke(mod, event);
                }
            }
        }
    }
}
