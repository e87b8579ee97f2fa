// Stand-in for the game's FontRenderer. It cannot draw text, so each string drawn becomes a line of
// the frame's text, which the launcher prints when it changes.
package net.minecraft.client.gui;

import net.minecraft.client.Minecraft;

public class FontRenderer {
    /** Draws text with a shadow at x, y. */
    public void func_175063_a(String text, float x, float y, int colour) {
        Minecraft.func_71410_x().frameText.add("text " + (int) x + "," + (int) y + ": " + text);
    }
}
