// Stand-in for the game's launcher, the start: it opens an 854x480 window, loads the mod classes
// named on its command line, joins a small world and runs frames until the window closes or after
// --frames N. What the window cannot show goes to standard output when it changes.
//   java net.minecraft.client.main.Main [--frames N] MODCLASS...   (the working folder is the game folder)
package net.minecraft.client.main;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.entity.EntityPlayerSP;
import net.minecraft.client.multiplayer.WorldClient;
import net.minecraft.client.settings.KeyBinding;
import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLiving;
import net.minecraft.entity.monster.IMob;
import net.minecraft.entity.passive.IAnimals;
import net.minecraftforge.client.event.EntityViewRenderEvent;
import net.minecraftforge.client.event.RenderGameOverlayEvent;
import net.minecraftforge.client.event.RenderItemInFrameEvent;
import net.minecraftforge.client.event.RenderLivingEvent;
import net.minecraftforge.client.event.RenderWorldLastEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.fml.common.Loader;
import net.minecraftforge.fml.common.gameevent.InputEvent;
import net.minecraftforge.fml.common.gameevent.TickEvent;

import org.lwjgl.BufferUtils;
import org.lwjgl.input.Keyboard;
import org.lwjgl.input.Mouse;
import org.lwjgl.opengl.Display;
import org.lwjgl.opengl.DisplayMode;
import org.lwjgl.opengl.GL11;

public class Main {
    public static class Monster extends EntityLiving implements IMob {
        public Monster(String name, double x, double y, double z) { super(name, x, y, z); }
    }

    public static class Animal extends EntityLiving implements IAnimals {
        public Animal(String name, double x, double y, double z) { super(name, x, y, z); }
    }

    private static final long TICK_NANOS = 50_000_000L;
    private static final FloatBuffer SKY = (FloatBuffer) BufferUtils.createFloatBuffer(4).put(new float[] { 0.47f, 0.65f, 1f, 1f }).flip();

    /** The world's entities, the player first. */
    public static final List<Entity> entities = new ArrayList<>();
    private static long lastTickNanos;
    private static int checkerTexture;
    private static Set<String> lastFrameText = new HashSet<>();

    public static void main(String[] args) throws Exception {
        int frames = -1;
        List<String> mods = new ArrayList<>();
        for (int i = 0; i < args.length; i++) {
            if (args[i].equals("--frames")) frames = Integer.parseInt(args[++i]);
            else mods.add(args[i]);
        }
        start(new File("."), mods);
        for (int n = 0; n != frames && !Display.isCloseRequested(); n++) {
            handleInput();
            runFrame();
            Display.update();
        }
        Display.destroy();
    }

