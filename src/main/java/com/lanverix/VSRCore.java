/*
 * Compiles one GLSL program per filter mode and keeps it in arrays indexed by the mode's ordinal,
 * together with its uniform locations. init must run once on the GL thread before isModeAvailable,
 * apply or stop are used. The render handler checks isModeAvailable, then brackets one textured
 * quad draw with apply and stop. Any mode whose program did not compile or link keeps a zero entry
 * and is treated as unavailable.
 */
package com.lanverix;

import java.nio.ByteBuffer;

import net.minecraft.client.renderer.OpenGlHelper;

import org.lwjgl.BufferUtils;
import org.lwjgl.opengl.GL20;

public class VSRCore {
    /**
     * The arrays cover every FilterMode, so modes that are never compiled, such as OFF, keep
     * program 0 and isModeAvailable returns false for them.
     */
    private static final int MODE_COUNT = ApexMod.FilterMode.values().length;
    
    private static final int[] programs = new int[MODE_COUNT];
    private static final int[] texLocs = new int[MODE_COUNT];
    private static final int[] sizeLocs = new int[MODE_COUNT];
    /**
     * Set before the capability check, so init does its work at most once and never retries after
     * shaders turned out to be unsupported.
     */
    private static boolean initialized = false;

    /**
     * Copies the texture coordinate and applies the fixed-function matrices, so the orthographic
     * projection that drawQuad pushes places the quad.
     */
    private static final String VERT =
        "#version 120\n" +
        "void main() {\n" +
        "    gl_TexCoord[0] = gl_MultiTexCoord0;\n" +
        "    gl_Position = gl_ModelViewProjectionMatrix * gl_Vertex;\n" +
        "}\n";

    private static final String FXAA_FRAG =
        "#version 120\n" +
        "uniform sampler2D tex;\n" +
        "uniform vec2 textureSize;\n" +
        "void main() { gl_FragColor = texture2D(tex, gl_TexCoord[0].xy); }\n";

    /**
     * Takes the luminance of the centre texel and its four neighbours, one texel (st) apart.
     * Because lC cancels, dir is (lR - lL, lU - lD). Below a length of 0.05 the pixel is kept;
     * otherwise two samples half a texel either way along dir are averaged.
     */
    private static final String AED_FRAG =
        "#version 120\n" +
        "uniform sampler2D tex;\n" +
        "uniform vec2 textureSize;\n" +
        "void main() {\n" +
        "    vec2 uv = gl_TexCoord[0].xy;\n" +
        "    vec2 st = 1.0 / textureSize;\n" +
        "    vec3 c = texture2D(tex, uv).rgb;\n" +
        "    float lC = dot(c, vec3(0.299, 0.587, 0.114));\n" +
        "    float lU = dot(texture2D(tex, uv + vec2(0.0, -st.y)).rgb, vec3(0.299, 0.587, 0.114));\n" +
        "    float lD = dot(texture2D(tex, uv + vec2(0.0, st.y)).rgb, vec3(0.299, 0.587, 0.114));\n" +
        "    float lL = dot(texture2D(tex, uv + vec2(-st.x, 0.0)).rgb, vec3(0.299, 0.587, 0.114));\n" +
        "    float lR = dot(texture2D(tex, uv + vec2(st.x, 0.0)).rgb, vec3(0.299, 0.587, 0.114));\n" +
        "    vec2 dir = vec2(-((lL - lC) - (lR - lC)), ((lU - lC) - (lD - lC)));\n" +
        "    float dirLen = length(dir);\n" +
        "    if (dirLen < 0.05) { gl_FragColor = vec4(c, 1.0); return; }\n" +
        "    dir = (dir / dirLen) * st * 0.5;\n" +
        "    vec3 res = (texture2D(tex, uv + dir).rgb + texture2D(tex, uv - dir).rgb) * 0.5;\n" +
        "    gl_FragColor = vec4(res, 1.0);\n" +
        "}\n";

