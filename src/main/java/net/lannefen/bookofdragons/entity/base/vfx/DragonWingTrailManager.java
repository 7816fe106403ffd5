/*
 * Keeps a left and a right wing trail of 30 points for one dragon and decides when they grow. tick
 * marks the trails active when m_20096_ is false and the pitch exceeds 5 degrees, and decays both
 * trails whenever they are inactive. updateWingTips, called by the renderer with each frame's
 * tips, appends one edge pair per side only while active. Pitch comes from the latency history for
 * flying rideable dragons, otherwise from the entity.
 */
package net.lannefen.bookofdragons.entity.base.vfx;

import net.lannefen.bookofdragons.entity.base.dragon.DragonBase;
import net.lannefen.bookofdragons.entity.base.dragon.DragonFlyingRideableBase;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

public class DragonWingTrailManager {
    private final DragonBase dragon;
    private final DragonWingTrail leftWingTrail;
    private final DragonWingTrail rightWingTrail;

    private static final int TRAIL_LENGTH = 30;
    private static final float TRAIL_WIDTH = 0.3f;
    private static final float PITCH_THRESHOLD = 5.0f;
    private static final float MAX_OPACITY_PITCH = 45.0f;

    private boolean isTrailActive = false;

    public DragonWingTrailManager(DragonBase dragon) {
        this.dragon = dragon;
        this.leftWingTrail = new DragonWingTrail(TRAIL_LENGTH);
        this.rightWingTrail = new DragonWingTrail(TRAIL_LENGTH);
    }

    public void tick() {
        float pitch = getPitch();
        boolean isFlying = !dragon.m_20096_();

        isTrailActive = isFlying && pitch > PITCH_THRESHOLD;

        if (!isTrailActive) {
            decay();
        }
    }

    public void updateWingTips(Vec3 leftTip, Vec3 rightTip) {
        if (!isTrailActive) return;

        Vec3 velocity = dragon.m_20184_();
        Vec3 perpendicular;

        if (velocity.m_82556_() > 0.001) {
            // The offset (-z, 0, x) is horizontal and at right angles to the velocity, scaled to
            // half of TRAIL_WIDTH, so the trail is 0.3 wide across each tip; a near-zero velocity
            // falls back to the x axis.
            perpendicular = new Vec3(-velocity.f_82481_, 0, velocity.f_82479_).m_82541_().m_82490_(TRAIL_WIDTH / 2.0);
        } else {
            perpendicular = new Vec3(1, 0, 0).m_82490_(TRAIL_WIDTH / 2.0);
        }

        float pitch = getPitch();
        // Opacity rises linearly from 5 to 45 degrees: a pitch of 25 gives (25 - 5) / 40 = 0.5,
        // and values are floored at 0.1 and capped at 1.
        float alpha = Mth.m_14036_((pitch - PITCH_THRESHOLD) / (MAX_OPACITY_PITCH - PITCH_THRESHOLD), 0.1f, 1.0f);

        leftWingTrail.add(leftTip.m_82549_(perpendicular), leftTip.m_82546_(perpendicular), alpha);
        rightWingTrail.add(rightTip.m_82549_(perpendicular), rightTip.m_82546_(perpendicular), alpha);
    }

    private float getPitch() {
        if (dragon instanceof DragonFlyingRideableBase) {
            double[] pos = ((DragonFlyingRideableBase)dragon).getLatencyPos(1, 0.f);
            // Index 2 of the latency entry is read as pitch; a null or shorter array falls back to
            // the entity's own value.
            if (pos != null && pos.length > 2) {
                return (float)pos[2];
            }
        }
        return dragon.m_146909_();
    }

    private void decay() {
        leftWingTrail.decay();
        rightWingTrail.decay();
    }

    public DragonWingTrail getLeftWingTrail() { return leftWingTrail; }
    public DragonWingTrail getRightWingTrail() { return rightWingTrail; }
}
