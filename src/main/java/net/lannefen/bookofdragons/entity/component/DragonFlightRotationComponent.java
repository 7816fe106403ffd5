/*
 * Keeps a dragon's flight attitude as a 3×3 rotation matrix and turns it back into the entity's
 * pitch, yaw and roll. Rider input enters through changeFlightLook, which checks and scales it and
 * adds it to pending totals. flushPendingInput runs those totals through the turn-limit, banking,
 * auto-level, roll-resistance and smoothing modifiers, but only while rolling is enabled, and
 * hands the result to applyRotation. applyRotation turns the matrix about the dragon's own axes
 * and reads the forward and up vectors back into angles. It writes those angles to the dragon and,
 * outside free-look, to its rider. tick takes snapshots of the matrix and roll so rendering can
 * interpolate, and save and load carry the matrix as a quaternion.
 */
package net.lannefen.bookofdragons.entity.component;

import net.lannefen.bookofdragons.config.ModClientConfig;
import net.lannefen.bookofdragons.entity.base.dragon.DragonBase;
import net.lannefen.bookofdragons.entity.base.dragon.DragonFlyingRideableBase;
import net.lannefen.bookofdragons.flight.rotation.DragonRotationContext;
import net.lannefen.bookofdragons.flight.rotation.DragonRotationInstant;
import net.lannefen.bookofdragons.flight.rotation.DragonRotationModifiers;
import net.lannefen.bookofdragons.network.ControlNetwork;
import net.lannefen.bookofdragons.network.message.ControlMessageDragonRoll;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.util.Mth;
import net.minecraft.util.SmoothDouble;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

import org.joml.Matrix3f;
import org.joml.Quaternionf;
import org.joml.Vector3f;

/**
 * Manages dragon flight rotation using rotation matrices to eliminate gimbal lock.
 * Handles steering input, smooth orientation interpolation, and rolling.
 * Maintains and interpolates the rotation matrix to ensure continuous directional flow.
 */
public class DragonFlightRotationComponent implements IDragonComponent {

    // --- State maintained to avoid gimbal lock ---
    private final Matrix3f orientation = new Matrix3f();
    /**
     * Snapshot of orientation taken in tick and at initialisation; getRenderOrientation slerps
     * from it to the live matrix.
     */
    private final Matrix3f prevOrientation = new Matrix3f();
    /**
     * False until the matrix is built from the entity angles or loaded; applyRotation builds it
     * lazily, and setRolling clears it so the next rotation starts from the angles the dragon has
     * at that moment.
     */
    private boolean orientationInitialized = false;
    /**
     * Counts applyRotation calls; every 20th call re-orthonormalises the matrix.
     */
    private int normalizeCounter = 0;
    /**
     * Roll in degrees, derived by applyRotation or set by setRoll and load; prevRoll holds the
     * value before the latest step or tick, for interpolation.
     */
    private float roll = 0.0f;
    private float prevRoll = 0.0f;

    protected DragonBase dragon;

    /**
     * Gate for flushPendingInput: while false, accumulated input is thrown away and the matrix is
     * not driven by input.
     */
    private boolean isRolling = false;
    /**
     * Smoothing state is handed to the smoothing modifier and kept in fields so it carries over
     * between flushes.
     */
    private final SmoothDouble pitchSmoother = new SmoothDouble();
    private final SmoothDouble yawSmoother = new SmoothDouble();
    private final SmoothDouble rollSmoother = new SmoothDouble();

    /**
     * Counts applied flushes; every third one sends the roll to the server.
     */
    private int syncCounter = 0;
    /**
     * Ticks left in which the rider's view is eased back to the dragon's after free-look ends;
     * tick sets it to 25 and counts it down.
     */
    private int freeLookExitTimer = 0;
    /**
     * Free-look state from the previous tick, used to detect the tick in which free-look ends.
     */
    private boolean wasFreeLooking = false;
    /**
     * Set when this instance applies its own flushed input and cleared when rolling stops; while
     * set, getRenderOrientation shows the live matrix without interpolation.
     */
    private boolean localPlayerDriving = false;

