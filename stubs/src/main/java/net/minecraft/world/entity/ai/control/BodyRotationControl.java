// Plain stand-in for net.minecraft.world.entity.ai.control.BodyRotationControl of Minecraft: only what the mod calls.
package net.minecraft.world.entity.ai.control;

import net.minecraft.world.entity.Mob;

/** Keeps the body turned with the mob while it moves, and within reach of the head when it stands. */
public class BodyRotationControl implements Control {
    private final Mob mob;

    public BodyRotationControl(Mob mob) {
        this.mob = mob;
    }

    /** clientTick */
    public void m_8121_() {
        double dx = this.mob.m_20185_() - this.mob.f_19854_;
        double dz = this.mob.m_20189_() - this.mob.f_19856_;
        if (dx * dx + dz * dz > 2.500000277905201E-7D) {
            this.mob.f_20883_ = this.mob.m_146908_();
            float max = (float) this.mob.m_8085_();
            float diff = Control.wrapDegrees(this.mob.f_20885_ - this.mob.f_20883_);
            if (diff < -max) {
                this.mob.f_20885_ = this.mob.f_20883_ - max;
            } else if (diff > max) {
                this.mob.f_20885_ = this.mob.f_20883_ + max;
            }
        } else {
            // Minecraft turns the body gradually once the head holds still; this stub snaps it
            // within 50 degrees.
            float diff = Control.wrapDegrees(this.mob.f_20885_ - this.mob.f_20883_);
            if (Math.abs(diff) > 50.0F) {
                this.mob.f_20883_ = this.mob.f_20885_ - Math.signum(diff) * 50.0F;
            }
        }
    }
}
