// Stand-in for the game's GameSettings: only the inventory key (E).
package net.minecraft.client.settings;

public class GameSettings {
    public final KeyBinding field_151445_Q = new KeyBinding("key.inventory", 18, "key.categories.inventory");

    public GameSettings() {
        KeyBinding.registered.add(field_151445_Q);
    }
}