    // ─── Input accumulator ────────────────────────────────────────────────────
    // Inputs added by changeFlightLook() between flushes. All accumulated values
    // are passed together through the modifier pipeline by flushPendingInput().
    private double pendingInputPitch = 0.0;
    private double pendingInputYaw   = 0.0;
    private double pendingInputRoll  = 0.0;

    private static final float DEG_TO_RAD = 0.017453292F;
    private static final float RAD_TO_DEG = 57.295776F;

    @Override
    public void onAttach(DragonBase host) {
        this.dragon = host;
    }

    /**
     * Initializes a rotation matrix from current Minecraft Euler angles.
     */
    private void initializeOrientation() {
        float mcYaw = dragon.m_146908_();
        float mcPitch = dragon.m_146909_();
        float mcRoll = this.roll;

        // The matrix is built in Y, then X, then Z order with the signs flipped and yaw offset by
        // 180°, the mapping that getStableCameraAngles inverts; for example, yaw 30 gives a Y
        // rotation of 150°.
        orientation.identity();
        orientation.rotateY(-(mcYaw - 180.0f) * DEG_TO_RAD);
        orientation.rotateX(-mcPitch * DEG_TO_RAD);
        orientation.rotateZ(-mcRoll * DEG_TO_RAD);

        // Both snapshots start equal so the first rendered frame doesn't slerp from a stale
        // matrix.
        prevOrientation.set(orientation);
        orientationInitialized = true;
    }

    /**
     * Normalizes the rotation matrix to prevent drifting (orthogonality check).
     */
    private void normalizeOrientation() {
        // setFromUnnormalized accepts axes whose length has drifted; normalising the quaternion
        // and writing it back leaves a pure rotation in the matrix again.
        Quaternionf q = new Quaternionf().setFromUnnormalized(orientation);
        q.normalize();
        q.get(orientation);
    }

    /**
     * Processes raw input from the player, applies helpers and sensitivity, and
     * accumulates the final rotation delta for the physics loop.
     * Applied as: Helpers (NaN fix) -> Raw Input -> Axis Lock -> Sensitivity -> Accumulate
     */
    public void changeFlightLook(double pitch, double yaw, double rollInput, double mouseDelta) {
        // Dragons that aren't DragonFlyingRideableBase ignore look input entirely, and nothing is
        // accumulated.
        if (!(dragon instanceof DragonFlyingRideableBase flyingDragon)) return;

        // Raw Input
        DragonRotationInstant rotDelta = new DragonRotationInstant(pitch, yaw, rollInput);

        float currentRoll = getRoll();
        DragonRotationInstant currentRotation = new DragonRotationInstant(dragon.m_146909_(), dragon.m_146908_(), currentRoll);
        // mouseDelta fills the context slot that flushPendingInput fills with frameDelta.
        DragonRotationContext context = new DragonRotationContext(currentRotation, rotDelta, mouseDelta, flyingDragon);

        // Helper: Resolve NaN Input immediately
        context.useModifier(DragonRotationModifiers.fixNaN("INPUT"));

        // Axis Lock
        context.useModifier(DragonRotationModifiers.configureAxes(false));
        context.useModifier(DragonRotationModifiers.fixNaN("AXES"));

        // Apply Sensitivity
        double dragonSens = ModClientConfig.INSTANCE.dragonMouseSensitivity.get();
        context.useModifier(DragonRotationModifiers.applySensitivity(dragonSens, 1.0, dragonSens));
        context.useModifier(DragonRotationModifiers.fixNaN("SENSITIVITY"));

        // Accumulate — flushPendingInput() runs the rest of the pipeline
        rotDelta = context.getRotationDelta();
        // Calls between flushes add up: two calls that yield pitch deltas of 2 and 3 leave 5
        // pending. The totals are already scaled by sensitivity, so the flush does not scale them
        // again.
        this.pendingInputPitch += rotDelta.pitch();
        this.pendingInputYaw   += rotDelta.yaw();
        this.pendingInputRoll  += rotDelta.roll();
    }

