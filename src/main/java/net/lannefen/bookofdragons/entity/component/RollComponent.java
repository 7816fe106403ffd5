package net.lannefen.bookofdragons.entity.component;

import net.lannefen.bookofdragons.entity.base.dragon.DragonBase;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.util.Mth;

/**
 * Holds the rider-driven roll angle in radians. The angle grows with strafe while flying and
 * decays back to zero when there is no input.
 */
public class RollComponent implements IDragonComponent {
    protected DragonBase dragon;
    private float accumulatedRoll = 0.0f;
    private boolean isActivelyRolling = false;
    private float noBarrelRollStrafeInput = 0.0f;

    public static final float ROLL_SPEED = 0.225f;
    public static final float AUTO_CENTER_SPEED = 0.12f;
    // 110 degrees, in radians
    public static final float DIVE_ANIMATION_THRESHOLD = (float)Math.toRadians(110);

    @Override
    public void onAttach(DragonBase host) {
        this.dragon = host;
    }

    @Override
    public void serverTick() {
    }

    // -----------------------------------------------------------------------
    // SteeringResult - carries the effective yaw/roll returned by decideSteering.
    // -----------------------------------------------------------------------
    public record SteeringResult(float yawSpeed, float rollInput) {}

    // -----------------------------------------------------------------------
    // Steering
    // -----------------------------------------------------------------------

    /**
     * Gates steering inputs by movement state.
     * While moving or cruising, the strafe input becomes the roll input; otherwise roll is zero.
     * The yaw speed is passed through unchanged.
     *
     * @param rider           RiderInputComponent holding current player inputs.
     * @param speed           current movement speed.
     * @param canBarrelRoll   whether the dragon can barrel roll; when false the pending
     *                        no-barrel-roll strafe input is cleared while moving
     * @param isCruising      current cruise state
     * @param limitedYawSpeed yaw speed to pass through
     * @return SteeringResult containing the effective yaw and roll values
     */
    public SteeringResult decideSteering(RiderInputComponent rider, double speed,
            boolean canBarrelRoll, boolean isCruising, float limitedYawSpeed) {
        float rollInput;
        float yaw;

        // The motion gate is the same on both branches; only canBarrelRoll decides whether the
        // pending no-barrel-roll strafe is cleared. Hovering slowly with no forward input and no
        // cruise gives zero roll.
        if (canBarrelRoll && (speed > 0.15 || rider.getForward() > 0.05 || isCruising)) {
            // Barrel-roll path: strafe drives roll.
            rollInput = rider.getStrafe();
            yaw = limitedYawSpeed;
        } else if (!canBarrelRoll && (speed > 0.15 || rider.getForward() > 0.05 || isCruising)) {
            // Non-barrel-roll path: strafe drives roll and the pending strafe input is cleared.
            rollInput = rider.getStrafe();
            yaw = limitedYawSpeed;
            // This only resets the pending value here; nothing in this class ever sets it to a
            // non-zero value.
            noBarrelRollStrafeInput = 0f;
        } else {
            rollInput = 0f;
            yaw = limitedYawSpeed;
        }
        return new SteeringResult(yaw, rollInput);
    }

    // -----------------------------------------------------------------------
    // Roll accumulation
    // -----------------------------------------------------------------------

    /**
     * Accumulates roll while flying with roll input, otherwise eases it back toward zero.
     *
     * @param rollInput       current roll input (from decideSteering)
     * @param isFlying        whether the dragon is flying
     * @param onGroundMounted whether the dragon is on the ground (no roll accumulation)
     * @param throttleLevel   throttle level; higher values slow the roll rate
     */
    public void tickRollAccumulation(float rollInput, boolean isFlying, boolean onGroundMounted, float throttleLevel) {
        // Inputs of 0.1 or less in magnitude count as no input, so small strafe noise lets the
        // roll auto-center instead of drifting.
        if (isFlying && !onGroundMounted && Math.abs(rollInput) > 0.1f) {
            // Active roll path.
            isActivelyRolling = true;

            // Higher throttle (clamped to [0, 2]) reduces the roll rate.
            float rollScale = 1.0f - Mth.m_14036_(throttleLevel, 0.0f, 2.0f) * 0.375f;

            float effectiveRollSpeed = ROLL_SPEED * rollScale;
            accumulatedRoll += rollInput * effectiveRollSpeed;

            // Wrap to [-PI, PI].
            float PI_2 = 6.2831855f;
            // Java's float remainder keeps the sign of the dividend, so the result lies in (-2PI,
            // 2PI) and needs one more shift to land in [-PI, PI]. For example, 3.5 stays 3.5 after
            // the modulo and then becomes about -2.78.
            accumulatedRoll %= PI_2;
            if (accumulatedRoll > Math.PI) {
                accumulatedRoll -= PI_2;
            } else if (accumulatedRoll < -Math.PI) {
                accumulatedRoll += PI_2;
            }

        } else if (isFlying) {
            // Auto-centering path: scale accumulatedRoll toward zero each tick.
            isActivelyRolling = false;
            // Values at or below 0.001 are left alone, so a tiny residue can stay and is never
            // scaled further.
            if (Math.abs(accumulatedRoll) > 0.001f) {
                // Each tick keeps 88% of the roll, so about 0.5 radians takes roughly 37 ticks to
                // fall under 0.005 and then snaps to exactly zero.
                accumulatedRoll *= 0.88f;
                if (Math.abs(accumulatedRoll) < 0.005f) {
                    accumulatedRoll = 0.0f;
                }
            }
        } else {
            // Not flying; clear rolling flag without auto-centering.
            isActivelyRolling = false;
        }
    }

    // -----------------------------------------------------------------------
    // Accessors
    // -----------------------------------------------------------------------

    public float getAccumulatedRoll() {
        return accumulatedRoll;
    }

    public boolean isActivelyRolling() {
        return isActivelyRolling;
    }

    public float getNoBarrelRollStrafeInput() {
        return noBarrelRollStrafeInput;
    }

    public void consumeNoBarrelRollStrafe() {
        noBarrelRollStrafeInput = 0.0f;
    }

    // -----------------------------------------------------------------------
    // Serialization
    // -----------------------------------------------------------------------

    @Override
    public void save(CompoundTag tag) {
        // Only the accumulated roll is persisted; the active-rolling flag and the pending strafe
        // start again from their defaults after a reload.
        tag.m_128350_("AccumulatedRoll", accumulatedRoll);
    }

    @Override
    public void load(CompoundTag tag) {
        accumulatedRoll = tag.m_128457_("AccumulatedRoll");
    }
}
