// Plain stand-in for net.minecraft.world.entity.EntityDimensions of Minecraft: only what the mod calls.
package net.minecraft.world.entity;

import net.minecraft.world.phys.AABB;

public class EntityDimensions {
    /** width */
    public final float f_20377_;
    /** height */
    public final float f_20378_;
    /** fixed */
    public final boolean f_20379_;

    public EntityDimensions(float width, float height, boolean fixed) {
        this.f_20377_ = width;
        this.f_20378_ = height;
        this.f_20379_ = fixed;
    }

    /** scalable */
    public static EntityDimensions m_20395_(float width, float height) {
        return new EntityDimensions(width, height, false);
    }

    /** makeBoundingBox at a position (feet centre). */
    public AABB m_20393_(double x, double y, double z) {
        float half = this.f_20377_ / 2.0F;
        return new AABB(x - half, y, z - half, x + half, y + this.f_20378_, z + half);
    }

    /** scale(factor) */
    public EntityDimensions m_20388_(float factor) {
        return this.m_20390_(factor, factor);
    }

    /** scale(widthFactor, heightFactor): fixed dimensions do not scale. */
    public EntityDimensions m_20390_(float widthFactor, float heightFactor) {
        if (this.f_20379_ || (widthFactor == 1.0F && heightFactor == 1.0F)) {
            return this;
        }
        return m_20395_(this.f_20377_ * widthFactor, this.f_20378_ * heightFactor);
    }

    @Override
    public String toString() {
        return "EntityDimensions w=" + this.f_20377_ + ", h=" + this.f_20378_ + ", fixed=" + this.f_20379_;
    }
}
