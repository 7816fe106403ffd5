package net.lannefen.bookofdragons.util;

import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

public class DragonMathUtil {
    /**
     * Returns the angle of the horizontal offset (dx, dz) in degrees.
     */
    public static float getYawTowards(double dx, double dz) {
        // Mth.atan2 is called as (dx, dz), so 0 degrees points along +Z, not +X; for example (0,
        // 1) gives 0 and (1, 0) gives 90.
        return (float) (Mth.m_14136_(dx, dz) * (180.0 / Math.PI));
    }

    /**
     * Only the x and z parts of the vector are used, so a purely vertical direction gives (0, 0)
     * and its angle.
     */
    public static float getYawTowards(Vec3 direction) {
        return getYawTowards(direction.f_82479_, direction.f_82481_);
    }
}
