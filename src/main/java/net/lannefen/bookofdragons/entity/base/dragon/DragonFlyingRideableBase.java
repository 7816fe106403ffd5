/*
 * Drives a rideable flying dragon. It registers synced flags and floats for descent, free look,
 * yaw speed, normalized yaw, roll input, horizontal speed, pitch, roll and throttle, and saves
 * part of that state to NBT. Each tick it first checks for a free-look toggle, then the server
 * side works out yaw speed, roll input and normalized yaw and writes them to synced data, and both
 * sides then feed the synced roll input to RollComponent and tick DragonFlightRotationComponent.
 * The travel override turns rider input into strafe and forward values. While airborne it hands
 * them to LocomotionController; otherwise it handles ground and water movement itself.
 * executeTakeoff sets hasImpulse so that the next flight calculation is skipped and the launch
 * velocity can take effect.
 */
package net.lannefen.bookofdragons.entity.base.dragon;

import net.lannefen.bookofdragons.client.debug.DragonDataflowLogger;
import net.lannefen.bookofdragons.client.render.dragon.DragonProceduralAnimator;
import net.lannefen.bookofdragons.client.render.vfx.DragonFlightParticleHelper;
import net.lannefen.bookofdragons.config.ModClientConfig;
import net.lannefen.bookofdragons.entity.ai.movement.AIMovementComponent;
import net.lannefen.bookofdragons.entity.animation.data.BoneAccessCache;
import net.lannefen.bookofdragons.entity.component.DragonFlightRotationComponent;
import net.lannefen.bookofdragons.entity.component.PositionHistoryComponent;
import net.lannefen.bookofdragons.entity.component.RiderInputComponent;
import net.lannefen.bookofdragons.entity.component.RollComponent;
import net.lannefen.bookofdragons.entity.component.ThrottleComponent;
import net.lannefen.bookofdragons.entity.state.DragonStateContext;
import net.lannefen.bookofdragons.entity.state.LocomotionController;
import net.lannefen.bookofdragons.entity.state.TransportMode;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.NotNull;

/**
 * Base class for rideable dragons with flight capabilities.
 * Can be ridden and controlled by players/mounts.
 */
public abstract class DragonFlyingRideableBase extends DragonBase {

