package net.lannefen.bookofdragons.entity.state;

import net.lannefen.bookofdragons.entity.base.dragon.DragonFlyingRideableBase;
import net.lannefen.bookofdragons.entity.component.DiveBreakComponent;
import net.lannefen.bookofdragons.entity.component.DragonFlightRotationComponent;
import net.lannefen.bookofdragons.entity.stats.DragonStatSheet;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.phys.Vec3;

/**
 * Ridden Locomotion Controller
 *
 * <p>Runs the ridden travel of a flying dragon on the side that controls it (the rider's
 * client). AIMovementExecutor does the same job for AI flight.</p>
 *
 * <h3>Core Responsibilities:</h3>
 * <ul>
 *   <li><strong>Flight Velocity</strong> - throttle, rider pitch and yaw into a smoothed velocity</li>
 *   <li><strong>Flight Pitch</strong> - pitch follows the rider at the stat sheet's pitch rates</li>
 *   <li><strong>Dive</strong> - dive acceleration and dive-break slowdown near the ground</li>
 *   <li><strong>Body Yaw</strong> - turns toward the rider's yaw, with a deadzone while standing</li>
 *   <li><strong>Sync</strong> - smoothed roll/pitch and DATA_SYNCED_PITCH for the other clients</li>
 * </ul>
 */
public class LocomotionController {

    private final DragonFlyingRideableBase dragon;

    /**
     * π / 180, for degrees to radians.
     */
    private static final float DEG_TO_RAD = 0.017453292F;

    // Pitch
    private static final float MAX_FLIGHT_PITCH = 89.0f;
    /**
     * Lowest pitch lerp. A pitch stat of zero still closes 2% of the gap each tick.
     */
    private static final float MIN_PITCH_LERP = 0.02f;

    // Speed
    /** Maps the acceleration stat (about 0.02-0.17) to a per-tick velocity response. */
    private static final float ACCELERATION_RESPONSE = 5.0f;
    /** Share of the dive modifier's extra speed a full dive adds. */
    private static final float DIVE_BONUS_SHARE = 0.25f;

    // Banking (same shape as the renderer's, so both agree)
    private static final float RIDDEN_MAX_BANK = 1.047f;
    /**
     * Fraction of the remaining gap closed per tick. 0.10 closes a tenth of it.
     */
    private static final float PITCH_SMOOTHING = 0.10f;
    private static final float ROLL_SMOOTHING = 0.08f;
    /**
     * In degrees, the same unit as the pitch argument.
     */
    private static final float SYNC_PITCH_THRESHOLD = 1.0f;

    // Deadzone
    /** Yaw difference the rider may look around within before the standing dragon turns. */
    private static final float DEADZONE_ANGLE = 60.0f;
    /** Ticks the rider must look past the deadzone before the dragon starts turning. */
    private static final int DEADZONE_DELAY_TICKS = 10;
    /** Yaw difference under which the turning dragon counts as realigned. */
    private static final float REALIGNED_ANGLE = 5.0f;
    /** Input magnitude that counts as the rider steering. */
    private static final float INPUT_THRESHOLD = 0.05f;

    public LocomotionController(DragonFlyingRideableBase dragon) {
        this.dragon = dragon;
    }

    // =========================================================================
    // Flight velocity
    // =========================================================================