    /**
     * If the largest colour distance to a neighbour exceeds 0.4, the pixel moves 35% toward that
     * neighbour. Ties go to up, then down, then left, then right.
     */
    private static final String CRISP_SNAP_FRAG =
        "#version 120\n" +
        "uniform sampler2D tex;\n" +
        "uniform vec2 textureSize;\n" +
        "void main() {\n" +
        "    vec2 uv = gl_TexCoord[0].xy;\n" +
        "    vec2 st = 1.0 / textureSize;\n" +
        "    vec3 c = texture2D(tex, uv).rgb;\n" +
        "    vec3 u = texture2D(tex, uv + vec2(0.0, -st.y)).rgb;\n" +
        "    vec3 d = texture2D(tex, uv + vec2(0.0, st.y)).rgb;\n" +
        "    vec3 l = texture2D(tex, uv + vec2(-st.x, 0.0)).rgb;\n" +
        "    vec3 r = texture2D(tex, uv + vec2(st.x, 0.0)).rgb;\n" +
        "    float diffU = length(c - u); float diffD = length(c - d);\n" +
        "    float diffL = length(c - l); float diffR = length(c - r);\n" +
        "    float maxDiff = max(max(diffU, diffD), max(diffL, diffR));\n" +
        "    if (maxDiff > 0.4) {\n" +
        "        vec3 snap = (diffU == maxDiff) ? u : (diffD == maxDiff) ? d : (diffL == maxDiff) ? l : r;\n" +
        "        gl_FragColor = vec4(mix(c, snap, 0.35), 1.0);\n" +
        "    } else {\n" +
        "        gl_FragColor = vec4(c, 1.0);\n" +
        "    }\n" +
        "}\n";

    public static void init() {
        if (initialized) return;
        initialized = true;
        // Without shader support every slot stays 0, so every mode reports unavailable and the
        // blit uses plain texture sampling.
        if (!OpenGlHelper.func_153193_b()) return;

        compile(ApexMod.FilterMode.FXAA, FXAA_FRAG);
        compile(ApexMod.FilterMode.AED, AED_FRAG);
        compile(ApexMod.FilterMode.CRISP_SNAP, CRISP_SNAP_FRAG);
    }

    private static void compile(ApexMod.FilterMode mode, String frag) {
        int idx = mode.ordinal();
        try {
            int program = createProgram(VERT, frag);
            programs[idx] = program;
            // Locations are -1 for uniforms that are not active in the program; apply skips
            // setting those.
            texLocs[idx] = GL20.glGetUniformLocation(program, "tex");
            sizeLocs[idx] = GL20.glGetUniformLocation(program, "textureSize");
        } catch (Throwable t) {
            programs[idx] = 0;
        }
    }

    public static boolean isModeAvailable(ApexMod.FilterMode mode) {
        return programs[mode.ordinal()] != 0;
    }

    public static void apply(ApexMod.FilterMode mode, int texW, int texH) {
        int idx = mode.ordinal();
        int program = programs[idx];
        if (program == 0) return;

        OpenGlHelper.func_153161_d(program);
        // The sampler reads texture unit 0, where the caller has bound the source texture.
        if (texLocs[idx] != -1) GL20.glUniform1i(texLocs[idx], 0);
        // Gets the full FBO texture size, so 1.0 / textureSize is one texel; for example, a width
        // of 1920 gives st.x = 1/1920.
        if (sizeLocs[idx] != -1) GL20.glUniform2f(sizeLocs[idx], texW, texH);
    }

    public static void stop() {
        // Returns to program 0 so that later fixed-function drawing is not run through the filter.
        OpenGlHelper.func_153161_d(0);
    }

    private static int createProgram(String vert, String frag) {
        int vShader = compileShader(OpenGlHelper.field_153209_q, vert);
        int fShader = compileShader(OpenGlHelper.field_153210_r, frag);
        int program = OpenGlHelper.func_153183_d();
        OpenGlHelper.func_153178_b(program, vShader);
        OpenGlHelper.func_153178_b(program, fShader);
        OpenGlHelper.func_153179_f(program);

        // Shader compile errors surface here as a failed link. The info log becomes the exception
        // message caught in compile, after the failed program and its shaders are freed.
        if (GL20.glGetProgrami(program, GL20.GL_LINK_STATUS) == 0) {
            String log = GL20.glGetProgramInfoLog(program, 4096);
            GL20.glDeleteProgram(program);
            GL20.glDeleteShader(vShader);
            GL20.glDeleteShader(fShader);
            throw new RuntimeException(log);
        }
        return program;
    }

    private static int compileShader(int type, String source) {
        int shader = OpenGlHelper.func_153195_b(type);
        // getBytes uses the platform charset; the sources are ASCII, so the bytes are the same
        // under any common charset.
        byte[] bytes = source.getBytes();
        ByteBuffer buf = BufferUtils.createByteBuffer(bytes.length);
        buf.put(bytes);
        buf.flip();
        OpenGlHelper.func_153169_a(shader, buf);
        OpenGlHelper.func_153170_c(shader);
        return shader;
    }
}
