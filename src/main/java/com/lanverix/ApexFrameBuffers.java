package com.lanverix;

import net.minecraft.client.shader.Framebuffer;

/**
 * Holds two lazily created framebuffers. References returned by capture() and processed() go stale
 * after a resize, and freeAll releases both.
 */
public class ApexFrameBuffers {
    // Input FBO -> dobijamo tu cist MC render
    private Framebuffer captureFbo;
    // Output FBO -> tu ide processed frame
    private Framebuffer processedFbo;

    public Framebuffer capture() { return captureFbo; }
    public Framebuffer processed() { return processedFbo; }

    public void ensureCapture(int width, int height) {
        // Input FBO ima depth attachment; pri promjeni velicine
        // oslobadja se i output FBO.
        if (width <= 0 || height <= 0) return;
        if (captureFbo == null || captureFbo.field_147621_c != width || captureFbo.field_147618_d != height) {
            if (captureFbo != null) captureFbo.func_147608_a();
            captureFbo = new Framebuffer(width, height, true);
            // After a capture resize, processed() returns null until ensureProcessed runs, so call
            // it after ensureCapture.
            freeProcessed();
        }
    }

    public void ensureProcessed(int width, int height) {
        // Output FBO ne treba depth.
        if (width <= 0 || height <= 0) return;
        if (processedFbo == null || processedFbo.field_147621_c != width || processedFbo.field_147618_d != height) {
            freeProcessed();
            processedFbo = new Framebuffer(width, height, false);
        }
    }

    public void freeProcessed() {
        if (processedFbo != null) {
            processedFbo.func_147608_a();
            processedFbo = null;
        }
    }

    public void freeAll() {
        if (captureFbo != null) {
            captureFbo.func_147608_a();
            captureFbo = null;
        }
        freeProcessed();
    }
}
