// Stand-in for the game's GuiButton: a plain rectangle, lighter while enabled, whose label becomes a
// line of the frame's text.
package net.minecraft.client.gui;

import net.minecraft.client.Minecraft;

public class GuiButton {
    public int field_146127_k;
    public String field_146126_j;
    public boolean field_146124_l = true;
    public final int x;
    public final int y;
    public final int width;
    public final int height;

    public GuiButton(int id, int x, int y, String text) {
        this(id, x, y, 200, 20, text);
    }

    public GuiButton(int id, int x, int y, int width, int height, String text) {
        this.field_146127_k = id;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.field_146126_j = text;
    }

    /** Whether the button is enabled and the point lies on it. */
    public boolean func_146116_c(Minecraft mc, int mouseX, int mouseY) {
        return field_146124_l && mouseX >= x && mouseY >= y && mouseX < x + width && mouseY < y + height;
    }

    void draw(Minecraft mc) {
        float shade = field_146124_l ? 0.6f : 0.3f;
        GuiScreen.fill(x, y, x + width, y + height, shade, shade, shade, 1f);
        mc.frameText.add("button [" + field_146126_j + "]" + (field_146124_l ? "" : " (disabled)"));
    }
}
