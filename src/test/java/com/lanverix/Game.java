package com.lanverix;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.ByteBuffer;
import java.nio.IntBuffer;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiButton;
import net.minecraft.client.main.Main;

import org.lwjgl.BufferUtils;
import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL30;

/**
 * Starts the stand-in game with mods as its launcher does, in a fresh game folder, gives it keys and
 * clicks through the launcher's input path, and reads results back from GL.
 */
final class Game {
    static File dir;

    static Minecraft start(String... modClasses) throws Exception {
        return startIn(Files.createTempDirectory("game").toFile(), modClasses);
    }

    static Minecraft startIn(File gameDir, String... modClasses) throws Exception {
        dir = gameDir;
        return Main.start(gameDir, Arrays.asList(modClasses));
    }

    /** The mod's settings as declared, and no screen open. */
    static void resetSettings() {
        Minecraft.func_71410_x().func_147108_a(null);
        ApexMod.enabled = true;
        ApexMod.forceDisabledByError = false;
        ApexMod.upscaleMode = ApexMod.UpscaleEngine.PERFORMANCE;
        ApexMod.filterMode = ApexMod.FilterMode.OFF;
        ApexMod.adaptiveActivationFps = 60;
        ApexMod.showFpsCounter = false;
        ApexMod.entityCullingEnabled = true;
        ApexMod.wallCullingEnabled = false;
        ApexMod.itemFrameCullingEnabled = true;
    }

    static File configFile() {
        return new File(dir, "config/lanverix.cfg");
    }

    /** The settings file's lines, trimmed. */
    static List<String> settings() throws Exception {
        return Files.readAllLines(configFile().toPath()).stream().map(String::trim).collect(Collectors.toList());
    }

    static void press(int keyCode, char typedChar) {
        Main.pressKey(keyCode, typedChar);
    }

    /** Digits as the keyboard gives them: '1' to '9' are key codes 2 to 10, '0' is 11. */
    static void type(String digits) {
        for (char c : digits.toCharArray()) press(c == '0' ? 11 : c - '0' + 1, c);
    }

    static GuiButton button(int id) {
        for (GuiButton b : Minecraft.func_71410_x().currentScreen.field_146292_n) {
            if (b.field_146127_k == id) return b;
        }
        throw new AssertionError("no button " + id);
    }

    static void click(int buttonId) {
        GuiButton b = button(buttonId);
        Main.click(b.x + b.width / 2, b.y + b.height / 2, 0);
    }

    /** What the action printed to standard output and standard error. */
    static String output(Runnable action) {
        PrintStream out = System.out;
        PrintStream err = System.err;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        PrintStream capture = new PrintStream(bytes, true);
        System.setOut(capture);
        System.setErr(capture);
        try {
            action.run();
        } finally {
            System.setOut(out);
            System.setErr(err);
        }
        return bytes.toString();
    }

    static int boundFramebuffer() {
        return GL11.glGetInteger(GL30.GL_FRAMEBUFFER_BINDING);
    }

    static int[] viewport() {
        IntBuffer vp = BufferUtils.createIntBuffer(16);
        GL11.glGetInteger(GL11.GL_VIEWPORT, vp);
        return new int[] { vp.get(0), vp.get(1), vp.get(2), vp.get(3) };
    }

    /** The colour texture of the bound framebuffer and its width and height. */
    static int[] boundColourTexture() {
        int texture = GL30.glGetFramebufferAttachmentParameteri(GL30.GL_FRAMEBUFFER, GL30.GL_COLOR_ATTACHMENT0,
                GL30.GL_FRAMEBUFFER_ATTACHMENT_OBJECT_NAME);
        int previous = GL11.glGetInteger(GL11.GL_TEXTURE_BINDING_2D);
        GL11.glBindTexture(GL11.GL_TEXTURE_2D, texture);
        int[] result = { texture, GL11.glGetTexLevelParameteri(GL11.GL_TEXTURE_2D, 0, GL11.GL_TEXTURE_WIDTH),
                GL11.glGetTexLevelParameteri(GL11.GL_TEXTURE_2D, 0, GL11.GL_TEXTURE_HEIGHT) };
        GL11.glBindTexture(GL11.GL_TEXTURE_2D, previous);
        return result;
    }

    /** RGB of the bound framebuffer's pixel at x, y counted from the bottom left. */
    static int[] pixel(int x, int y) {
        ByteBuffer rgb = BufferUtils.createByteBuffer(4);
        GL11.glReadPixels(x, y, 1, 1, GL11.GL_RGB, GL11.GL_UNSIGNED_BYTE, rgb);
        return new int[] { rgb.get(0) & 255, rgb.get(1) & 255, rgb.get(2) & 255 };
    }

    /** Fills a rectangle of the bound framebuffer with one colour. */
    static void fill(int x, int y, int w, int h, float r, float g, float b) {
        GL11.glEnable(GL11.GL_SCISSOR_TEST);
        GL11.glScissor(x, y, w, h);
        GL11.glClearColor(r, g, b, 1f);
        GL11.glClear(GL11.GL_COLOR_BUFFER_BIT);
        GL11.glDisable(GL11.GL_SCISSOR_TEST);
    }
}