    /**
     * Passes accumulated input through the physics modifier pipeline and applies it.
     *
     * Skipped when the dragon is not rolling; the accumulators are cleared in that case
     * so stale input never builds up while rolling is inactive.
     *
     * @param frameDelta Frame delta passed to the rotation context and turn-rate limit.
     */
    public void flushPendingInput(float frameDelta) {
        if (!(dragon instanceof DragonFlyingRideableBase flyingDragon)) return;

        // Only process while rolling is active
        if (!isRolling) {
            // Clear accumulated input
            pendingInputPitch = 0.0;
            pendingInputYaw = 0.0;
            pendingInputRoll = 0.0;
            return;
        }

        // Marks this instance as the local driver so rendering switches to the live matrix.
        this.localPlayerDriving = true;

        double pitchIn = pendingInputPitch;
        double yawIn   = pendingInputYaw;
        double rollIn  = pendingInputRoll;
        // Totals are copied and zeroed before the pipeline runs, so input that arrives afterwards
        // starts a fresh batch.
        pendingInputPitch = 0.0;
        pendingInputYaw   = 0.0;
        pendingInputRoll  = 0.0;

        float currentRoll = getRoll();
        DragonRotationInstant currentRotation = new DragonRotationInstant(dragon.m_146909_(), dragon.m_146908_(), currentRoll);

        // Input is already sensitivity-scaled from changeFlightLook.
        DragonRotationInstant rotDelta = new DragonRotationInstant(pitchIn, yawIn, rollIn);

        // ── Build rotation context ───────────────────────────────────────────
        DragonRotationContext context = new DragonRotationContext(currentRotation, rotDelta, frameDelta, flyingDragon);

        // ── 1. Cap total turn magnitude first ────────────────────────────────
        context.useModifier(DragonRotationModifiers.applyTurnRateLimitNormalised(flyingDragon, frameDelta));

        // ── 2. Banking (steering-driven) ─────────────────────────────────────
        double bankingStrength = flyingDragon.getStatSheet().bankingStrength;
        context.useModifier(DragonRotationModifiers.banking(bankingStrength, flyingDragon));

        // ── 3. Auto-level ────────────────────────────────────────────────────
        double autoLevelPitch = flyingDragon.getStatSheet().autoLevelPitchStrength;
        double autoLevelRoll  = flyingDragon.getStatSheet().autoLevelRollStrength;
        context.useModifier(DragonRotationModifiers.autoLevel(autoLevelPitch, autoLevelRoll));

        // ── 4. Roll resistance ───────────────────────────────────────────────
        context.useModifier(DragonRotationModifiers.rollResistance(flyingDragon));

        // ── 5. Smoothing ─────────────────────────────────────────────────────
        context.useModifier(DragonRotationModifiers.smoothing(pitchSmoother, yawSmoother, rollSmoother, 0.15));

        // ── 6. Final NaN guard ───────────────────────────────────────────────
        context.useModifier(DragonRotationModifiers.fixNaN("FINAL"));

        // ── Apply rotation to dragon entity ──────────────────────────────────
        rotDelta = context.getRotationDelta();
        // The result is a relative change in degrees; applyRotation multiplies it by the dragon's
        // turn rates before it rotates the matrix.
        applyRotation((float) rotDelta.pitch(), (float) rotDelta.yaw(), (float) rotDelta.roll(), false);

        // ── Throttled server sync ─────────────────────────────────────────────
        syncCounter++;
        // Flushes 1 and 2 send nothing, and flush 3 sends and resets the counter. isRolling is
        // always true here because the non-rolling case has already returned.
        if (syncCounter >= 3) {
            syncCounter = 0;
            ControlNetwork.INSTANCE.sendToServer(new ControlMessageDragonRoll(isRolling, roll));
        }
    }

    // --- API for applying rotations using Quaternions/Matrices ---//

    /**
     * Applies relative input rotation (in degrees) to the current orientation.
     */
    public void applyRotation(float pitch, float yaw, float rollInput) {
        applyRotation(pitch, yaw, rollInput, false);
    }

