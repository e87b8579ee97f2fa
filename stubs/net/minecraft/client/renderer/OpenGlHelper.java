// Stand-in for the game's OpenGlHelper: the GL 2.0 shader calls, made on the current context.
package net.minecraft.client.renderer;

import java.nio.ByteBuffer;

import org.lwjgl.opengl.GL20;
import org.lwjgl.opengl.GLContext;

/**
 * Shader calls always use GL20, unlike the game's helper, which falls back to the ARB extension
 * when GL 2.0 is missing.
 */
public class OpenGlHelper {
    public static final int field_153209_q = GL20.GL_VERTEX_SHADER;
    public static final int field_153210_r = GL20.GL_FRAGMENT_SHADER;

    /** Whether the current context has GL 2.0 shaders. */
    public static boolean func_153193_b() { return GLContext.getCapabilities().OpenGL20; }

    public static int func_153195_b(int type) { return GL20.glCreateShader(type); }

    public static void func_153169_a(int shader, ByteBuffer source) { GL20.glShaderSource(shader, source); }

    public static void func_153170_c(int shader) { GL20.glCompileShader(shader); }

    public static int func_153183_d() { return GL20.glCreateProgram(); }

    public static void func_153178_b(int program, int shader) { GL20.glAttachShader(program, shader); }

    public static void func_153179_f(int program) { GL20.glLinkProgram(program); }

    public static void func_153161_d(int program) { GL20.glUseProgram(program); }
}