    /** Opens the window, loads the mods for the game folder and joins the world. */
    public static Minecraft start(File gameDir, List<String> modClassNames) throws Exception {
        Display.setDisplayMode(new DisplayMode(854, 480));
        Display.setTitle("Minecraft 1.9.4 (stand-in)");
        Display.create();
        Minecraft mc = new Minecraft(854, 480);
        Loader.loadMods(gameDir, modClassNames);

        // A 2x2 light and dark check, repeated one texel to a pixel over the world band.
        checkerTexture = GL11.glGenTextures();
        GL11.glBindTexture(GL11.GL_TEXTURE_2D, checkerTexture);
        GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MIN_FILTER, GL11.GL_NEAREST);
        GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MAG_FILTER, GL11.GL_NEAREST);
        ByteBuffer checks = (ByteBuffer) BufferUtils.createByteBuffer(12).put(new byte[] { -1, -1, -1, 40, 40, 40, 40, 40, 40, -1, -1, -1 }).flip();
        GL11.glPixelStorei(GL11.GL_UNPACK_ALIGNMENT, 1);
        GL11.glTexImage2D(GL11.GL_TEXTURE_2D, 0, GL11.GL_RGB, 2, 2, 0, GL11.GL_RGB, GL11.GL_UNSIGNED_BYTE, checks);

        // The player at the origin looks along +z; a wall of blocks stands 14 ahead, right of centre.
        WorldClient world = new WorldClient();
        for (int x = 3; x <= 12; x++) {
            for (int y = 64; y <= 67; y++) world.setBlock(x, y, 14);
        }
        mc.field_71439_g = new EntityPlayerSP("Player", 0, 64, 0);
        entities.add(mc.field_71439_g);
        entities.add(new Monster("Zombie (near)", 0, 64, 8));
        entities.add(new Monster("Zombie (far)", 0, 64, 40));
        entities.add(new Monster("Skeleton (behind)", 0, 64, -12));
        entities.add(new Animal("Cow (near)", 3, 64, 6));
        entities.add(new Animal("Pig (far)", -10, 64, 20));
        entities.add(new Animal("Sheep (behind the wall)", 8, 64, 24));
        entities.add(new Entity("Item Frame (behind the wall)", 6, 65, 20));
        mc.field_71441_e = world;
        return mc;
    }

    private static void handleInput() {
        while (Keyboard.next()) {
            if (Keyboard.getEventKeyState()) pressKey(Keyboard.getEventKey(), Keyboard.getEventCharacter());
        }
        while (Mouse.next()) {
            if (Mouse.getEventButtonState()) {
                click(Mouse.getEventX(), Display.getHeight() - 1 - Mouse.getEventY(), Mouse.getEventButton());
            }
        }
    }

    /** A key press goes to the open screen, else to the key bindings, followed by KeyInputEvent. */
    public static void pressKey(int keyCode, char typedChar) {
        Minecraft mc = Minecraft.func_71410_x();
        if (mc.currentScreen != null) {
            mc.currentScreen.keyTyped(typedChar, keyCode);
            return;
        }
        KeyBinding.press(keyCode);
        MinecraftForge.EVENT_BUS.post(new InputEvent.KeyInputEvent());
    }

    /** A click at x, y from the window's top left goes to the open screen. */
    public static void click(int x, int y, int mouseButton) {
        Minecraft mc = Minecraft.func_71410_x();
        if (mc.currentScreen != null) mc.currentScreen.mouseClicked(x, y, mouseButton);
    }

    /** One game tick: each living entity's update, which ages it unless LivingUpdateEvent is canceled. */
    public static void tick() {
        Minecraft mc = Minecraft.func_71410_x();
        for (Entity e : entities) {
            if ((e instanceof EntityLiving || e == mc.field_71439_g)
                    && !MinecraftForge.EVENT_BUS.post(new LivingEvent.LivingUpdateEvent(e))) {
                e.field_70173_aa++;
            }
        }
    }

    /** One frame, drawn to the back buffer; the caller swaps. */
    public static void runFrame() {
        Minecraft mc = Minecraft.func_71410_x();
        mc.frameText.clear();
        long now = System.nanoTime();
        if (now - lastTickNanos >= TICK_NANOS) {
            lastTickNanos = now;
            tick();
        }

        MinecraftForge.EVENT_BUS.post(new TickEvent.RenderTickEvent(TickEvent.Phase.START));
        // The game clears the window to the sky, which is also the fog colour.
        mc.func_147110_a().func_147610_a(true);
        GL11.glClearColor(SKY.get(0), SKY.get(1), SKY.get(2), 1f);
        GL11.glClear(GL11.GL_COLOR_BUFFER_BIT | GL11.GL_DEPTH_BUFFER_BIT);
        GL11.glFog(GL11.GL_FOG_COLOR, SKY);
        MinecraftForge.EVENT_BUS.post(new EntityViewRenderEvent.CameraSetup());
        drawWorld();
        List<String> drawn = new ArrayList<>();
        List<String> culled = new ArrayList<>();
        for (Entity e : entities) {
            if (e == mc.field_71439_g) continue;
            boolean canceled = MinecraftForge.EVENT_BUS.post(e instanceof EntityLiving
                    ? new RenderLivingEvent.Pre(e) : new RenderItemInFrameEvent(e));
            (canceled ? culled : drawn).add(e.name);
        }
        mc.frameText.add("entities drawn: " + drawn + ", culled: " + culled);
        MinecraftForge.EVENT_BUS.post(new RenderWorldLastEvent());

        // The HUD and the screen are drawn in window pixels, y down.
        pixelProjection(mc.field_71443_c, mc.field_71440_d);
        GL11.glDisable(GL11.GL_DEPTH_TEST);
        GL11.glDisable(GL11.GL_TEXTURE_2D);
        MinecraftForge.EVENT_BUS.post(new RenderGameOverlayEvent.Post(RenderGameOverlayEvent.ElementType.ALL));
        if (mc.currentScreen != null) {
            mc.currentScreen.func_73863_a(Mouse.getX(), Display.getHeight() - 1 - Mouse.getY(), 0f);
        }
        MinecraftForge.EVENT_BUS.post(new TickEvent.RenderTickEvent(TickEvent.Phase.END));
        mc.countFrame(now);

        for (String line : mc.frameText) {
            if (!lastFrameText.contains(line)) System.out.println("[frame] " + line);
        }
        lastFrameText = new HashSet<>(mc.frameText);
    }

    // The world: a band of one-pixel checks across the middle of whatever is bound, over green
    // ground; the size of the checks on the window shows the resolution the world is drawn at.
    private static void drawWorld() {
        IntBuffer viewport = BufferUtils.createIntBuffer(16);
        GL11.glGetInteger(GL11.GL_VIEWPORT, viewport);
        int w = viewport.get(2);
        int h = viewport.get(3);
        pixelProjection(w, h);
        GL11.glDisable(GL11.GL_DEPTH_TEST);
        GL11.glDisable(GL11.GL_BLEND);
        GL11.glDisable(GL11.GL_TEXTURE_2D);
        GL11.glColor4f(0.3f, 0.6f, 0.2f, 1f);
        GL11.glRecti(0, 2 * h / 3, w, h);
        GL11.glEnable(GL11.GL_TEXTURE_2D);
        GL11.glBindTexture(GL11.GL_TEXTURE_2D, checkerTexture);
        GL11.glColor4f(1f, 1f, 1f, 1f);
        GL11.glBegin(GL11.GL_QUADS);
        GL11.glTexCoord2f(0, 0);
        GL11.glVertex2i(0, h / 3);
        GL11.glTexCoord2f(w / 2f, 0);
        GL11.glVertex2i(w, h / 3);
        GL11.glTexCoord2f(w / 2f, (h / 3) / 2f);
        GL11.glVertex2i(w, 2 * h / 3);
        GL11.glTexCoord2f(0, (h / 3) / 2f);
        GL11.glVertex2i(0, 2 * h / 3);
        GL11.glEnd();
        GL11.glEnable(GL11.GL_DEPTH_TEST);
    }

    /** Draws in pixels of a w x h target, y down. */
    private static void pixelProjection(int w, int h) {
        GL11.glMatrixMode(GL11.GL_PROJECTION);
        GL11.glLoadIdentity();
        GL11.glOrtho(0, w, h, 0, -1, 1);
        GL11.glMatrixMode(GL11.GL_MODELVIEW);
        GL11.glLoadIdentity();
    }
}