    public void applyRotation(float pitch, float yaw, float rollInput, boolean isBungee) {
        // The matrix is built from the entity angles on first use, and again on first use after
        // setRolling re-enters rolling.
        if (!orientationInitialized) {
            initializeOrientation();
        }

        float currentPitch = dragon.m_146909_();
        float currentYaw = dragon.m_146908_();
        float pitchRate = dragon.getStatSheet().pitchRate;
        float yawRate = dragon.getStatSheet().yawRate;

        // Turn authority scales with the speed envelope per axis
        double speedEnvelope = DragonRotationModifiers.computeSpeedEnvelope((DragonFlyingRideableBase) dragon);
        // With speedEnvelope 0.5, pitch gets 0.65, yaw 0.725 and roll 0.54 of full authority; roll
        // has the widest span, from 0.08 at envelope 0.
        double pitchAeroFactor = 0.3 + (speedEnvelope * 0.7);   // 30–100%
        double yawAeroFactor   = 0.45 + (speedEnvelope * 0.55); // 45–100%

        double rollAeroFactor = 0.08 + (speedEnvelope * 0.92);

        // Turn inertia: higher throttle reduces the turn rate
        double throttle = ((DragonFlyingRideableBase) dragon).getThrottleLevel();
        // With throttle 1 and turnInertia 0.5 the penalty is 1/(1 + 1.5) = 0.4; at throttle 0 it
        // is 1.
        double speedPenalty = 1.0 / (1.0 + throttle * dragon.getStatSheet().turnInertia * 3.0);

        double actualPitchRate = pitchRate * pitchAeroFactor * speedPenalty;
        double actualYawRate   = yawRate * yawAeroFactor * speedPenalty;
        double rollRate = rollAeroFactor * speedPenalty;

        // Roll has no per-dragon rate, only the aero and throttle factors. The signs are negated
        // to match the convention used when the matrix was built.
        float pitchRad = (float) (-actualPitchRate * pitch * DEG_TO_RAD);
        float yawRad   = (float) (-actualYawRate   * yaw   * DEG_TO_RAD);
        float rollRad = (float) (-rollRate * rollInput * DEG_TO_RAD);

        // JOML's rotateX, rotateY and rotateZ multiply on the right, so each turn is about the
        // dragon's current local axes rather than world axes; this lets it pitch through vertical
        // or roll inverted without Euler-angle singularities.
        orientation.rotateX(pitchRad);
        orientation.rotateY(yawRad);
        orientation.rotateZ(rollRad);

        normalizeCounter++;
        // Re-orthonormalising every 20 calls keeps float error from repeated multiplications from
        // building up into a skewed matrix.
        if (normalizeCounter >= 20) {
            normalizeCounter = 0;
            normalizeOrientation();
        }

        // Local −Z is the nose direction. Pitch comes from its vertical part, clamped to [-1, 1]
        // so that float error can't push asin outside its domain and return NaN.
        Vector3f forward = orientation.transform(new Vector3f(0, 0, -1), new Vector3f());

        float newPitch = (float) Math.toDegrees(Math.asin(Mth.m_14036_(-forward.y, -1.0f, 1.0f)));

        double horizontalLen = Math.sqrt(forward.x * forward.x + forward.z * forward.z);
        // Below a horizontal length of 0.08, with the nose within about 4.6° of straight up or
        // down, yaw and roll are ill-defined, so the previous yaw and roll are kept instead of
        // jumping.
        final double HORIZONTAL_LEN_THRESHOLD = 0.08;
        float rawYaw = (float) Math.toDegrees(Math.atan2(-forward.x, forward.z));
        float newYaw = horizontalLen > HORIZONTAL_LEN_THRESHOLD ? rawYaw : currentYaw;

        Vector3f up = orientation.transform(new Vector3f(0, 1, 0), new Vector3f());
        float newRoll;
        if (horizontalLen > HORIZONTAL_LEN_THRESHOLD) {
            Vector3f worldUp     = new Vector3f(0, 1, 0);
            // neutralUp is world up with its component along the nose removed, and neutralRight
            // completes that unrolled frame. Roll is the angle of the real up vector within it: up
            // equal to neutralUp gives 0°, and up equal to neutralRight gives 90°.
            Vector3f neutralUp   = new Vector3f(worldUp).sub(new Vector3f(forward).mul(worldUp.dot(forward))).normalize();
            Vector3f neutralRight = new Vector3f(forward).cross(worldUp).normalize();
            newRoll = (float) Math.toDegrees(Math.atan2(up.dot(neutralRight), up.dot(neutralUp)));
        } else {
            newRoll = this.roll;
        }

        float newPitchClamped = Mth.m_14036_(newPitch, -90.0F, 90.0F);
        // The change from the old angles is also added to f_19860_, f_19859_ and f_20884_ to
        // f_20886_, so each keeps its offset from the dragon's angle instead of snapping.
        float deltaPitch = newPitchClamped - currentPitch;
        float deltaYaw   = Mth.m_14177_(newYaw - currentYaw);
        dragon.m_146926_(newPitchClamped);
        dragon.f_19860_ += deltaPitch;
        dragon.m_146922_(currentYaw + deltaYaw);
        dragon.f_19859_ += deltaYaw;

        dragon.f_20883_ = dragon.m_146908_();
        dragon.f_20884_ += deltaYaw;
        dragon.f_20885_ += deltaYaw;
        dragon.f_20886_ += deltaYaw;

        LivingEntity livingEntity = dragon.m_6688_();
        // The controlling entity is only turned when it is a player who is not free-looking.
        if (livingEntity instanceof Player rider) {
            boolean isFreeLooking = false;
            if (dragon instanceof DragonFlyingRideableBase flying) {
                isFreeLooking = flying.isFreeLooking();
            }

            if (!isFreeLooking) {
                // While the countdown that tick starts after free-look ends is running, the
                // rider's view is eased toward the dragon's with factor 0.1 on each call instead
                // of jumping back; after that it is copied exactly.
                if (this.freeLookExitTimer > 0) {
                    float SPRING_DAMPING = 0.1f;
                    float smoothY = Mth.m_14189_(SPRING_DAMPING, rider.m_146908_(), dragon.m_146908_());
                    float smoothX = Mth.m_14189_(SPRING_DAMPING, rider.m_146909_(), dragon.m_146909_());
                    rider.m_146922_(smoothY);
                    rider.m_146926_(smoothX);
                } else {
                    rider.m_146926_(dragon.m_146909_());
                    rider.m_146922_(dragon.m_146908_());
                    rider.f_19860_ = dragon.f_19860_;
                    rider.f_19859_ = dragon.f_19859_;
                }
            }
        }

        // prevRoll takes the roll from before this step, so getRoll(float) interpolates across the
        // latest rotation.
        this.prevRoll = this.roll;
        this.roll = Mth.m_14177_(newRoll);
    }