    /**
     * Sets and applies this tick's ridden flight velocity. The base travel call is skipped in
     * flight, so the move happens here, without vanilla gravity or air friction.
     *
     * @param adjustedStrafe  hover strafe, non-zero only while hovering without forward input
     * @param adjustedForward throttle level from the throttle component (0 to the overdrive cap)
     */
    public void calculateTargetFlightVelocity(float adjustedStrafe, float adjustedForward) {
        DragonStatSheet stats = dragon.getStatSheet();
        DragonStateContext context = dragon.getStateContext();
        // May be null. updateFlightPitch then holds the current pitch.
        LivingEntity rider = dragon.m_6688_();

        Vec3 current = dragon.m_20184_();
        double currentSpeed = current.m_82553_();

        // 1. Pitch follows the rider
        float pitch = updateFlightPitch(rider, stats, currentSpeed);

        // 2. Speed from throttle
        double targetSpeed = Math.max(0.0f, adjustedForward) * stats.airMaxVelocity;

        // Diving nose-down builds extra speed over the first 40 dive ticks
        if (pitch > 0.0f) {
            // Example: 45° nose-down gives 0.5. With diveModifier 1.8 and full dive progress, the
            // bonus is 0.8 × 0.25 × 0.5 = 0.1, so speed × 1.1. The max(0) stops a modifier below 1
            // from slowing the dive.
            float pitchFactor = Mth.m_14036_(pitch / 90.0f, 0.0f, 1.0f);
            float diveBonus = (stats.diveModifier - 1.0f) * DIVE_BONUS_SHARE
                    * pitchFactor * context.getDiveAccelerationProgress();
            targetSpeed *= 1.0f + Math.max(0.0f, diveBonus);
        }

        // Dive break: ease off as the ground comes closer along the travel path
        if (context.isDiveBreaking()) {
            DiveBreakComponent diveBreak = dragon.componentRegistry.get(DiveBreakComponent.class);
            float groundDistance = context.getCachedGroundDistance();
            // -1 means no measured ground, which must not scale the speed
            if (diveBreak != null && groundDistance >= 0.0f) {
                targetSpeed *= diveBreak.getDiveBreakSpeedMultiplier(groundDistance);
            }
        }

        // 3. Direction from body yaw and flight pitch (Minecraft convention: yaw 0 = +Z)
        float yawRad = dragon.m_146908_() * DEG_TO_RAD;
        float pitchRad = pitch * DEG_TO_RAD;
        double cosPitch = Math.cos(pitchRad);
        // Unit length, since sin² + cos² = 1, so the vector length equals targetSpeed. Positive
        // pitch points nose-down, giving negative y. Yaw 90 points toward −X.
        Vec3 direction = new Vec3(-Math.sin(yawRad) * cosPitch, -Math.sin(pitchRad), Math.cos(yawRad) * cosPitch);
        Vec3 target = direction.m_82490_(targetSpeed);

        // Hover strafe: sideways drift relative to the body, at the flying speed attribute
        if (adjustedStrafe != 0.0f) {
            double lateral = adjustedStrafe * dragon.m_21133_(Attributes.f_22280_);
            // (cos, sin) is perpendicular to the forward (−sin, cos). At yaw 0, positive strafe
            // moves toward +X.
            target = target.m_82520_(Math.cos(yawRad) * lateral, 0.0, Math.sin(yawRad) * lateral);
        }

        // 4. Inertia: close part of the gap each tick; shrinking vertical momentum is also damped
        float response = Mth.m_14036_(stats.acceleration * ACCELERATION_RESPONSE, 0.05f, 1.0f);
        // Example: acceleration 0.1 gives a response of 0.5, which closes half the gap each tick.
        // The stated stat range gives 0.1 to 0.85.
        double vx = Mth.m_14139_(response, current.f_82479_, target.f_82479_);
        double vy = Mth.m_14139_(response, current.f_82480_, target.f_82480_);
        double vz = Mth.m_14139_(response, current.f_82481_, target.f_82481_);
        // Only magnitudes are compared, so a climb that turns into a dive is also damped.
        if (Math.abs(target.f_82480_) < Math.abs(current.f_82480_)) {
            vy *= stats.verticalDrag;
        }

        Vec3 velocity = new Vec3(vx, vy, vz);
        // Stored before the move so next tick's inertia starts from this velocity.
        dragon.m_20256_(velocity);
        dragon.m_6478_(MoverType.SELF, velocity);

        // 5. Smoothed banking and pitch sync
        updateSmoothedRotation(pitch);
        // Runs after the pitch update so the published value is the one just set.
        syncPitch(pitch);
    }

