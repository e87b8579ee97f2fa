// Stand-in for the game's GuiScreen: a screen of buttons that takes the keys and clicks the
// launcher hands it; the base set-up, action, key and close steps do nothing.
package net.minecraft.client.gui;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;

import org.lwjgl.opengl.GL11;

public class GuiScreen {
    public Minecraft field_146297_k;
    public FontRenderer field_146289_q;
    public int field_146294_l;
    public int field_146295_m;
    public List<GuiButton> field_146292_n = new ArrayList<>();

    /** Shown by the game: it gets the game, font and size, then sets itself up. */
    public void open(Minecraft mc, int width, int height) {
        field_146297_k = mc;
        field_146289_q = mc.field_71466_p;
        field_146294_l = width;
        field_146295_m = height;
        func_73866_w_();
    }

    public void func_73866_w_() {
    }

    protected void func_146284_a(GuiButton button) throws IOException {
    }

    protected void func_73869_a(char typedChar, int keyCode) throws IOException {
    }

    /** A left click on an enabled button under the pointer runs that button's action. */
    protected void func_73864_a(int mouseX, int mouseY, int mouseButton) throws IOException {
        if (mouseButton != 0) return;
        for (GuiButton button : new ArrayList<>(field_146292_n)) {
            if (button.func_146116_c(field_146297_k, mouseX, mouseY)) {
                func_146284_a(button);
                return;
            }
        }
    }

    public void func_146281_b() {
    }

    public void func_73863_a(int mouseX, int mouseY, float partialTicks) {
        for (GuiButton button : field_146292_n) button.draw(field_146297_k);
    }

    /** Darkens the frame behind the screen. */
    public void func_146276_q_() {
        GL11.glEnable(GL11.GL_BLEND);
        GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
        fill(0, 0, field_146294_l, field_146295_m, 0f, 0f, 0f, 0.5f);
        GL11.glDisable(GL11.GL_BLEND);
    }

    /** Text centred on x; the stand-in font is 6 pixels a character. */
    public void func_73732_a(FontRenderer font, String text, int x, int y, int colour) {
        font.func_175063_a(text, x - text.length() * 3, y, colour);
    }

    /** The launcher's call for a key press while this screen is open. */
    public void keyTyped(char typedChar, int keyCode) {
        try {
            func_73869_a(typedChar, keyCode);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The launcher's call for a mouse click while this screen is open. */
    public void mouseClicked(int mouseX, int mouseY, int mouseButton) {
        try {
            func_73864_a(mouseX, mouseY, mouseButton);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    static void fill(int left, int top, int right, int bottom, float r, float g, float b, float a) {
        GL11.glColor4f(r, g, b, a);
        GL11.glBegin(GL11.GL_QUADS);
        GL11.glVertex2f(left, bottom);
        GL11.glVertex2f(right, bottom);
        GL11.glVertex2f(right, top);
        GL11.glVertex2f(left, top);
        GL11.glEnd();
    }
}