    /**
     * Per-tick update of the previous orientation snapshot and the free-look exit timer.
     */
    public void tick() {
        // Snapshot taken at tick start: the slerp in getRenderOrientation and the roll
        // interpolation run from here to whatever applyRotation sets later.
        this.prevRoll = this.roll;
        if (orientationInitialized) {
            prevOrientation.set(orientation);
        }

        if (dragon instanceof DragonFlyingRideableBase flying) {
            boolean isFreeLooking = flying.isFreeLooking();

            // Only the change from free-looking to not free-looking starts the 25-tick countdown;
            // the decrement below runs in the same tick, so 24 ticks remain after it.
            if (this.wasFreeLooking && !isFreeLooking) {
                freeLookExitTimer = 25;
            }

            this.wasFreeLooking = isFreeLooking;
        }

        if (freeLookExitTimer > 0) {
            freeLookExitTimer--;
        }
    }

    /**
     * Computes the interpolated quaternion for smooth rendering rotation.
     */
    public Quaternionf getRenderOrientation(float partialTick) {
        if (!orientationInitialized) {
            // Without a matrix, the quaternion is built from the entity angles in the same Y-X-Z
            // order; −(yaw + 180°) here and −(yaw − 180°) in initializeOrientation differ by 360°,
            // which is the same rotation.
            return new Quaternionf().rotationYXZ(
                    -(dragon.m_146908_() + 180.0F) * DEG_TO_RAD,
                    -dragon.m_146909_() * DEG_TO_RAD,
                    -roll * DEG_TO_RAD
            );
        }

        // The driving instance updates the matrix as it flushes, so interpolating from the tick
        // snapshot would lag behind; the live matrix is returned as it is.
        if (this.localPlayerDriving) {
            return new Quaternionf().setFromUnnormalized(orientation);
        }

        Quaternionf qOld = new Quaternionf().setFromUnnormalized(prevOrientation);
        Quaternionf qNew = new Quaternionf().setFromUnnormalized(orientation);

        // Everyone else slerps from the last tick's snapshot to the current matrix by partialTick.
        return qOld.slerp(qNew, partialTick);
    }

