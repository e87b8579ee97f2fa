// Stand-in for the game's KeyBinding: counts the presses of its key until they are taken.
package net.minecraft.client.settings;

import java.util.ArrayList;
import java.util.List;

public class KeyBinding {
    /** The bindings that receive key presses: the game's own and those registered by mods. */
    public static final List<KeyBinding> registered = new ArrayList<>();

    public final String description;
    public final String category;
    private final int keyCode;
    private int pressesPending;

    public KeyBinding(String description, int keyCode, String category) {
        this.description = description;
        this.keyCode = keyCode;
        this.category = category;
    }

    /** The launcher's call for each key press. */
    public static void press(int keyCode) {
        for (KeyBinding key : registered) {
            if (key.keyCode == keyCode) key.pressesPending++;
        }
    }

    /** True once for each press not yet taken. */
    public boolean func_151468_f() {
        if (pressesPending == 0) return false;
        pressesPending--;
        return true;
    }

    public int func_151463_i() {
        return keyCode;
    }
}
