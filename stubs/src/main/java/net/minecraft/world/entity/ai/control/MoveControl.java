// Plain stand-in for net.minecraft.world.entity.ai.control.MoveControl of Minecraft: only what the mod calls.
package net.minecraft.world.entity.ai.control;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;

/** Turns the mob toward a wanted position and sets its speed; jumps when the position is a step up. */
public class MoveControl implements Control {
    /** mob */
    protected final Mob f_24974_;
    /** wantedX, wantedY, wantedZ */
    protected double f_24975_;
    protected double f_24976_;
    protected double f_24977_;
    /** speedModifier */
    protected double f_24978_;
    /** strafeForwards, strafeRight */
    protected float f_24979_;
    protected float f_24980_;
    /** operation */
    protected Operation f_24981_ = Operation.WAIT;

    public MoveControl(Mob mob) {
        this.f_24974_ = mob;
    }

    /** setWantedPosition */
    public void m_6849_(double x, double y, double z, double speed) {
        this.f_24975_ = x;
        this.f_24976_ = y;
        this.f_24977_ = z;
        this.f_24978_ = speed;
        if (this.f_24981_ != Operation.JUMPING) {
            this.f_24981_ = Operation.MOVE_TO;
        }
    }

    /** tick */
    public void m_8126_() {
        if (this.f_24981_ == Operation.STRAFE) {
            float speed = (float) (this.f_24978_ * this.f_24974_.m_21133_(Attributes.f_22279_));
            this.f_24974_.m_7910_(speed);
            this.f_24974_.m_21564_(this.f_24979_);
            this.f_24974_.m_21570_(this.f_24980_);
            this.f_24981_ = Operation.WAIT;
        } else if (this.f_24981_ == Operation.MOVE_TO) {
            this.f_24981_ = Operation.WAIT;
            double dx = this.f_24975_ - this.f_24974_.m_20185_();
            double dz = this.f_24977_ - this.f_24974_.m_20189_();
            double dy = this.f_24976_ - this.f_24974_.m_20186_();
            double distSq = dx * dx + dy * dy + dz * dz;
            if (distSq < 2.500000277905201E-7D) {
                this.f_24974_.m_21564_(0.0F);
                return;
            }
            float yaw = (float) (Math.atan2(dz, dx) * (180.0D / Math.PI)) - 90.0F;
            this.f_24974_.m_146922_(this.m_24991_(this.f_24974_.m_146908_(), yaw, 90.0F));
            this.f_24974_.m_7910_((float) (this.f_24978_ * this.f_24974_.m_21133_(Attributes.f_22279_)));
            double width = this.f_24974_.m_20205_();
            // Minecraft compares the horizontal distance squared with max(1, width), not squared,
            // and also jumps when a block shape other than a door or fence rises above the feet;
            // this stub squares the width and has no block check.
            if (dy > this.f_24974_.m_274421_() && dx * dx + dz * dz < Math.max(1.0D, width * width)) {
                this.f_24974_.m_21569_().m_24901_();
                this.f_24981_ = Operation.JUMPING;
            }
        } else if (this.f_24981_ == Operation.JUMPING) {
            this.f_24974_.m_7910_((float) (this.f_24978_ * this.f_24974_.m_21133_(Attributes.f_22279_)));
            if (this.f_24974_.m_20096_()) {
                this.f_24981_ = Operation.WAIT;
            }
        } else {
            this.f_24974_.m_21564_(0.0F);
        }
    }

    protected enum Operation {
        WAIT,
        MOVE_TO,
        STRAFE,
        JUMPING
    }
}