    public float getRoll(float tickDelta) {
        if (tickDelta == 1.0f) return getRoll();
        return Mth.m_14179_(tickDelta, prevRoll, getRoll());
    }

    public float getRoll() {
        return roll;
    }

    /**
     * Returns stable Euler angles (yaw, pitch, roll) derived from the orientation matrix.
     * Use this for UI and camera to avoid gimbal lock flipping.
     */
    public float[] getStableCameraAngles() {
        if (!orientationInitialized) {
            return new float[]{dragon.m_146908_(), dragon.m_146909_(), roll};
        }

        // Inverts the mapping of initializeOrientation: a Y angle of 150° gives yaw 180 − 150 =
        // 30, and pitch and roll just flip sign.
        Quaternionf q = new Quaternionf().setFromUnnormalized(orientation);
        Vector3f euler = q.getEulerAnglesYXZ(new Vector3f());
        float stableYaw = Mth.m_14177_(180.0f - euler.y * RAD_TO_DEG);
        float stablePitch = -euler.x * RAD_TO_DEG;
        float stableRoll = -euler.z * RAD_TO_DEG;
        return new float[]{stableYaw, stablePitch, stableRoll};
    }

    /**
     * Sets the roll angle directly.
     */
    public void setRoll(float roll) {
        // NaN and infinite values are ignored and roll stays unchanged. prevRoll is set as well,
        // so there is no interpolated sweep to the new value.
        if (!Float.isFinite(roll)) return;
        this.roll = Mth.m_14177_(roll);
        this.prevRoll = this.roll;
    }

    public boolean isRolling() {
        return isRolling;
    }

    /**
     * Sets the rolling state. When entering rolling state, the orientation matrix is rebuilt on next use.
     */
    public void setRolling(boolean rolling) {
        // Only the change from off to on forces a rebuild, so the matrix restarts from the
        // dragon's current angles; repeated true calls keep the existing matrix.
        if (rolling && !this.isRolling) {
            orientationInitialized = false;
        }
        if (!rolling) {
            // Turning rolling off throws away pending input and hands rendering back to tick-based
            // interpolation.
            this.pendingInputPitch = 0.0;
            this.pendingInputYaw   = 0.0;
            this.pendingInputRoll  = 0.0;
            this.localPlayerDriving = false;

        }
        this.isRolling = rolling;
    }


    @Override
    public void save(CompoundTag tag) {
        tag.m_128350_("DragonRoll", roll);
        tag.m_128379_("DragonIsRolling", isRolling);

        // Save Matrix State
        if (orientationInitialized) {
            // The matrix is stored as a quaternion, four floats instead of nine, and only once it
            // has been built.
            Quaternionf q = new Quaternionf().setFromUnnormalized(orientation);
            tag.m_128350_("OrientX", q.x);
            tag.m_128350_("OrientY", q.y);
            tag.m_128350_("OrientZ", q.z);
            tag.m_128350_("OrientW", q.w);
        }
    }

    @Override
    public void load(CompoundTag tag) {
        roll = tag.m_128457_("DragonRoll");
        prevRoll = roll;
        isRolling = tag.m_128471_("DragonIsRolling");

        // Load Matrix State
        if (tag.m_128441_("OrientW")) {
            Quaternionf q = new Quaternionf(
                    tag.m_128457_("OrientX"),
                    tag.m_128457_("OrientY"),
                    tag.m_128457_("OrientZ"),
                    tag.m_128457_("OrientW")
            );
            // The quaternion is normalised again so stored values that aren't unit length still
            // give a pure rotation; without OrientW the matrix is left alone and built lazily
            // later.
            q.normalize();

            q.get(orientation);

            // prevOrientation is matched to the loaded matrix so the first render after loading
            // doesn't interpolate from an old matrix.
            prevOrientation.set(orientation);
            orientationInitialized = true;
        }
    }
}
