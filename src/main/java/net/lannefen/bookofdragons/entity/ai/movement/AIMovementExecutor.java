package net.lannefen.bookofdragons.entity.ai.movement;

import net.lannefen.bookofdragons.entity.base.dragon.DragonBase;
import net.lannefen.bookofdragons.entity.component.DragonFlightRotationComponent;
import net.lannefen.bookofdragons.entity.state.TransportMode;
import net.lannefen.bookofdragons.entity.stats.DragonStatSheet;
import net.minecraft.core.BlockPos;
import net.minecraft.util.Mth;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

/**
 * Physical Movement Executor
 * 
 * <p>Executes the actual 3D physics movement for the dragon towards target positions.
 * Handles both airborne and ground locomotion with physics-based movement and rotation.</p>
 * 
 * <h3>Core Responsibilities:</h3>
 * <ul>
 *   <li><strong>3D Movement</strong> - Position-based movement towards a target</li>
 *   <li><strong>Velocity Smoothing</strong> - Inertia-based velocity adjustments</li>
 *   <li><strong>Airborne Physics</strong> - Self-contained flying movement</li>
 *   <li><strong>Ground Movement</strong> - Speed multiplier and friction compensation</li>
 *   <li><strong>Speed Modifiers</strong> - Speed multiplier and arrival slowdown</li>
 *   <li><strong>Rotation Management</strong> - Body yaw, pitch and roll leveling</li>
 *   <li><strong>Auto-Jump</strong> - Jumping towards targets above step height</li>
 * </ul>
 * 
 * <p><strong>Physics Model:</strong> Uses inertia-based velocity smoothing to create
 * realistic momentum and weight for all dragon movements.</p>
 */
class AIMovementExecutor {
    
    private final DragonBase dragon;
    
    // Smoothed velocity vector for inertia
    private Vec3 smoothedVelocity = Vec3.f_82478_;
    
    // Smoothed direction vector for rotation inertia (prevents jittery spinning)
    private Vec3 smoothedDirection = Vec3.f_82478_;

    // Last target yaw computed from the smoothed direction
    private float lastCalculatedTargetYaw = 0.0f;
    
    private static final float ROTATION_DEADZONE = 0.01f;
    
    /**
     * Creates a new movement executor for the given dragon.
     */
    public AIMovementExecutor(DragonBase dragon) {
        this.dragon = dragon;
    }
    