    /**
     * Eases the dragon's pitch toward the rider's. Slow flight gives the rider only part of the
     * pitch (none at the hover threshold, all of it from the full-control speed), and the lerp
     * rate moves from the stat sheet's pitch rate at rest toward its high-speed rate at top speed.
     * Barrel rolls leave pitch to the rotation component; free look and the flight-mode
     * transition hold it.
     */
    private float updateFlightPitch(LivingEntity rider, DragonStatSheet stats, double currentSpeed) {
        float currentPitch = dragon.m_146909_();

        DragonFlightRotationComponent rotation = dragon.componentRegistry.get(DragonFlightRotationComponent.class);
        if (rotation != null && rotation.isRolling()) {
            // Returns the unchanged pitch, so the dive bonus and direction use whatever the
            // rotation component set.
            return currentPitch;
        }
        if (rider == null || dragon.isFreeLooking() || dragon.getFlightModeTransitionTimer() > 0) {
            return currentPitch;
        }

        float hoverThreshold = stats.hoverControlThreshold;
        // The +0.01 keeps the divisor positive when fullControlSpeed is at or below the hover
        // threshold. Example: threshold 0.2, full 0.6, speed 0.4 gives authority 0.5, so a rider
        // at 60° targets 30°.
        float fullControl = Math.max(stats.fullControlSpeed, hoverThreshold + 0.01f);
        float authority = Mth.m_14036_((float) ((currentSpeed - hoverThreshold) / (fullControl - hoverThreshold)), 0.0f, 1.0f);
        float targetPitch = Mth.m_14036_(rider.m_146909_(), -MAX_FLIGHT_PITCH, MAX_FLIGHT_PITCH) * authority;

        // A zero max velocity would divide by zero. The low-speed rate is used instead.
        float speedFraction = stats.airMaxVelocity > 0.0f
                ? Mth.m_14036_((float) (currentSpeed / stats.airMaxVelocity), 0.0f, 1.0f)
                : 0.0f;
        float lowSpeedLerp = Mth.m_14036_(stats.pitchRate, MIN_PITCH_LERP, 1.0f);
        float highSpeedLerp = Mth.m_14036_(stats.pitchLerpHighSpeed, MIN_PITCH_LERP, 1.0f);
        // At half of top speed, the lerp lies midway between the two rates.
        float lerp = Mth.m_14179_(speedFraction, lowSpeedLerp, highSpeedLerp);

        float newPitch = Mth.m_14036_(Mth.m_14179_(lerp, currentPitch, targetPitch), -MAX_FLIGHT_PITCH, MAX_FLIGHT_PITCH);
        dragon.m_146926_(newPitch);
        return newPitch;
    }

    /**
     * Keeps the dragon's smoothed pitch and roll (radians) with the same targets and rates the
     * renderer uses, so camera and seat code read sensible values even on ticks nothing renders.
     */
    private void updateSmoothedRotation(float pitch) {
        float targetPitch = Mth.m_14036_(-pitch * DEG_TO_RAD, -1.6f, 1.6f);
        // 1.047 rad is about 60°.
        float targetRoll = -dragon.getNormalizedYaw() * RIDDEN_MAX_BANK + dragon.getAccumulatedRoll();
        if (dragon.getFlightModeTransitionTimer() > 0) {
            targetPitch = 0.0f;
            targetRoll = 0.0f;
        }

        float smoothedPitch = Mth.m_14179_(PITCH_SMOOTHING, dragon.getSmoothedPitch(), targetPitch);

        // Wrapped lerp so the roll never turns the long way round
        float currentRoll = dragon.getSmoothedRoll();
        // Example: current 3.0, target −3.0. The raw difference of −6.0 wraps to about 0.28, so
        // the roll crosses π instead of sweeping back through 0.
        float rollDiff = wrapRadians(targetRoll - currentRoll);
        float smoothedRoll = wrapRadians(currentRoll + rollDiff * ROLL_SMOOTHING);

        dragon.setSmoothedPitch(smoothedPitch);
        dragon.setSmoothedRoll(smoothedRoll);
    }

    /**
     * Publishes the flight pitch for the other clients; small drift under 1 degree is not sent.
     */
    private void syncPitch(float pitch) {
        float synced = dragon.getSyncedPitch();
        if (Math.abs(synced - pitch) > SYNC_PITCH_THRESHOLD) {
            // The synced value can trail the real pitch by up to 1°.
            dragon.m_20088_().m_135381_(DragonFlyingRideableBase.DATA_SYNCED_PITCH, pitch);
        }
    }

