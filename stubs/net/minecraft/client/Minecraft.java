// Stand-in for the game itself: the world, the player, the window, the open screen and the frame
// count. The launcher (client.main.Main) makes the one game and runs it.
package net.minecraft.client;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.entity.EntityPlayerSP;
import net.minecraft.client.gui.FontRenderer;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.multiplayer.WorldClient;
import net.minecraft.client.settings.GameSettings;
import net.minecraft.client.shader.Framebuffer;

public class Minecraft {
    private static Minecraft instance;
    private static int framesLastSecond;

    public WorldClient field_71441_e;
    public EntityPlayerSP field_71439_g;
    public int field_71443_c;
    public int field_71440_d;
    public final FontRenderer field_71466_p = new FontRenderer();
    public final GameSettings field_71474_y = new GameSettings();
    public GuiScreen currentScreen;
    /** What this frame showed that the window cannot: text, buttons, entities drawn and culled. */
    public final List<String> frameText = new ArrayList<>();
    private final Framebuffer window;
    private int framesThisSecond;
    private long secondStartNanos;

    public Minecraft(int width, int height) {
        instance = this;
        field_71443_c = width;
        field_71440_d = height;
        window = new Framebuffer(width, height);
    }

    public static Minecraft func_71410_x() {
        return instance;
    }

    public Framebuffer func_147110_a() {
        return window;
    }

    /** Shows a screen, or with null closes the open one. */
    public void func_147108_a(GuiScreen screen) {
        if (currentScreen != null) {
            currentScreen.func_146281_b();
            System.out.println("[game] screen closed: " + currentScreen.getClass().getSimpleName());
        }
        currentScreen = screen;
        if (screen != null) {
            System.out.println("[game] screen opened: " + screen.getClass().getSimpleName());
            screen.open(this, field_71443_c, field_71440_d);
        }
    }

    /** Frames drawn in the last second. */
    public static int func_175610_ah() {
        return framesLastSecond;
    }

    /** The launcher's call at the end of each frame. */
    public void countFrame(long nowNanos) {
        framesThisSecond++;
        if (nowNanos - secondStartNanos >= 1_000_000_000L) {
            framesLastSecond = framesThisSecond;
            framesThisSecond = 0;
            secondStartNanos = nowNanos;
        }
    }
}
