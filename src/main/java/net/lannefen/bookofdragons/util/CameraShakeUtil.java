package net.lannefen.bookofdragons.util;

import net.minecraft.util.RandomSource;

/**
 * Client-side camera shake utility.
 * Produces random pitch/yaw offsets that fade out over the shake duration.
 */
public class CameraShakeUtil {
    /**
     * These fields are static, so only one shake runs at a time and a new start overrides the
     * current one.
     */
    private static float shakeIntensity = 0.0f;
    private static long shakeStartTime = 0;
    private static boolean isShaking = false;
    private static final RandomSource RANDOM = RandomSource.m_216327_();

    private static final long SHAKE_DURATION_MS = 2000; // 2 seconds

    /**
     * Start camera shake at specified intensity
     */
    public static void startShake(float intensity) {
        // Restarting resets the timer and replaces the intensity rather than adding to it.
        shakeIntensity = intensity;
        shakeStartTime = System.currentTimeMillis();
        isShaking = true;
    }

    /**
     * Check if camera is currently shaking
     */
    public static boolean isShaking() {
        if (!isShaking) return false;

        // Expiry is only noticed when this is called, and the intensity is cleared at that point.
        long elapsed = System.currentTimeMillis() - shakeStartTime;
        if (elapsed >= SHAKE_DURATION_MS) {
            isShaking = false;
            shakeIntensity = 0.0f;
            return false;
        }

        return true;
    }

    /**
     * Get pitch camera shake offset
     */
    public static float getShakePitch() {
        if (!isShaking()) return 0.0f;

        long elapsed = System.currentTimeMillis() - shakeStartTime;
        // Progress goes from 0 to just under 1; at 500 ms it is 0.25, which leaves 75 percent of
        // the intensity.
        float progress = elapsed / (float) SHAKE_DURATION_MS;

        // Fade out shake as duration progresses
        float fadeMultiplier = 1.0f - progress;

        // Generate random offset within intensity range
        return (RANDOM.m_188501_() - 0.5f) * 2.0f * shakeIntensity * fadeMultiplier;
    }

    /**
     * Get yaw camera shake offset
     */
    public static float getShakeYaw() {
        // Pitch and yaw draw separate random numbers, so the two offsets are independent of each
        // other.
        if (!isShaking()) return 0.0f;

        long elapsed = System.currentTimeMillis() - shakeStartTime;
        float progress = elapsed / (float) SHAKE_DURATION_MS;

        // Fade out shake as duration progresses
        float fadeMultiplier = 1.0f - progress;

        // Generate random offset within intensity range
        return (RANDOM.m_188501_() - 0.5f) * 2.0f * shakeIntensity * fadeMultiplier;
    }

    /**
     * Reset shake state
     */
    public static void reset() {
        shakeIntensity = 0.0f;
        shakeStartTime = 0;
        isShaking = false;
    }
}