    /**
     * Primary movement execution - takes desired positions and moves the dragon.
     * 
     * <p><strong>Movement Process:</strong></p>
     * <ol>
     *   <li>Skips movement when already at the target position</li>
     *   <li>Calculates desired movement vector towards target</li>
     *   <li>Applies speed limits and inertia smoothing</li>
     *   <li>Applies rotation and orientation adjustments</li>
     * </ol>
     * 
     * @param lookAheadTarget Immediate target for body steering (can be null)
     * @param currentWaypoint Current navigation waypoint
     * @param isUsingFlyingPath Whether we're navigating via flying path
     * @param speedModifier Speed multiplier
     * @param arrivalDist Arrival distance for slowdown calculations
     * @param queueEmpty Whether the waypoint queue is empty (for arrival slowdown)
     */
    public void executeMovement(Vec3 lookAheadTarget, 
                               Vec3 currentWaypoint, 
                               boolean isUsingFlyingPath,
                               double speedModifier,
                               double arrivalDist,
                               boolean queueEmpty) {
        
        DragonStatSheet stats = dragon.getStatSheet();
        
        // Used as the per-call lerp factor toward the target velocity. 0 never changes the
        // velocity, and 1 snaps to the target at once.
        float inertia = stats.inertiaDampening;
        
        // Use look-ahead target if available, otherwise fall back to current waypoint
        Vec3 target = (lookAheadTarget != null) ? lookAheadTarget : currentWaypoint;
        
        Vec3 dragonPos = dragon.m_20182_();
        Vec3 toTarget = target.m_82546_(dragonPos);
        double distToTarget = toTarget.m_82553_();
        
        // Returning here leaves smoothedVelocity and rotation untouched for this call. The dragon
        // keeps whatever velocity it already had.
        if (distToTarget < 0.1) return;

        // Determine current physics mode
        boolean isAirborne = isUsingFlyingPath && dragon.getTransportMode() == TransportMode.AIRBORNE;
        
        // Calculate desired speed based on mode
        double baseSpeed;
        if (isAirborne) {
            baseSpeed = stats.airMaxVelocity;
        } else {
            baseSpeed = stats.groundMaxVelocity;
            // Reduce ground movement speed when not sprinting and not boosted
            if (!dragon.m_20142_() && speedModifier <= 1.0) {
                // Walking pace is 20% of ground max. It applies only when not sprinting and the
                // modifier does not boost, so a modifier above 1.0 skips this cut entirely.
                baseSpeed *= 0.2F;
            }
        }
        
        // Apply Boost/Brake
        double desiredSpeed = baseSpeed * speedModifier;
        
        // Apply friction compensation if on ground
        if (!isAirborne) {
            desiredSpeed *= calculateFrictionCorrection();
        }
        
        // Apply Arrival Slowdown (Braking)
        double distToFinalWaypoint = dragonPos.m_82554_(currentWaypoint);
        // Give extra room for deceleration
        double decelStartDist = isAirborne ? arrivalDist * 2.0 : arrivalDist * 1.5;
        
        // Braking only happens on the last waypoint, so intermediate waypoints are passed at full
        // speed.
        if (distToFinalWaypoint < decelStartDist && queueEmpty) {
            // Ease out: Slow down as we get closer
            double decelFactor = Math.max(0.3, distToFinalWaypoint / decelStartDist);
            desiredSpeed *= decelFactor;
        }
        
        // Calculate desired velocity
        Vec3 desiredDirection = toTarget.m_82541_();
        
        // The airborne branch sets all three axes, including Y, from the smoothed velocity.
        if (isAirborne) {
            Vec3 targetVelocity = desiredDirection.m_82490_(desiredSpeed);
            
            // Apply smoothed velocity with inertia
            this.smoothedVelocity = lerpVec3(this.smoothedVelocity, targetVelocity, inertia);
            
            dragon.m_20256_(this.smoothedVelocity);
        } else {
            // Ground Movement Logic
            
            // 1. Flatten direction (ignore Y) and rely on step climbing and jumping
            Vec3 horizontalDir = new Vec3(desiredDirection.f_82479_, 0, desiredDirection.f_82481_);
            double horizLen = horizontalDir.m_82553_();
            
            if (horizLen > 0.01) {
                horizontalDir = horizontalDir.m_82490_(1.0 / horizLen);
            }
            
            // 2. Apply Speed
            Vec3 targetVelocity = horizontalDir.m_82490_(desiredSpeed);
            
            // 3. Apply Smoothing (Acceleration/Deceleration)
            this.smoothedVelocity = lerpVec3(this.smoothedVelocity, targetVelocity, inertia);
            
            // 4. Set Velocity: horizontal from smoothing, Y left to the physics engine
            double currentY = dragon.m_20184_().f_82480_;
            // Only X and Z come from smoothing. The existing Y is kept so gravity and jumps are
            // not overwritten each tick.
            dragon.m_20334_(smoothedVelocity.f_82479_, currentY, smoothedVelocity.f_82481_);
            
            // Auto-Jump when the target is above step height and close by
            double dy = target.f_82480_ - dragonPos.f_82480_;
            // A jump fires only when the target is higher than the step height and within 1.5
            // widths (at least 1.5 blocks). For example, a width of 2 allows jumping from 3 blocks
            // away.
            if (dy > dragon.m_274421_() && distToTarget < Math.max(1.5, dragon.m_20205_() * 1.5)) {
                dragon.m_21569_().m_24901_();
            }
        }
        
        // Update rotation state
        updateRotation(isAirborne);
    }
    
