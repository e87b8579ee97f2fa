/*
 * Feeds ApexAdaptiveScaler.update nanosecond frame timestamps and a target FPS, then checks the
 * scale it returns. Slow frames lower the scale in capped steps down to 0.25, and frames near the
 * target leave it alone. Fast frames raise it to 1.0, but only after two seconds. reset drops the
 * FPS history.
 */
package com.lanverix;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class AdaptiveScalerTest {
    private static final long MS = 1_000_000L;
    private static final long T0 = 10_000 * MS;

    /** Frames every frameMs from fromMs (after T0) up to toMs; returns the last scale. */
    private static float frames(ApexAdaptiveScaler scaler, int target, double frameMs, double fromMs, double toMs) {
        float scale = scaler.getCurrentScale();
        // The loop includes toMs, so 0 to 40 at 40 ms gives two calls, at 0 and at 40; T0 shifts
        // every timestamp by ten seconds.
        for (double t = fromMs; t <= toMs; t += frameMs) scale = scaler.update(T0 + (long) (t * MS), target);
        return scale;
    }

    @Test
    void slowFramesLowerTheScaleInStepsOfTwoToFifteenHundredthsDownToTheMinimum() {
        ApexAdaptiveScaler big = new ApexAdaptiveScaler(0.5f, 0.25f, 1.0f);
        // Two calls 40 ms apart take 0.5 down by 0.15 to 0.35.
        assertEquals(0.35f, frames(big, 60, 40, 0, 40), 1e-6);  // 25 FPS against 60: the step is capped
        assertEquals(0.25f, frames(big, 60, 40, 80, 2000), 1e-6);

        ApexAdaptiveScaler small = new ApexAdaptiveScaler(0.5f, 0.25f, 1.0f);
        // Frames of 1000/237 ms at t = 0 and about 4.2 give one 237 FPS reading, and the smallest
        // step of 0.02 takes 0.5 to 0.48.
        assertEquals(0.48f, frames(small, 240, 1000.0 / 237, 0, 5), 1e-6);  // 3 FPS short of 240
    }

    @Test
    void withinTheDeadBandTheScaleHolds() {
        ApexAdaptiveScaler scaler = new ApexAdaptiveScaler(0.5f, 0.25f, 1.0f);
        assertEquals(0.5f, frames(scaler, 60, 1000.0 / 59, 0, 5000), 1e-6);
        assertEquals(0.5f, frames(scaler, 60, 1000.0 / 64, 5000, 10000), 1e-6);
    }

    @Test
    void fastFramesRaiseTheScaleOnlyAfterTwoSeconds() {
        ApexAdaptiveScaler scaler = new ApexAdaptiveScaler(0.5f, 0.25f, 1.0f);
        assertEquals(0.5f, frames(scaler, 60, 10, 0, 2000), 1e-6);
        // After the two-second wait, one rise of 0.02.
        assertEquals(0.52f, frames(scaler, 60, 10, 2010, 2300), 1e-6);
        assertEquals(1.0f, frames(scaler, 60, 10, 2310, 20000), 1e-6);
    }

    @Test
    void resetForgetsTheFpsHistory() {
        ApexAdaptiveScaler scaler = new ApexAdaptiveScaler(0.5f, 0.25f, 1.0f);
        frames(scaler, 60, 40, 0, 1000);
        scaler.reset(0.75f);
        // Had the slow frames been kept, the smoothed FPS would still lie under 60.
        assertEquals(0.75f, frames(scaler, 60, 10, 1010, 1100), 1e-6);
    }
}
