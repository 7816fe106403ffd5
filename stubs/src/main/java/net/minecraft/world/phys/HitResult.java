// Plain stand-in for net.minecraft.world.phys.HitResult of Minecraft: only what the mod calls.
package net.minecraft.world.phys;

/** Where a ray or a projectile hit. */
public abstract class HitResult {
    /** location */
    protected final Vec3 f_82445_;

    protected HitResult(Vec3 location) {
        this.f_82445_ = location;
    }

    /** getLocation */
    public Vec3 m_82450_() {
        return f_82445_;
    }

    /** getType */
    public abstract Type m_6662_();

    public enum Type {
        MISS,
        BLOCK,
        ENTITY
    }
}
