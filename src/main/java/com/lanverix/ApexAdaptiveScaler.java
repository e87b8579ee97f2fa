package com.lanverix;

/**
 * Controller keeps currentScale within [minScale, maxScale]. It lowers the scale quickly in
 * proportion to the FPS deficit, and raises it only slowly after FPS has stayed high.
 */
public class ApexAdaptiveScaler {
    // Update controller once per 0.25 seconds.
    private static final long UPDATE_INTERVAL_NANOS = 250_000_000L;

    // Ako je razmak izmedju dva framea prevelik, taj sample se preskace
    // i ne ulazi u FPS prosjek.
    private static final long MAX_SAMPLE_GAP_NANOS = 250_000_000L;

    // Scale up je sporiji od scale down-a.
    private static final long SCALE_UP_DELAY_NANOS = 2_000_000_000L;

    // EMA smoothing FPS signala.
    private static final float EMA_ALPHA = 0.2f;

    // Granice promjene scale-a po jednom update-u.
    private static final float MIN_STEP = 0.02f;
    private static final float MAX_STEP = 0.15f;

    private final float minScale;
    private final float maxScale;

    // Glavni scale factor.
    private float currentScale;

    // Interni stanje controllera.
    private float smoothedFps;
    private boolean hasSample;
    private long lastFrameNanos;
    private long lastUpdateNanos;
    private long stableHighFpsStart;

    public ApexAdaptiveScaler(float startScale, float minScale, float maxScale) {
        this.minScale = minScale;
        this.maxScale = maxScale;
        this.currentScale = clamp(startScale, minScale, maxScale);
    }

    /**
     * Call once per frame with a monotonic timestamp. The first call only records the time, so the
     * scale cannot change before the second frame.
     */
    public float update(long nowNanos, int activationFps) {
        if (lastFrameNanos != 0L) {
            long deltaNanos = nowNanos - lastFrameNanos;

            // Smoothujemo FPS iz vremena izmedju zadnja dva framea.
            if (deltaNanos > 0L && deltaNanos < MAX_SAMPLE_GAP_NANOS) {
                // Example: a 20 ms gap gives 50 FPS. Gaps of 250 ms or more (under 4 FPS) and
                // non-positive gaps are dropped.
                float instantFps = 1_000_000_000.0f / deltaNanos;
                if (!hasSample) {
                    smoothedFps = instantFps;
                    hasSample = true;
                } else {
                    // Example: with alpha 0.2, a smoothed value of 60 and an instant value of 40
                    // give 56.
                    smoothedFps = smoothedFps * (1.0f - EMA_ALPHA) + instantFps * EMA_ALPHA;
                }
            }
        }

        lastFrameNanos = nowNanos;

        // Ne mijenjamo scale ako jos nemamo validan FPS sample
        // ili ako update interval jos nije prosao.
        if (!hasSample || nowNanos - lastUpdateNanos <= UPDATE_INTERVAL_NANOS) {
            return currentScale;
        }
        lastUpdateNanos = nowNanos;

        // A deficit of at most 2, up to 5 FPS above target, is a dead band where the scale holds.
        float deficit = activationFps - smoothedFps;
        if (deficit > 2.0f) {
            // FPS je ispod targeta -> spusti scale.
            // Step je proporcionalan stvarnom FPS deficitu,
            // ali ogranicen da promjene nisu prenagle.
            float step = clamp(deficit / activationFps, MIN_STEP, MAX_STEP);
            currentScale -= step;
            stableHighFpsStart = 0L;
        } else if (smoothedFps > activationFps + 5.0f) {
            // FPS je jasno iznad targeta -> mozemo razmisliti o scale up.
            // Ali scale up mora trajati stabilno barem 2 sekunde.
            if (stableHighFpsStart == 0L) {
                stableHighFpsStart = nowNanos;
            } else if (nowNanos - stableHighFpsStart > SCALE_UP_DELAY_NANOS) {
                // The timer is not cleared here, so once past 2 s the scale keeps rising by 0.02
                // on each update while FPS stays high.
                currentScale += MIN_STEP;
            }
        } else {
            // Smo blizu targeta -> cuvaj status, ne radi nagle promjene.
            stableHighFpsStart = 0L;
        }

        currentScale = clamp(currentScale, minScale, maxScale);
        return currentScale;
    }

    public float getCurrentScale() {
        return currentScale;
    }

    public void reset(float toScale) {
        // Reset brise staru FPS historiju controllera.
        currentScale = clamp(toScale, minScale, maxScale);
        hasSample = false;
        lastFrameNanos = 0L;
        lastUpdateNanos = 0L;
        stableHighFpsStart = 0L;
    }

    private static float clamp(float v, float min, float max) {
        return Math.max(min, Math.min(max, v));
    }
}