    /**
     * Updates the dragon's yaw and pitch to match the smoothed velocity
     * and levels out its roll.
     */
    public void updateRotation(boolean isUsingFlyingPath) {
        Vec3 velocity = this.smoothedVelocity;
        // Too little movement keeps the previous yaw and pitch instead of turning towards a noise
        // direction.
        if (velocity.m_165925_() < 1.0E-4F) return;
        
        // Use smoothed direction for rotation to prevent jitter
        Vec3 horizDir = new Vec3(velocity.f_82479_, 0, velocity.f_82481_);
        if (horizDir.m_82556_() < 1.0E-4) return;
        
        horizDir = horizDir.m_82541_();
        
        // Smooth the direction vector
        if (this.smoothedDirection.m_82556_() < 1.0E-3) {
            // With no usable previous direction, the first one is taken directly rather than
            // lerped from near zero.
            this.smoothedDirection = horizDir;
        } else {
            // Use turn inertia for rotation smoothing
            // Lower inertia = heavier turn (slower reaction)
            double turnInertia = dragon.getStatSheet().turnInertia;
            // Flying turns react with half the turn inertia and ground turns with 80%, so airborne
            // heading changes are heavier.
            double dirSmooth = isUsingFlyingPath ? turnInertia * 0.5 : turnInertia * 0.8F;
            
            this.smoothedDirection = lerpVec3(this.smoothedDirection, horizDir, dirSmooth);
            
            // The lerp of two unit vectors is shorter than 1. Renormalising keeps the atan2 input
            // a direction, unless the vectors nearly cancel out.
            if (this.smoothedDirection.m_82556_() > 1.0E-3) {
                this.smoothedDirection = this.smoothedDirection.m_82541_();
            }
        }
        
        // Calculate Yaw from smoothed direction
        // MC Yaw: 0=South (+Z), 90=West (-X), 180=North (-Z), 270=East (+X)
        // We use atan2(dx, dz) to get the angle from the Z axis.
        // If dir is (0, 1) (South), dx=0, dz=1 -> atan2(0, 1) = 0.
        // If dir is (-1, 0) (West), dx=-1, dz=0 -> atan2(-1, 0) = -90.
        // If dir is (1, 0) (East), dx=1, dz=0 -> atan2(1, 0) = 90.
        // So we just need to negate the result of atan2(dx, dz).
        float targetYaw = -(float)Mth.m_14136_(smoothedDirection.f_82479_, smoothedDirection.f_82481_) * 57.295776f;
        
        // Cache the computed target yaw
        this.lastCalculatedTargetYaw = targetYaw;
        
        // Smoothly rotate body yaw
        float yawDiff = Mth.m_14177_(targetYaw - dragon.m_146908_());
        
        // Apply turn rate limit
        float maxYawSpeed = dragon.getStatSheet().turnRate;
        // Capping at the remaining difference lets the yaw land exactly on the target instead of
        // overshooting it.
        float yawSpeed = Math.min(maxYawSpeed, Math.abs(yawDiff)); // Allow reaching target
        
        // Apply rotation
        float newYaw = dragon.m_146908_() + Mth.m_14036_(yawDiff, -yawSpeed, yawSpeed);
        dragon.m_146922_(newYaw);
        
        // === PITCH RATE LIMITING for Flying ===
        if (isUsingFlyingPath) {
            float targetPitch = (float)(-Mth.m_14136_(velocity.f_82480_, Math.sqrt(velocity.f_82479_ * velocity.f_82479_ + velocity.f_82481_ * velocity.f_82481_)) * (180.0 / Math.PI));
            float currentPitch = dragon.m_146909_();
            float pitchDiff = Mth.m_14177_(targetPitch - currentPitch);
            
            // Pitch changes in either direction are rate-limited to pitchRate × 75 degrees per
            // call; for example, pitchRate 0.1 allows 7.5 degrees. A target within that reach is
            // taken at once.
            float maxPitchSpeed = dragon.getStatSheet().pitchRate * 75.0f;
            if (Math.abs(pitchDiff) <= maxPitchSpeed) {
                dragon.m_146926_(targetPitch);
            } else {
                float pitchSpeed = Mth.m_14036_(pitchDiff, -maxPitchSpeed, maxPitchSpeed);
                dragon.m_146926_(currentPitch + pitchSpeed);
            }
        }
        
        // Auto-Level Roll (Stabilization)
        DragonFlightRotationComponent rotationComp = dragon.componentRegistry.get(DragonFlightRotationComponent.class);
        // Dragons without a flight rotation component simply skip roll levelling.
        if (rotationComp != null) {
            float currentRoll = rotationComp.getRoll();
            // Roll within the deadzone is left alone to avoid endless tiny corrections.
            if (Math.abs(currentRoll) > ROTATION_DEADZONE) {
                // Roll moves towards 0 by at most autoLevelRollStrength × 15 degrees per call. For
                // example, a strength of 0.2 removes up to 3 degrees.
                float levelStrength = dragon.getStatSheet().autoLevelRollStrength * 15.0f;
                rotationComp.setRoll(Mth.m_14121_(currentRoll, 0f, levelStrength));
            }
        }
    }