    // =========================================================================
    // Body yaw
    // =========================================================================

    /**
     * Turns the body toward the rider's yaw. While the rider steers (or the dragon cruises) the
     * body follows at once, limited by the turn rate. Standing or hovering, the rider may look
     * around within the deadzone; looking past it for DEADZONE_DELAY_TICKS makes the dragon turn
     * until it faces the rider's way again. Barrel rolls leave yaw to the rotation component, and
     * free look holds the body still.
     */
    public void updateRiderRotationDeadzone(LivingEntity rider, float forwardInput, float strafeInput) {
        // With no rider, the deadzone state is left as it was.
        if (rider == null) return;

        DragonFlightRotationComponent rotation = dragon.componentRegistry.get(DragonFlightRotationComponent.class);
        if (dragon.isFlying() && rotation != null && rotation.isRolling()) {
            // Cleared so the dragon turns back to the rider's yaw once the roll ends.
            dragon.inDeadzone = false;
            dragon.deadzoneDelayTimer = 0;
            return;
        }
        if (dragon.isFreeLooking() || dragon.getFlightModeTransitionTimer() > 0) {
            // Set so that ending free look does not snap the body. It turns only after the rider
            // looks past the deadzone again.
            dragon.inDeadzone = true;
            dragon.deadzoneDelayTimer = 0;
            return;
        }

        float yawDiff = Mth.m_14177_(rider.m_146908_() - dragon.m_146908_());
        boolean steering = Math.abs(forwardInput) > INPUT_THRESHOLD
                || Math.abs(strafeInput) > INPUT_THRESHOLD
                || (dragon.isFlying() && dragon.getThrottleLevel() > DragonFlyingRideableBase.HOVER_SPEED_THRESHOLD);

        if (steering) {
            dragon.inDeadzone = false;
            dragon.deadzoneDelayTimer = 0;
            turnToward(yawDiff);
            return;
        }

        if (dragon.inDeadzone) {
            if (Math.abs(yawDiff) > DEADZONE_ANGLE) {
                // Any tick back inside the deadzone resets the counter, so the look must hold for
                // 10 ticks in a row.
                dragon.deadzoneDelayTimer++;
                if (dragon.deadzoneDelayTimer >= DEADZONE_DELAY_TICKS) {
                    dragon.inDeadzone = false;
                    dragon.deadzoneDelayTimer = 0;
                }
            } else {
                dragon.deadzoneDelayTimer = 0;
            }
        } else {
            turnToward(yawDiff);
            // The yaw is read again because turnToward just changed it.
            if (Math.abs(Mth.m_14177_(rider.m_146908_() - dragon.m_146908_())) < REALIGNED_ANGLE) {
                dragon.inDeadzone = true;
            }
        }
    }

    /**
     * Turns by at most the turn rate this tick. In flight higher throttle turns slower, as the
     * roll limit does: turnRate / (1 + throttle × turnInertia).
     */
    private void turnToward(float yawDiff) {
        DragonStatSheet stats = dragon.getStatSheet();
        float maxTurn = stats.turnRate;
        if (dragon.isFlying()) {
            // Example: turnRate 10, throttle 1 and turnInertia 0.5 give 10 / 1.5 ≈ 6.7° per tick.
            maxTurn = (float) (stats.turnRate / (1.0 + dragon.getThrottleLevel() * stats.turnInertia));
        }
        float step = Mth.m_14036_(yawDiff, -maxTurn, maxTurn);
        float newYaw = dragon.m_146908_() + step;
        dragon.m_146922_(newYaw);
        // f_20883_ and f_20885_ get the same yaw, so they do not lag behind the entity yaw.
        dragon.f_20883_ = newYaw;
        dragon.f_20885_ = newYaw;
    }

    private static float wrapRadians(float angle) {
        // 2π as a float. The result lies in [−π, π), and a far-off angle takes one loop pass per
        // turn.
        final float PI_2 = 6.2831855f;
        while (angle < -Math.PI) angle += PI_2;
        while (angle >= Math.PI) angle -= PI_2;
        return angle;
    }
}
