package net.lannefen.bookofdragons.client.util;

import net.minecraft.util.RandomSource;

/**
 * Utility for triggering dynamic camera shakes on the client.
 */
public class CameraShakeUtil {
    private static float shakeIntensity = 0;
    private static long shakeStartTime = 0;
    private static boolean isShaking = false;
    private static final RandomSource RANDOM = RandomSource.m_216327_();
    /**
     * Each shake lasts 2 seconds of wall-clock time, not game ticks, so it keeps running while
     * paused.
     */
    private static final long SHAKE_DURATION_MS = 2000;

    /**
     * Starts a camera shake with the given intensity.
     * @param intensity The initial shake intensity
     */
    public static void startShake(float intensity) {
        // A new shake overwrites the current one, including a stronger one still in progress.
        shakeIntensity = intensity;
        shakeStartTime = System.currentTimeMillis();
        isShaking = true;
    }

    /**
     * @return true if the camera is currently shaking
     */
    public static boolean isShaking() {
        if (!isShaking) return false;

        long elapsed = System.currentTimeMillis() - shakeStartTime;
        // State is cleared lazily here, on the first query after the duration ends.
        if (elapsed >= SHAKE_DURATION_MS) {
            isShaking = false;
            shakeIntensity = 0;
            return false;
        }

        return true;
    }

    /**
     * @return the current shake pitch offset
     */
    public static float getShakePitch() {
        if (!isShaking()) return 0;

        long elapsed = System.currentTimeMillis() - shakeStartTime;
        // Example: 500 ms in gives progress 0.25 and 75% of the intensity.
        float progress = (float)elapsed / SHAKE_DURATION_MS;
        float falloff = 1.0f - progress; // Linear falloff

        // Add some random jitter
        return (RANDOM.m_188501_() - 0.5f) * 2.0f * shakeIntensity * falloff;
    }

    /**
     * @return the current shake yaw offset
     */
    public static float getShakeYaw() {
        if (!isShaking()) return 0;

        long elapsed = System.currentTimeMillis() - shakeStartTime;
        float progress = (float)elapsed / SHAKE_DURATION_MS;
        float falloff = 1.0f - progress;

        return (RANDOM.m_188501_() - 0.5f) * 2.0f * shakeIntensity * falloff;
    }

    public static void reset() {
        shakeIntensity = 0;
        shakeStartTime = 0;
        isShaking = false;
    }
}