    /**
     * Applies idle friction: decelerates the dragon until it comes to rest.
     */
    public void applyIdleFriction() {
        boolean isAirborne = dragon.getTransportMode() == TransportMode.AIRBORNE;
        
        if (this.smoothedVelocity.m_82556_() > 1.0E-4) {
            // Decelerate
            this.smoothedVelocity = this.smoothedVelocity.m_82490_(0.85);
            
            if (isAirborne) {
                dragon.m_20256_(this.smoothedVelocity);
            } else {
                // Keep Y movement (gravity) but decelerate horizontal
                double currentY = dragon.m_20184_().f_82480_;
                dragon.m_20334_(smoothedVelocity.f_82479_, currentY, smoothedVelocity.f_82481_);
            }
        } else {
            // Once below the threshold, the velocity is snapped to exact zero so the decay ends
            // instead of shrinking forever.
            this.smoothedVelocity = Vec3.f_82478_;
            
            if (isAirborne) {
                // Airborne idling also clears Y, so the dragon hovers in place.
                dragon.m_20334_(0, 0, 0);
            } else {
                double currentY = dragon.m_20184_().f_82480_;
                dragon.m_20334_(0, currentY, 0);
            }
        }
    }

    /**
     * Resets only the internal smoothing state, without touching the entity's current motion. The
     * next lerp then accelerates from rest.
     */
    public void zeroVelocity() {
        this.smoothedVelocity = Vec3.f_82478_;
    }
    
    /**
     * Linear interpolation between two Vec3 values.
     */
    private static Vec3 lerpVec3(Vec3 from, Vec3 to, double t) {
        // t = 0 returns from, and t = 1 returns to. Each axis is interpolated independently.
        return new Vec3(
            Mth.m_14139_(t, from.f_82479_, to.f_82479_),
            Mth.m_14139_(t, from.f_82480_, to.f_82480_),
            Mth.m_14139_(t, from.f_82481_, to.f_82481_)
        );
    }
    

    public Vec3 getSmoothedVelocity() {
        return this.smoothedVelocity;
    }
    
    /**
     * Calculates the friction correction multiplier for ground movement.
     * Returns 1.0 if the dragon is not on the ground.
     */
    private float calculateFrictionCorrection() {
        // Off the ground, no surface drag applies, so speed is left unscaled.
        if (!dragon.m_20096_()) return 1.0f;
        
        // Check the block below the dragon for its friction
        BlockPos pos = BlockPos.m_274561_(dragon.m_20185_(), dragon.m_20186_() - 0.5000001, dragon.m_20189_());
        BlockState state = dragon.m_9236_().m_8055_(pos);
        
        // Base drag factor for entities is 0.91.
        // New Velocity = Old Velocity * Friction * 0.91 (roughly)
        
        float friction = state.getFriction(dragon.m_9236_(), pos, dragon);
        float totalDrag = friction * 0.91f;
        
        // Compensate the speed for the drag of the surface
        return 1.0f / (1.0f - totalDrag);
    }
    
    /**
     * Returns the last calculated target yaw based on velocity.
     */
    public float getLastCalculatedTargetYaw() {
        // Holds the value from the last updateRotation call that got past its early returns. It is
        // 0 before any such call.
        return this.lastCalculatedTargetYaw;
    }
}