    // ==================== DATA ACCESSORS ====================
    public static final float HOVER_SPEED_THRESHOLD = 0.15f;
    /**
     * Halves strafe when not flying, and backward input when neither flying nor backing up in the
     * air, so a full strafe of 1.0 becomes 0.5.
     */
    private static final float GROUND_MOVEMENT_PENALTY = 0.5f;
    /**
     * Every accessor below is registered against this class and given its default in m_8097_; the
     * getters and setters further down read and write it through f_19804_.
     */
    private static final EntityDataAccessor<Boolean> DATA_IS_GOING_DOWN = SynchedEntityData.m_135353_(DragonFlyingRideableBase.class, EntityDataSerializers.f_135035_);
    private static final EntityDataAccessor<Boolean> DATA_IS_FREE_LOOKING = SynchedEntityData.m_135353_(DragonFlyingRideableBase.class, EntityDataSerializers.f_135035_);
    private static final EntityDataAccessor<Float> DATA_YAW_SPEED = SynchedEntityData.m_135353_(DragonFlyingRideableBase.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Float> DATA_NORMALIZED_YAW = SynchedEntityData.m_135353_(DragonFlyingRideableBase.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Float> DATA_ROLL_INPUT = SynchedEntityData.m_135353_(DragonFlyingRideableBase.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Float> DATA_HORIZONTAL_SPEED = SynchedEntityData.m_135353_(DragonFlyingRideableBase.class, EntityDataSerializers.f_135029_);
    /**
     * Written in the riderless flight branch only when it differs from the calculated pitch by
     * more than 1 degree, and applied to the dragon on the client while it is ridden and m_6109_()
     * is false.
     */
    public static final EntityDataAccessor<Float> DATA_SYNCED_PITCH = SynchedEntityData.m_135353_(DragonFlyingRideableBase.class, EntityDataSerializers.f_135029_);
    /**
     * Published from the rotation component's roll while m_20160_() is true on the server side,
     * and copied back into that component on the client.
     */
    public static final EntityDataAccessor<Float> DATA_SYNCED_ROLL = SynchedEntityData.m_135353_(DragonFlyingRideableBase.class, EntityDataSerializers.f_135029_);
    /**
     * Always held within 0 to 2 because setThrottleLevel clamps every write.
     */
    public static final EntityDataAccessor<Float> DATA_THROTTLE_LEVEL = SynchedEntityData.m_135353_(DragonFlyingRideableBase.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Boolean> DATA_IS_ACCELERATING = SynchedEntityData.m_135353_(DragonFlyingRideableBase.class, EntityDataSerializers.f_135035_);
    private static final EntityDataAccessor<Boolean> DATA_IS_DECELERATING = SynchedEntityData.m_135353_(DragonFlyingRideableBase.class, EntityDataSerializers.f_135035_);

    /**
     * Only set through its setter or NBT here; the wing compensation code treats it as radians and
     * multiplies it by 57.295776 to get degrees.
     */
    private float smoothedRoll = 0.0f;
    private float smoothedPitch = 0.0f;

    // ==================== STATE VARIABLES ====================

    public int deadzoneDelayTimer = 0;
    public boolean inDeadzone = true;
    /**
     * Set to TRANSITION_DURATION when free look toggles and decreased by one per call of m_8119_.
     * While it is nonzero, target roll and the rider's normalized yaw are held at zero.
     */
    private int flightModeTransitionTimer = 0;
    /**
     * Holds the barrel-roll angle at the moment free look toggled, or 0 if the dragon was not
     * rolling; it is only read through its getter.
     */
    private float capturedTransitionRoll = 0.0f;
    /**
     * Not saved, so a dragon loaded with IsFreeLooking true sees a change on its first tick and
     * starts a transition.
     */
    private boolean wasFreeLookingOnLastTick = false;

    /**
     * Counted in calls of m_8119_, not in time.
     */
    public static final int TRANSITION_DURATION = 15;
    public static final String[] CHAIN_PREFIXES = {"", "left_", "right_"};
    /**
     * Only stored and exposed through accessors; nothing in this class counts them down.
     */
    private int leftWingFlapCooldown = 0;
    private int rightWingFlapCooldown = 0;

    // ==================== LOCOMOTION CONTROLLER ====================
    private final LocomotionController locomotionController;

    // ==================== CONSTRUCTOR ====================

    public DragonFlyingRideableBase(EntityType<? extends TamableAnimal> entityType, Level level) {
        super(entityType, level);
        // Built after super so that the controller receives a fully constructed base; the flight
        // and deadzone helpers below delegate to it.
        this.locomotionController = new LocomotionController(this);
    }

    /**
     * Returns the inherited stateContext unchanged.
     */
    @Override
    public DragonStateContext getStateContext() {
        return this.stateContext;
    }

    // ==================== SYNCHED DATA ====================

    @Override
    protected void m_8097_() {
        // super runs first so the base accessors are defined before this class adds its own; each
        // accessor declared above gets a default here before any getter reads it.
        super.m_8097_();
        this.f_19804_.m_135372_(DATA_IS_GOING_DOWN, false);
        this.f_19804_.m_135372_(DATA_IS_FREE_LOOKING, false);
        this.f_19804_.m_135372_(DATA_YAW_SPEED, 0.0f);
        this.f_19804_.m_135372_(DATA_NORMALIZED_YAW, 0.0f);
        this.f_19804_.m_135372_(DATA_ROLL_INPUT, 0.0f);
        this.f_19804_.m_135372_(DATA_HORIZONTAL_SPEED, 0.0f);
        this.f_19804_.m_135372_(DATA_SYNCED_PITCH, 0.0f);
        this.f_19804_.m_135372_(DATA_SYNCED_ROLL, 0.0f);
        this.f_19804_.m_135372_(DATA_THROTTLE_LEVEL, 0.0f);
        this.f_19804_.m_135372_(DATA_IS_ACCELERATING, false);
        this.f_19804_.m_135372_(DATA_IS_DECELERATING, false);
    }

    /**
     * Reads the raw synced value, which can lag the calculated pitch by up to the 1-degree write
     * threshold.
     */
    public float getSyncedPitch() {
        return this.f_19804_.m_135370_(DATA_SYNCED_PITCH);
    }

    // ==================== NBT SERIALIZATION ====================
    @Override
    public void m_7380_(@NotNull CompoundTag compound) {
        // Writes the two flags, the smoothed roll and pitch, and the throttle; RollComponent adds
        // its own entries to the same compound. Yaw speed, normalized yaw and roll input are not
        // saved because each tick recomputes them.
        super.m_7380_(compound);
        compound.m_128379_("IsGoingDown", this.isGoingDown());
        compound.m_128379_("IsFreeLooking", this.isFreeLooking());
        compound.m_128350_("SmoothedRoll", this.smoothedRoll);
        compound.m_128350_("SmoothedPitch", this.smoothedPitch);
        compound.m_128350_("ThrottleLevel", this.getThrottleLevel());
        this.componentRegistry.get(RollComponent.class).save(compound);
    }

    /**
     * Reads back the keys written by m_7380_; the throttle passes through setThrottleLevel, so a
     * stored 2.5 loads as 2.
     */
    @Override
    public void m_7378_(@NotNull CompoundTag compound) {
        super.m_7378_(compound);
        this.setGoingDown(compound.m_128471_("IsGoingDown"));
        this.setFreeLooking(compound.m_128471_("IsFreeLooking"));
        this.smoothedRoll = compound.m_128457_("SmoothedRoll");
        this.smoothedPitch = compound.m_128457_("SmoothedPitch");
        this.setThrottleLevel(compound.m_128457_("ThrottleLevel"));
        this.componentRegistry.get(RollComponent.class).load(compound);
    }

    // ==================== TICK ====================

    @Override
    public void m_8119_() {
        // Free Look Transition
        boolean freeLook = this.isFreeLooking();
        // Any change of free look in either direction restarts the transition.
        if (freeLook != this.wasFreeLookingOnLastTick) {
            this.flightModeTransitionTimer = TRANSITION_DURATION;
            DragonFlightRotationComponent dfrcTrans =
                    this.componentRegistry.get(DragonFlightRotationComponent.class);
            // The roll is captured only when a barrel roll is active, so the transition starts
            // from that angle rather than from 0.
            if (dfrcTrans != null && dfrcTrans.isRolling()) {
                this.capturedTransitionRoll = dfrcTrans.getRoll();
            } else {
                this.capturedTransitionRoll = 0.0f;
            }
            this.wasFreeLookingOnLastTick = freeLook;
            if (dfrcTrans != null) {
                boolean canBarrelRoll = ModClientConfig.isBarrelRollEnabled();
                // Rolling is allowed only while flying, with m_20160_() true, barrel roll enabled
                // in config and free look off.
                dfrcTrans.setRolling(this.isFlying() && this.m_20160_() && canBarrelRoll && !freeLook);
            }
        }

        // Counts down to 0 and stops there, so the checks against 0 below become true once 15
        // ticks have passed.
        if (this.flightModeTransitionTimer > 0) {
            this.flightModeTransitionTimer--;
        }

        // The base tick runs after the transition bookkeeping; position history is then recorded
        // once per tick for getLatencyPos.
        super.m_8119_();
        this.componentRegistry.get(PositionHistoryComponent.class).recordTick();

        // Yaw/Roll calculation
        if (!this.m_9236_().m_5776_()) {
            // Both stay 0 when a rider is present during a barrel roll, so no steering is
            // published while rolling.
            float yawSpeed = 0.0f;
            float rollInput = 0.0f;

            if (this.isFlying()) {
                boolean isRolling = false;
                DragonFlightRotationComponent rotationComponent =
                        this.componentRegistry.get(DragonFlightRotationComponent.class);
                if (rotationComponent != null) {
                    isRolling = rotationComponent.isRolling();
                }
                LivingEntity rider = this.m_6688_();

                // Rider steering is skipped during a barrel roll; the riderless case is handled
                // separately below.
                if (rider != null && !isRolling) {
                    double throttle = this.getThrottleLevel();
                    float dynamicBaseTurnSpeed = this.getStatSheet().turnRate;
                    float dynamicTurnSpeedInertiaFactor = this.getStatSheet().turnInertia;
                    float dynamicYawDifferenceRollFactor = this.getStatSheet().aerialRoll;

                    // Braking Bonus
                    float brakingBonus = 1.0f;
                    if (this.isGoingDown()) {
                        brakingBonus = 1.5f;
                    }
                    // For example, with turnRate 6, turnInertia 0.5 and throttle 2 the limit is 6
                    // / (1 + 1) = 3; when going down it becomes 4.5. At throttle 0 it is the full
                    // 6.
                    float maxAllowedRollSpeed = brakingBonus *
                            (float) (dynamicBaseTurnSpeed / (1.0 + (throttle * dynamicTurnSpeedInertiaFactor)));

                    // Calculate Raw Roll
                    float yawDifference = Mth.m_14177_(rider.m_146908_() - this.m_146908_());

                    // Disable Roll if Stationary or Free Looking
                    float targetRoll = 0.0f;
                    RiderInputComponent riderInput = this.componentRegistry.get(RiderInputComponent.class);
                    // Counts as moving when forward input is above 0.1 or the throttle alone is
                    // above 0.1, so a cruising dragon still banks with no key held.
                    boolean isEffectivelyMovingForward = riderInput.getForward() > 0.1f || this.getThrottleLevel() > 0.1f;

                    // Roll stays 0 while free looking or during a transition, so looking around
                    // does not bank the dragon.
                    if (isEffectivelyMovingForward && !this.isFreeLooking() && this.flightModeTransitionTimer == 0) {
                        targetRoll = yawDifference * dynamicYawDifferenceRollFactor;
                    }

                    // For example, a yaw difference of 30 with aerialRoll 0.2 gives 6, which is
                    // then limited to 4.5 when going down at throttle 2.
                    float limitedRoll = Mth.m_14036_(targetRoll, -maxAllowedRollSpeed, maxAllowedRollSpeed);

                    // RollComponent steering decision
                    RollComponent rollComponent = this.componentRegistry.get(RollComponent.class);
                    boolean canBarrelRoll = ModClientConfig.isBarrelRollEnabled();
                    // Above HOVER_SPEED_THRESHOLD (0.15) the dragon counts as cruising.
                    boolean isCruising = this.getThrottleLevel() > HOVER_SPEED_THRESHOLD;

                    // RollComponent makes the final choice of roll input and yaw speed from rider
                    // input, throttle, config and the limited roll.
                    RollComponent.SteeringResult steering = rollComponent.decideSteering(
                            riderInput, throttle, canBarrelRoll, isCruising, limitedRoll);

                    rollInput = steering.rollInput();
                    yawSpeed = steering.yawSpeed();
                } else if (rider == null) {
                    // Without a rider, yaw speed is the change in yaw since f_19859_.
                    yawSpeed = Mth.m_14177_(this.m_146908_() - this.f_19859_);
                }

            } else {
                // When not flying, yaw speed is measured the same way, whether ridden or not.
                yawSpeed = Mth.m_14177_(this.m_146908_() - this.f_19859_);
            }

            // These writes go to synced data, so clients read the server-side values through the
            // getters.
            this.setYawSpeed(yawSpeed);
            this.setRollInput(rollInput);
            float normalizedYaw = 0.0f;

            // Normalized yaw stays 0 when not flying, and when a rider is free looking or a
            // transition is running.
            if (this.isFlying()) {
                LivingEntity riderForNorm = this.m_6688_();
                if (riderForNorm != null && !this.isFreeLooking() && this.flightModeTransitionTimer == 0) {
                    // Player control (Calculated locally)
                    float normYawDiff = Mth.m_14177_(riderForNorm.m_146908_() - this.m_146908_());
                    float maxSteeringAngle = 45.0f;
                    // For example, a rider looking 20 degrees off the heading gives 20 / 45 ≈
                    // 0.44; 90 degrees is limited to 1.
                    normalizedYaw = Mth.m_14036_(normYawDiff / maxSteeringAngle, -1.0f, 1.0f);
                } else if (riderForNorm == null) {
                    // AI Control (Read & Smooth)

                    // 1. Read current state (Server authority)
                    AIMovementComponent aiMove = this.getAIMovement();
                    // Without an AI movement component the target is the current yaw, which makes
                    // the difference 0 so the deadzone below zeroes the result.
                    float targetYaw = (aiMove != null) ? aiMove.getLastCalculatedTargetYaw() : this.m_146908_();

                    // 2. Calculate raw steering angle (-1.0 to 1.0)
                    float normYawDiff = Mth.m_14177_(targetYaw - this.m_146908_());
                    float maxSteeringAngle = 45.0f;
                    float rawNormalizedYaw = Mth.m_14036_(normYawDiff / maxSteeringAngle, -1.0f, 1.0f);

                    // 3. Apply Smoothing
                    // We get the CURRENT value generated 1 tick ago and smooth towards the target.
                    float currentNormYaw = this.getNormalizedYaw();
                    float smoothing = 0.08f;

                    // Moves 8% of the way from last tick's synced value toward the raw target;
                    // starting at 0 with a target of 1, it gives 0.08 and then about 0.154 on the
                    // next tick.
                    normalizedYaw = Mth.m_14179_(smoothing, currentNormYaw, rawNormalizedYaw);

                    // Deadzone to stop micro-drifting
                    if (Math.abs(normYawDiff) < 1.0f) normalizedYaw = 0.0f;
                    // If the dragon is practically stationary horizontally, flatten the steering input.
                    Vec3 aiVel = this.m_20184_();
                    // 0.0225 is 0.15 squared, so any horizontal speed below HOVER_SPEED_THRESHOLD
                    // flattens the steering.
                    if (aiVel.f_82479_ * aiVel.f_82479_ + aiVel.f_82481_ * aiVel.f_82481_ < 0.0225f) {
                        normalizedYaw = 0.0f;
                    }
                    // Pitch sync
                    float currentPitch = this.f_19804_.m_135370_(DATA_SYNCED_PITCH);
                    // Pitch is published only in this riderless branch; the 1-degree threshold
                    // avoids a sync write on every small change.
                    float targetPitch = this.stateContext.getCalculatedPitch();
                    // Only sync if difference > threshold
                    if (Math.abs(currentPitch - targetPitch) > 1.0f) {
                        this.f_19804_.m_135381_(DATA_SYNCED_PITCH, targetPitch);
                    }
                }
            }
            // Written every server tick, including the zero cases, so a stale steering value never
            // persists.
            this.setNormalizedYaw(normalizedYaw);
        }

        // The code below runs on both sides, so accumulation reads the synced roll input rather
        // than the server's locals.
        boolean canBarrelRoll = ModClientConfig.isBarrelRollEnabled();
        // RollComponent — Barrel roll accumulation per tick
        this.componentRegistry.get(RollComponent.class).tickRollAccumulation(
                this.getRollInput(), this.isFlying(), this.m_20096_(), this.getThrottleLevel());

        // DragonFlightRotationComponent — smooth rolling
        DragonFlightRotationComponent rotationComponent =
                this.componentRegistry.get(DragonFlightRotationComponent.class);
        if (rotationComponent != null) {
            rotationComponent.tick();
            // This setRolling runs every tick after rotationComponent.tick(), so barrel rolling ends
            // as soon as the dragon lands, loses its rider, enters free look or the config turns it
            // off.
            rotationComponent.setRolling(this.isFlying() && this.m_20160_() && canBarrelRoll && !this.isFreeLooking());
        }


        // Only on the client, while flying, and only when the animator's compensation flag is on.
        if (this.m_9236_().m_5776_() && this.isFlying() && DragonProceduralAnimator.DYNAMIC_WING_COMPENSATION) {
            BoneAccessCache cache = this.getBoneAccessCache();
            float rollDeg = 0.0f;
            DragonFlightRotationComponent rotComp = this.componentRegistry.get(DragonFlightRotationComponent.class);
            // Uses the rotation component's roll in degrees during a barrel roll; otherwise it
            // converts the smoothed roll from radians.
            if (rotComp != null && rotComp.isRolling()) {
                rollDeg = net.minecraft.util.Mth.m_14177_(rotComp.getRoll());
            } else {
                rollDeg = this.getSmoothedRoll() * 57.295776f;
            }

            // Calculate distance to ground to prevent wingtips from clipping the floor during rolls
            if (Math.abs(rollDeg) > 10.0f) {
                // 0.017453292 is π/180, so this gives yaw in radians.
                float yawRads = this.m_146908_() * 0.017453292f;
                net.minecraft.world.phys.Vec3 downAndOut = new net.minecraft.world.phys.Vec3(0, -1, 0);
                float sideFactor = 1.0f; // Max lateral split
                // The sign of the roll picks which side of the horizontal vector (cos yaw, 0, sin
                // yaw) the ray leans toward.
                float sideMultiplier = (rollDeg > 0) ? -sideFactor : sideFactor;
                net.minecraft.world.phys.Vec3 sideVec = new net.minecraft.world.phys.Vec3(
                        Math.cos(yawRads) * sideMultiplier, 0, Math.sin(yawRads) * sideMultiplier);

                // Down plus a unit side vector, normalized, slants the ray at 45 degrees; a side
                // vector of (1, 0, 0) gives about (0.707, -0.707, 0).
                net.minecraft.world.phys.Vec3 castDir = downAndOut.m_82549_(sideVec).m_82541_();
                float maxDist = 12.0f;
                // The ray starts at half body height and runs up to 12 blocks, ignoring fluids.
                net.minecraft.world.phys.Vec3 start = this.m_20182_().m_82520_(0, this.m_20206_() * 0.5, 0);
                net.minecraft.world.phys.Vec3 end = start.m_82549_(castDir.m_82490_(maxDist));

                net.minecraft.world.phys.HitResult hit = this.m_9236_().m_45547_(new net.minecraft.world.level.ClipContext(
                        start, end, net.minecraft.world.level.ClipContext.Block.COLLIDER, net.minecraft.world.level.ClipContext.Fluid.NONE, this));

                // A block hit stores the real distance; a miss stores 999, which the code treats
                // as no ground limit.
                if (hit.m_6662_() == net.minecraft.world.phys.HitResult.Type.BLOCK) {
                    float dist = (float) start.m_82554_(hit.m_82450_());
                    cache.setDistanceToGround(dist);
                } else {
                    cache.setDistanceToGround(999.0f);
                }
            } else {
                // Roll below threshold: no ground distance limit
                cache.setDistanceToGround(999.0f);
            }
        }

        // Sync horizontal speed
        Vec3 vel = this.m_20184_();
        // For example, velocity x 0.3 and z 0.4 gives a horizontal speed of 0.5; it is written on
        // every tick, whatever the side.
        float hSpeed = (float) Math.sqrt(vel.f_82479_ * vel.f_82479_ + vel.f_82481_ * vel.f_82481_);
        this.f_19804_.m_135381_(DATA_HORIZONTAL_SPEED, hSpeed);

        // Runs every tick, after the roll and rotation updates.
        this.componentRegistry.get(ThrottleComponent.class).tickGroundedReset();


        // Client applies synced pitch/roll; server publishes roll
        if (this.m_9236_().m_5776_() && this.m_20160_() && !this.m_6109_()) {
            float syncedPitch = this.f_19804_.m_135370_(DATA_SYNCED_PITCH);
            this.m_146926_(syncedPitch);
            if (rotationComponent != null) {
                rotationComponent.setRoll(this.f_19804_.m_135370_(DATA_SYNCED_ROLL));
            }
        } else if (!this.m_9236_().m_5776_() && this.m_20160_() && rotationComponent != null) {
            // The server publishes roll only while ridden, so riderless clients keep their own
            // roll.
            this.f_19804_.m_135381_(DATA_SYNCED_ROLL, rotationComponent.getRoll());
        }

        if (this.m_9236_().m_5776_() && this.isFlying()) {
            // Trail particles are spawned only on the client while flying.
            DragonFlightParticleHelper.spawnWaterTrailParticles(this);
        }

    }

    // ==================== FLIGHT CONTROL ====================

    @Override
    public void m_7023_(@NotNull Vec3 travelVector) {
        // Rider control needs m_20160_(), canBeControlledBy() and m_6109_() all true; otherwise
        // the default travel at the end handles the movement.
        if (this.m_20160_() && this.canBeControlledBy() && this.m_6109_()) {

            LivingEntity rider = this.m_6688_();
            // The dragon can count as ridden while m_6688_() returns null; in that case it falls
            // back to default travel.
            if (rider == null) {
                super.m_7023_(travelVector);
                return;
            }

            RiderInputComponent riderInput = this.componentRegistry.get(RiderInputComponent.class);
            boolean isGoingUp = riderInput.isAscending();
            boolean isGoingDown = riderInput.isDescending();

            // Logs raw rider input before any adjustment.
            DragonDataflowLogger.logRiderInput(this, riderInput.getForward(), riderInput.getStrafe(),
                    isGoingUp, isGoingDown);

            // Hover mode calculation
            Vec3 velocity = this.m_20184_();
            float horizontalSpeed = (float) Math.sqrt(
                    velocity.f_82479_ * velocity.f_82479_ + velocity.f_82481_ * velocity.f_82481_
            );
            // Hovering is measured from actual horizontal velocity, not from throttle.
            boolean isHovering = horizontalSpeed < HOVER_SPEED_THRESHOLD;

            // Input processing
            float forwardInput = riderInput.getForward();
            float strafeInput = riderInput.getStrafe();
            float adjustedStrafe;
            // Strafe is halved on the ground and allowed in the air only while hovering with
            // forward input at or below 0.05; in forward flight it is 0.
            if (!this.isFlying()) {
                adjustedStrafe = strafeInput * GROUND_MOVEMENT_PENALTY;
            } else if (isHovering && forwardInput <= 0.05f) {
                float baseSpeed = (float) this.m_21133_(Attributes.f_22280_);
                // With a base speed of 0.3 the factor is 0.15 / 0.3 = 0.5, so a full strafe
                // becomes 0.5. The 0.1 floor keeps a zero base speed from dividing by zero.
                float hoverStrafeFactor = HOVER_SPEED_THRESHOLD / Math.max(baseSpeed, 0.1f);
                adjustedStrafe = strafeInput * hoverStrafeFactor;
            } else {
                adjustedStrafe = 0;
            }

            float adjustedForward;
            if (this.isFlying() && !this.m_20096_()) {
                // In the air, ThrottleComponent turns forward input into the forward value.
                adjustedForward = this.componentRegistry.get(ThrottleComponent.class).tickThrottleMode(forwardInput);
            } else if (forwardInput >= 0) {
                adjustedForward = forwardInput;
            } else if (this.isFlying()) {
                float baseSpeed = (float) this.m_21133_(Attributes.f_22280_);
                float maxBackwardInput = HOVER_SPEED_THRESHOLD / Math.max(baseSpeed, 0.1f);
                // Flying but touching the ground, backward input is capped; with a base speed of
                // 0.3 an input of -1 becomes -0.5.
                adjustedForward = Math.max(forwardInput, -maxBackwardInput);
            } else {
                adjustedForward = forwardInput * GROUND_MOVEMENT_PENALTY;
            }

            // Rotation Deadzone
            updateRiderRotationDeadzone(rider, forwardInput, strafeInput);

            // Flight Physics
            if (this.isFlying() && !this.m_20096_()) {
                // Airborne movement goes through the controller instead of the base travel.
                calculateTargetFlightVelocity(adjustedStrafe, adjustedForward);
            } else {
                // Landing / Swimming / Grounded

                // ── Water Buoyancy Check ──
                // While ridden in water, apply lift force to override vanilla sinking
                if (this.m_20069_() && this.m_20160_()) {
                    // Swimming is handled only in water while ridden, before the base travel with
                    // the adjusted inputs.
                    Vec3 currentMovement = this.m_20184_();
                    // 1. Keep the dragon at a comfortable height (half body submerged)
                    double fluidHeight = this.m_204036_(net.minecraft.tags.FluidTags.f_13131_);
                    double targetHeight = this.m_20206_() * 0.5;

                    // For example, at height 2 the target is 1, so a fluid height of 1.6 adds
                    // 0.006 upward, but only while vertical speed is below 0.1.
                    if (fluidHeight > targetHeight) {
                        // 2. Proportional Float: The deeper they are, the faster they rise
                        // 0.01 is the "bounciness" factor.
                        double buoyancy = 0.01 * (fluidHeight - targetHeight);

                        // Apply the rising force only if they aren't already rising fast
                        if (currentMovement.f_82480_ < 0.1) {
                            this.m_20334_(currentMovement.f_82479_, currentMovement.f_82480_ + buoyancy, currentMovement.f_82481_);
                        }
                    }

                    // 3. Manual Steering (Swimming Up/Down)
                    if (this.isGoingUp()) {
                        // Swim Up
                        m_20256_(this.m_20184_().m_82520_(0, 0.08, 0));
                    }
                    // These call the entity's own flag methods, not the riderInput locals with the
                    // same names; if both are set the net push is +0.03.
                    if (this.isGoingDown()) {
                        // Dive Down
                        m_20256_(this.m_20184_().m_82520_(0, -0.05, 0));
                    }
                }
                // ──────────────────────────────────

                super.m_7023_(new Vec3(adjustedStrafe,travelVector.f_82480_, adjustedForward));
            }

            // Returning here stops the default travel below from running a second time.
            return;
        }

        // Not rider-controlled: default travel handling
        super.m_7023_(travelVector);
    }
    /**
     * A takeoff sets hasImpulse, so the first call after it only clears the flag and lets the
     * launch velocity stand for that tick.
     */
    private void calculateTargetFlightVelocity(float adjustedStrafe, float adjustedForward) {
        // If launching from ground, ignore physics calculation this tick to let velocity apply
        if (this.hasImpulse) {
            this.hasImpulse = false;
            return;
        }
        // Delegate to the locomotion controller
        this.locomotionController.calculateTargetFlightVelocity(adjustedStrafe, adjustedForward);
    }
    /**
     * Called every rider-controlled travel, whether flying or not.
     */
    private void updateRiderRotationDeadzone(LivingEntity rider, float forwardInput, float strafeInput) {
        // Delegate to the locomotion controller
        this.locomotionController.updateRiderRotationDeadzone(rider, forwardInput, strafeInput);
    }

    // ==================== GETTERS / SETTERS ====================

    public double[] getLatencyPos(int ticksBack, float partialTicks) {
        // Reads from the history that m_8119_ records once per tick.
        return this.componentRegistry.get(PositionHistoryComponent.class)
                .getLatencyPos(ticksBack, partialTicks);
    }

    public float getSmoothedRoll() { return smoothedRoll; }
    public void setSmoothedRoll(float smoothedRoll) { this.smoothedRoll = smoothedRoll; }

    public float getSmoothedPitch() { return smoothedPitch; }
    public void setSmoothedPitch(float smoothedPitch) { this.smoothedPitch = smoothedPitch; }

    public int getLeftWingFlapCooldown() { return leftWingFlapCooldown; }
    public void setLeftWingFlapCooldown(int leftWingFlapCooldown) { this.leftWingFlapCooldown = leftWingFlapCooldown; }

    public int getRightWingFlapCooldown() { return rightWingFlapCooldown; }
    public void setRightWingFlapCooldown(int rightWingFlapCooldown) { this.rightWingFlapCooldown = rightWingFlapCooldown; }

    public boolean isGoingDown() { return this.f_19804_.m_135370_(DATA_IS_GOING_DOWN); }
    public void setGoingDown(boolean goingDown) { this.f_19804_.m_135381_(DATA_IS_GOING_DOWN, goingDown); }

    public boolean isFreeLooking() { return this.f_19804_.m_135370_(DATA_IS_FREE_LOOKING); }
    public void setFreeLooking(boolean freeLooking) { this.f_19804_.m_135381_(DATA_IS_FREE_LOOKING, freeLooking); }

    public float getThrottleLevel() { return this.f_19804_.m_135370_(DATA_THROTTLE_LEVEL); }
    public void setThrottleLevel(float throttleLevel) {
        // For example, 2.5 is stored as 2 and -0.3 as 0.
        this.f_19804_.m_135381_(DATA_THROTTLE_LEVEL, Mth.m_14036_(throttleLevel, 0.0f, 2.0f));
    }

    public boolean isAccelerating() { return this.f_19804_.m_135370_(DATA_IS_ACCELERATING); }
    public void setAccelerating(boolean accelerating) { this.f_19804_.m_135381_(DATA_IS_ACCELERATING, accelerating); }

    public boolean isDecelerating() { return this.f_19804_.m_135370_(DATA_IS_DECELERATING); }
    public void setDecelerating(boolean decelerating) { this.f_19804_.m_135381_(DATA_IS_DECELERATING, decelerating); }

    public float getYawSpeed() { return this.f_19804_.m_135370_(DATA_YAW_SPEED); }
    public void setYawSpeed(float yawSpeed) { this.f_19804_.m_135381_(DATA_YAW_SPEED, yawSpeed); }

    public float getNormalizedYaw() { return this.f_19804_.m_135370_(DATA_NORMALIZED_YAW); }
    public void setNormalizedYaw(float normalizedYaw) { this.f_19804_.m_135381_(DATA_NORMALIZED_YAW, normalizedYaw); }

    public float getRollInput() { return this.f_19804_.m_135370_(DATA_ROLL_INPUT); }
    public void setRollInput(float rollInput) { this.f_19804_.m_135381_(DATA_ROLL_INPUT, rollInput); }

    public int getFlightModeTransitionTimer() { return flightModeTransitionTimer; }
    public float getCapturedTransitionRoll() { return capturedTransitionRoll; }
    /**
     * Returns the integer duration as a float.
     */
    public static float getTransitionDuration() { return TRANSITION_DURATION; }

    public float getAccumulatedRoll() {
        return this.componentRegistry.get(RollComponent.class).getAccumulatedRoll();
    }

    public boolean isActivelyRolling() {
        return this.componentRegistry.get(RollComponent.class).isActivelyRolling();
    }

    /**
     * Executes takeoff launch.
     * Sets transport mode to AIRBORNE and applies Y velocity.
     * @param power Launch power.
     */
    public void executeTakeoff(float power) {
        // 1. Check Stamina (Server Side Only)
        if (!this.m_9236_().f_46443_) {
            // Takeoff costs stamina; if we don't have enough, we fail the takeoff.
            if (!this.getStaminaSystem().tryConsume(8.0f)) {
                // Returns before any state changes when 8 stamina cannot be consumed; when
                // f_46443_ is true there is no stamina check.
                return; // Abort takeoff
            }
        }
        // 2. Change State
        this.setTransportMode(TransportMode.AIRBORNE);
        // 3. Reset Throttle
        // If below 0.2f, start at slow but flyable speed (0.2f).
        float initialThrottle = power;
        // Weak launches still fly: a power of 0.1 gives throttle 0.2 and a vertical speed of 0.5 +
        // 0.15 = 0.65.
        if (initialThrottle < 0.2f) initialThrottle = 0.2f;
        // Throttle is clamped to 2, but vertical speed is not, so a power of 3 gives throttle 2
        // and a vertical speed of 5.
        this.setThrottleLevel(initialThrottle);
        // 4. Force Pitch to point UP immediately (-45 degrees)
        this.m_146926_(-45.0f);
        // 5. Apply Launch Velocity
        double verticalSpeed = 0.5 + (power * 1.5);
        Vec3 currentMotion = this.m_20184_();
        // Only the vertical component is replaced; horizontal motion carries through the launch.
        this.m_20334_(currentMotion.f_82479_, verticalSpeed, currentMotion.f_82481_);
        // Skip the next flight physics calculation so the launch velocity applies
        this.hasImpulse = true;
        // Sets the inherited serverLaunchCooldown to 20.
        this.serverLaunchCooldown = 20;
    }
}
