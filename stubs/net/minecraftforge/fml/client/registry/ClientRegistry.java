// Stand-in for FML's ClientRegistry: a registered key binding receives the game's key presses.
package net.minecraftforge.fml.client.registry;

import net.minecraft.client.settings.KeyBinding;

public class ClientRegistry {
    public static void registerKeyBinding(KeyBinding key) {
        KeyBinding.registered.add(key);
    }
}
