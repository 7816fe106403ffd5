// Plain stand-in for net.minecraft.util.Mth of Minecraft: only what the mod calls.
package net.minecraft.util;

/** Math helpers. */
public final class Mth {
    private Mth() {
    }

    /** sin (radians) */
    public static float m_14031_(float value) {
        // Exact here; the game reads a lookup table, so results differ slightly.
        return (float) Math.sin(value);
    }

    /** cos (radians) */
    public static float m_14089_(float value) {
        // Exact here too; table-based in the game.
        return (float) Math.cos(value);
    }

    /** floor */
    public static int m_14107_(double value) {
        return (int) Math.floor(value);
    }

    /** ceil */
    public static int m_14167_(double value) {
        return (int) Math.ceil(value);
    }

    /** clamp(int) */
    public static int m_14045_(int value, int min, int max) {
        return Math.min(Math.max(value, min), max);
    }

    /** clamp(float) */
    public static float m_14036_(float value, float min, float max) {
        return value < min ? min : Math.min(value, max);
    }

    /** clamp(double) */
    public static double m_14008_(double value, double min, double max) {
        return value < min ? min : Math.min(value, max);
    }

    /** atan2(y, x) */
    public static double m_14136_(double y, double x) {
        // Exact here; the game approximates.
        return Math.atan2(y, x);
    }

    /** wrapDegrees(double): into [-180, 180) */
    public static double m_14175_(double degrees) {
        double d = degrees % 360.0;
        if (d >= 180.0) {
            d -= 360.0;
        }
        if (d < -180.0) {
            d += 360.0;
        }
        return d;
    }

    /** wrapDegrees(float): into [-180, 180) */
    public static float m_14177_(float degrees) {
        float f = degrees % 360.0F;
        if (f >= 180.0F) {
            f -= 360.0F;
        }
        if (f < -180.0F) {
            f += 360.0F;
        }
        return f;
    }

    /** lerp(float) */
    public static float m_14179_(float delta, float start, float end) {
        return start + delta * (end - start);
    }

    /** lerp(double) */
    public static double m_14139_(double delta, double start, double end) {
        return start + delta * (end - start);
    }

    /** rotLerp: interpolates angles in degrees the short way round */
    public static float m_14189_(float delta, float start, float end) {
        return start + delta * m_14177_(end - start);
    }

    /** approach: moves value toward target by at most step */
    public static float m_14121_(float value, float target, float step) {
        step = Math.abs(step);
        return value < target ? m_14036_(value + step, value, target) : m_14036_(value - step, target, value);
    }

    /** clampedMap: maps value from [fromMin, fromMax] onto [toMin, toMax], clamped */
    public static float m_184631_(float value, float fromMin, float fromMax, float toMin, float toMax) {
        float t = m_14036_((value - fromMin) / (fromMax - fromMin), 0.0F, 1.0F);
        return m_14179_(t, toMin, toMax);
    }
}
