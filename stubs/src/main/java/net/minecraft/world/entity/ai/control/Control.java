// Plain stand-in for net.minecraft.world.entity.ai.control.Control of Minecraft: only what the mod calls.
package net.minecraft.world.entity.ai.control;

public interface Control {
    /** rotateTowards(from, to, maxDelta) in degrees. */
    default float m_24991_(float from, float to, float maxDelta) {
        float delta = wrapDegrees(to - from);
        float clamped = Math.max(-maxDelta, Math.min(maxDelta, delta));
        return from + clamped;
    }

    static float wrapDegrees(float degrees) {
        float d = degrees % 360.0F;
        if (d >= 180.0F) {
            d -= 360.0F;
        }
        if (d < -180.0F) {
            d += 360.0F;
        }
        return d;
    }
}
