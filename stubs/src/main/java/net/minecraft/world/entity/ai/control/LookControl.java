// Plain stand-in for net.minecraft.world.entity.ai.control.LookControl of Minecraft: only what the mod calls.
package net.minecraft.world.entity.ai.control;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;

/** Turns the mob's head (and pitch) toward a point for a couple of ticks after each request. */
public class LookControl implements Control {
    protected final Mob f_24937_;
    protected float f_24938_;
    protected float f_24939_;
    protected int f_186068_;
    protected double f_24941_;
    protected double f_24942_;
    protected double f_24943_;

    public LookControl(Mob mob) {
        this.f_24937_ = mob;
    }

    /** setLookAt(entity, yMaxRotSpeed, xMaxRotAngle) */
    public void m_24960_(Entity entity, float yMax, float xMax) {
        this.m_24950_(entity.m_20185_(), getWantedY(entity), entity.m_20189_(), yMax, xMax);
    }

    /** setLookAt(x, y, z, yMaxRotSpeed, xMaxRotAngle) */
    public void m_24950_(double x, double y, double z, float yMax, float xMax) {
        this.f_24941_ = x;
        this.f_24942_ = y;
        this.f_24943_ = z;
        this.f_24938_ = yMax;
        this.f_24939_ = xMax;
        this.f_186068_ = 2;
    }

    /** tick */
    public void m_8128_() {
        this.f_24937_.m_146926_(0.0F);
        if (this.f_186068_ > 0) {
            this.f_186068_--;
            float headYaw = this.getYRotD();
            float pitch = this.getXRotD();
            this.f_24937_.f_20885_ = this.m_24991_(this.f_24937_.f_20885_, headYaw, this.f_24938_);
            this.f_24937_.m_146926_(this.m_24991_(this.f_24937_.m_146909_(), pitch, this.f_24939_));
        } else {
            this.f_24937_.f_20885_ = this.m_24991_(this.f_24937_.f_20885_, this.f_24937_.f_20883_, 10.0F);
        }
        float max = (float) this.f_24937_.m_8085_();
        // Minecraft clamps the head to the body only while the navigation still has a path; this
        // stub clamps on every tick.
        float diff = Control.wrapDegrees(this.f_24937_.f_20885_ - this.f_24937_.f_20883_);
        if (diff < -max) {
            this.f_24937_.f_20885_ = this.f_24937_.f_20883_ - max;
        } else if (diff > max) {
            this.f_24937_.f_20885_ = this.f_24937_.f_20883_ + max;
        }
    }

    private float getXRotD() {
        double dx = this.f_24941_ - this.f_24937_.m_20185_();
        double dy = this.f_24942_ - this.f_24937_.m_20188_();
        double dz = this.f_24943_ - this.f_24937_.m_20189_();
        double horizontal = Math.sqrt(dx * dx + dz * dz);
        return (float) (-(Math.atan2(dy, horizontal) * (180.0D / Math.PI)));
    }

    private float getYRotD() {
        double dx = this.f_24941_ - this.f_24937_.m_20185_();
        double dz = this.f_24943_ - this.f_24937_.m_20189_();
        // Minecraft leaves the head alone when the target is within 1e-5 of the mob on both
        // horizontal axes; here atan2(0, 0) still gives a yaw of -90.
        return (float) (Math.atan2(dz, dx) * (180.0D / Math.PI)) - 90.0F;
    }

    private static double getWantedY(Entity entity) {
        return entity instanceof LivingEntity ? entity.m_20188_() : (entity.m_20191_().f_82289_ + entity.m_20191_().f_82292_) / 2.0D;
    }
}
