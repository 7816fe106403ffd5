package net.lannefen.bookofdragons.entity.ai.goal;

import java.util.EnumSet;

import net.lannefen.bookofdragons.entity.base.dragon.DragonBase;
import net.lannefen.bookofdragons.entity.component.ranged.OmniAttackHandler;
import net.lannefen.bookofdragons.entity.component.ranged.data.AttackDefinition;
import net.lannefen.bookofdragons.entity.custom.projectile.OmniBreathEntity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

/**
 * Dragon Attack Goal - melee and ranged attacks with switching:
 * 
 * 1. MELEE (bite): When grounded and in reach, bite on a cooldown
 * 2. RANGED (breath/projectile): After failing to reach the target for a
 * while, use ranged attacks (or, sometimes, switch to an aerial attack)
 * 3. If can't reach AND can't shoot: just follow and look at target
 * 
 * Attack timing:
 * - Melee: Check every tick, attack once in range and off cooldown
 * - Ranged: After 200 ticks outside melee range on the ground, 60 in the air
 * 
 * Breath attacks:
 * - Duration between 2-5 seconds
 * - Force rotation to target during breath/projectile prep
 * 
 * Projectile attacks:
 * - 40 tick charge time before firing
 * 
 * When sight of the target is lost, the dragon moves to the last known
 * position and then searches around it.
 */
public class DragonAttackGoal extends DragonBaseGoal {
    private static final int WAYPOINT_UPDATE_INTERVAL = 5;
    private static final int RANGED_SWITCH_THRESHOLD = 200; // Ticks outside melee range before using ranged
    private static final int MELEE_ATTACK_COOLDOWN = 20; // Ticks between melee attacks (1 second)
    private static final int MIN_BREATH_DURATION = 40; // 2 seconds minimum
    private static final int MAX_BREATH_DURATION = 100; // 5 seconds maximum
    private static final int PROJECTILE_CHARGE_TIME = 40;
    private static final double SLOW_SPEED_MULTIPLIER = 0.3; // 30% of walking speed
    private static final float SLOW_ROTATION_SPEED = 0.15f; // 15% rotation speed during ranged attacks
    private final double speedModifier;
    private int waypointUpdateTicks = 0;
    private int meleeAttackCooldown = 0;
    private int ticksOutsideMeleeRange = 0;
    // Breath attack state
    private boolean isDoingRangedAttack = false;
    private int rangedAttackTicks = 0;
    private int currentBreathDuration = 0;
    // Projectile attack state
    private boolean isChargingProjectile = false;
    private int projectileChargeTicks = 0;
    private boolean canUseRanged = false;
    // Last known position tracking
    private long lastSeenTime = 0;
    private Vec3 lastKnownPosition = null;
    private static final long LOST_SIGHT_TIMEOUT = 200; // 10 seconds (200 ticks)
    private boolean isSearching = false;
    private Vec3 currentSearchWaypoint = null;
    private int searchWaypointsRemaining = 0; // Number of waypoints left to check
    private static final int SEARCH_WAYPOINT_COUNT = 4; // Check 4 waypoints around the last known position
    private static final double SEARCH_RADIUS = 8.0; // Search waypoints within 8 blocks

    public DragonAttackGoal(DragonBase dragon, double speedModifier) {
        super(dragon, "Attack");
        this.speedModifier = speedModifier;
        this.m_7021_(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK));
    }

    @Override
    public boolean m_8036_() {
        if (!super.m_8036_())
            return false;
        if (this.dragon.shouldDoAerialAttack())
            return false;
        LivingEntity target = this.dragon.m_5448_();
        if (target != null && target.m_6084_()) {
            if (target instanceof Player player && !this.dragon.getHostilitySystem().isHostileTo(player)) {
                return false;
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean m_8045_() {
        if (!super.m_8045_())
            return false;
        if (this.dragon.shouldDoAerialAttack())
            return false;
        LivingEntity target = this.dragon.m_5448_();
        if (target != null && target.m_6084_()) {
            if (target instanceof Player player && !this.dragon.getHostilitySystem().isHostileTo(player)) {
                return false;
            }
            double followRange = this.dragon.m_21133_(Attributes.f_22277_);
            // Compared squared on both sides to avoid a square root; a follow range of 32 means a
            // limit of 1024.
            if (this.dragon.m_20280_(target) > followRange * followRange) {
                this.dragon.m_6710_(null);
                return false;
            }

            // Stop if the target is a player in spectator or creative mode
            if (target instanceof Player player) {
                if (player.m_5833_() || player.m_7500_()) {
                    return false;
                }
            }

            // Stop attack if lost sight for more than 10 seconds
            long currentTime = this.dragon.m_9236_().m_46467_();
            // Uses world game time, so the gap is measured in ticks: more than 200 ticks (10
            // seconds) without sight drops the target.
            if (currentTime - this.lastSeenTime > LOST_SIGHT_TIMEOUT) {
                this.dragon.m_6710_(null);
                return false;
            }

            return true;
        } else {
            // Target missing or dead: clear it
            this.dragon.m_6710_(null);
            return false;
        }
    }

    @Override
    public void m_8056_() {
        super.m_8056_();
        this.dragon.m_21561_(true);
        // Staggers the first waypoint update by 0-4 ticks so dragons that start attacking together
        // don't all repath on the same tick.
        this.waypointUpdateTicks = this.dragon.m_217043_().m_188503_(WAYPOINT_UPDATE_INTERVAL);
        this.meleeAttackCooldown = 0;
        this.ticksOutsideMeleeRange = 0;
        this.isDoingRangedAttack = false;
        this.rangedAttackTicks = 0;
        this.isChargingProjectile = false;
        this.projectileChargeTicks = 0;
        // Starting the lost-sight clock now gives a fresh target the full 200-tick timeout before
        // the goal can stop for lack of sight.
        this.lastSeenTime = this.dragon.m_9236_().m_46467_();
        if (this.dragon.m_5448_() != null) {
            this.lastKnownPosition = this.dragon.m_5448_().m_20182_();
        } else {
            this.lastKnownPosition = this.dragon.m_20182_();
        }
        // Ranged support is cached once per start; the handler is still fetched and null-checked
        // at each use because the registry may return null later.
        this.canUseRanged = this.dragon.componentRegistry
                .get(OmniAttackHandler.class) != null;
    }

    @Override
    public void m_8041_() {
        super.m_8041_();
        this.dragon.m_21561_(false);
        this.dragon.m_6858_(false);
        this.lastKnownPosition = null;
        this.isSearching = false;
        this.currentSearchWaypoint = null;
        this.searchWaypointsRemaining = 0;
        if (this.canUseRanged) {
            OmniAttackHandler handler = this.dragon.componentRegistry
                    .get(OmniAttackHandler.class);
            if (handler != null)
                handler.handlePlayerFiring(false);
        }
    }

    /**
     * Returning true makes the goal tick every game tick, which the per-tick counters (cooldown,
     * charge, breath length, thresholds) rely on.
     */
    @Override
    public boolean m_183429_() {
        return true;
    }

    @Override
    public void m_8037_() {
        LivingEntity target = this.dragon.m_5448_();
        if (target == null) {
            return;
        }

        // Update last seen time and position if we can see the target
        boolean canSee = this.dragon.m_21574_().m_148306_(target);
        if (canSee) {
            this.lastSeenTime = this.dragon.m_9236_().m_46467_();
            this.lastKnownPosition = target.m_20182_();
            // Only look at target if we can see it
            this.dragon.m_21563_().m_24960_(target, 30.0f, 30.0f);

            // If we were searching and now we see the target, stop searching
            if (this.isSearching) {
                this.isSearching = false;
                this.currentSearchWaypoint = null;
                this.searchWaypointsRemaining = 0;
            }
        } else if (this.lastKnownPosition != null) {
            // If we can't see the target, look at their last known position
            this.dragon.m_21563_().m_24950_(this.lastKnownPosition.f_82479_,
                    this.lastKnownPosition.f_82480_ + target.m_20192_(),
                    this.lastKnownPosition.f_82481_,
                    30.0f, 30.0f);
        }

        // Handle ongoing ranged attacks - only if we can see the target
        if (this.isDoingRangedAttack || this.isChargingProjectile) {
            // Only completely lock if we can see the target
            if (canSee) {
                if (this.isDoingRangedAttack) {
                    this.tickBreathAttack(target);
                } else {
                    this.tickProjectileCharge(target);
                }
                return; // Don't do anything else while completely locked
            } else {
                // Lost sight of target during attack, cancel it
                this.cancelRangedAttack();
            }
        }

        // Update waypoint for movement - optimized to reduce updates
        this.waypointUpdateTicks++;

        if (this.waypointUpdateTicks >= WAYPOINT_UPDATE_INTERVAL) {
            this.waypointUpdateTicks = 0;

            // Calculate speed (slower if attacking)
            double currentSpeed = (!this.isDoingRangedAttack && !this.isChargingProjectile) ? this.speedModifier
                    : this.speedModifier * SLOW_SPEED_MULTIPLIER;

            // Set waypoint - use lastKnownPosition if we can't see the target
            Vec3 targetPos;
            if (canSee) {
                // We can see the target, move toward it
                Vec3 dragonPos = this.dragon.m_20182_();
                targetPos = target.m_20182_();
                double distance = dragonPos.m_82554_(targetPos);

                // Calculate overshoot based on distance - the further away, the more we
                // overshoot
                Vec3 toTarget = targetPos.m_82546_(dragonPos);
                // Skips the overshoot when the dragon is within 0.1 blocks, where normalizing the
                // tiny vector would be unstable.
                if (toTarget.m_82556_() > 0.01) {
                    Vec3 direction = toTarget.m_82541_();
                    // Scale overshoot: 0.4 of (distance - 2), min 1 block, max 10 blocks
                    double overshoot = Math.max(1.0, Math.min(10.0, (distance - 2.0) * 0.4));
                    // Project direction onto horizontal plane so overshoot doesn't cause altitude
                    // change
                    Vec3 horizontalDir = new Vec3(direction.f_82479_, 0, direction.f_82481_).m_82541_();
                    targetPos = targetPos.m_82549_(horizontalDir.m_82490_(overshoot));
                }
            } else if (this.isSearching && this.currentSearchWaypoint != null) {
                // Move toward search waypoint
                targetPos = this.currentSearchWaypoint;
            } else {
                // Move toward last known position
                targetPos = this.lastKnownPosition;
            }

            // Null only when sight is lost and no last known position exists, in which case the
            // old waypoint stays.
            if (targetPos != null) {
                this.dragon.getAIMovement().setWaypoint(targetPos,
                        currentSpeed);
            }
        }

        // Check if we can reach target for attacks
        double distanceSqr = this.dragon.m_20280_(target);
        double meleeReachSqr = this.getMeleeReachSqr(target);
        boolean inMeleeRange = distanceSqr <= meleeReachSqr;

        // Update cooldowns
        if (this.meleeAttackCooldown > 0) {
            this.meleeAttackCooldown--;
        }

        // Only do melee/ranged attacks if we can see the target
        if (canSee) {
            // Sprint towards the target when not in melee range and not flying,
            // unless the NeedsSystem forbids sprinting
            boolean wantsSprint = !inMeleeRange && !this.dragon.isFlying();
            boolean canSprint = this.dragon.getNeedsSystem() == null || this.dragon.getNeedsSystem().canSprint();
            this.dragon.m_6858_(wantsSprint && canSprint);

            if (this.dragon.isFlying()) {
                // FLYING: Only ranged attacks, never melee
                this.ticksOutsideMeleeRange++;
                // While flying, the counter grows every tick regardless of distance, so ranged is
                // tried after 60 ticks (3 seconds) of sight.
                int airRangedThreshold = 60; // Shorter threshold for air combat
                if (this.ticksOutsideMeleeRange >= airRangedThreshold && this.canDoRangedAttack()) {
                    this.startRangedAttack();
                    this.ticksOutsideMeleeRange = 0;
                }
                // Returning here means a flying dragon never bites, even in reach.
                return;
            }

            // GROUNDED: Prefer melee, use ranged as fallback
            if (inMeleeRange) {
                // ===== IN MELEE RANGE =====
                this.ticksOutsideMeleeRange = 0;

                // Melee bite attack once off cooldown
                if (this.meleeAttackCooldown <= 0) {
                    this.performMeleeAttack(target);
                    // Cooldown counts down once per tick above, so a bite lands at most every 20
                    // ticks.
                    this.meleeAttackCooldown = MELEE_ATTACK_COOLDOWN;
                }
            } else {
                // ===== NOT IN MELEE RANGE =====
                this.ticksOutsideMeleeRange++;

                // If can't reach after threshold, use ranged attacks or fly up
                if (this.ticksOutsideMeleeRange >= RANGED_SWITCH_THRESHOLD && this.canDoRangedAttack()) {
                    // If we have ranged attacks and can fly, sometimes fly up to attack
                    if (this.canUseRanged && this.dragon.canFly() && this.dragon.m_217043_().m_188499_()) {
                        // 50% chance to fly up instead of using ranged on the ground
                        this.dragon.setShouldDoAerialAttack(true);
                        this.ticksOutsideMeleeRange = 0;
                    } else {
                        // Use ground-based ranged attack
                        this.startRangedAttack();
                        this.ticksOutsideMeleeRange = 0;
                    }
                }
            }
        } else {
            // Cannot see target - reset combat timers and stop sprinting
            this.ticksOutsideMeleeRange = 0;
            this.dragon.m_6858_(false);

            // If we lost sight and are near last known position, start searching
            if (this.lastKnownPosition != null) {
                double distToLastKnown = this.dragon.m_20182_().m_82557_(this.lastKnownPosition);

                // Only search if we're close enough to last known position (within 3 blocks)
                if (!this.isSearching && distToLastKnown < 9.0) {
                    // Start searching - check 4 random waypoints around the last known position
                    this.isSearching = true;
                    this.searchWaypointsRemaining = SEARCH_WAYPOINT_COUNT;
                    this.generateSearchWaypoint();
                } else if (this.isSearching && this.currentSearchWaypoint != null) {
                    // Check if we reached current search waypoint
                    double distToSearch = this.dragon.m_20182_().m_82557_(this.currentSearchWaypoint);
                    // 4.0 squared means within 2 blocks; a failed path also counts as done so an
                    // unreachable waypoint can't stall the search.
                    if (distToSearch < 4.0 || this.dragon.getAIMovement().hasFailed()) {
                        // Reached waypoint or failed to reach it, generate next one
                        this.searchWaypointsRemaining--;
                        // With 4 waypoints, the first is made when the search starts and three
                        // more follow, after which the dragon stops and waits without a new
                        // waypoint.
                        if (this.searchWaypointsRemaining > 0) {
                            this.generateSearchWaypoint();
                        } else {
                            // Done searching, give up
                            this.isSearching = false;
                            this.currentSearchWaypoint = null;
                        }
                    }
                }
            }
        }
    }

    private void cancelRangedAttack() {
        // Stop any ongoing ranged attack
        if ((this.isDoingRangedAttack || this.isChargingProjectile) && this.canUseRanged) {
            OmniAttackHandler handler = this.dragon.componentRegistry
                    .get(OmniAttackHandler.class);
            if (handler != null)
                handler.handlePlayerFiring(false);
        }
        this.isDoingRangedAttack = false;
        this.isChargingProjectile = false;
        this.rangedAttackTicks = 0;
        this.projectileChargeTicks = 0;
    }

    private void generateSearchWaypoint() {
        if (this.lastKnownPosition == null) {
            this.currentSearchWaypoint = null;
            return;
        }

        // Pick a random direction
        double angle = this.dragon.m_217043_().m_188500_() * 2.0 * Math.PI;
        // The random is in [0,1), so distance is 4 up to just under 8 blocks.
        double distance = 4.0 + this.dragon.m_217043_().m_188500_() * SEARCH_RADIUS * 0.5; // 4-8 blocks away

        double offsetX = Math.cos(angle) * distance;
        double offsetZ = Math.sin(angle) * distance;

        this.currentSearchWaypoint = new Vec3(
                this.lastKnownPosition.f_82479_ + offsetX,
                this.lastKnownPosition.f_82480_, // Keep same Y level
                this.lastKnownPosition.f_82481_ + offsetZ);

        // Set waypoint for movement
        this.dragon.getAIMovement().setWaypoint(this.currentSearchWaypoint,
                this.speedModifier);
    }

    private void performMeleeAttack(LivingEntity target) {
        // Bite attack
        this.dragon.startBite(target);
    }

    private boolean canDoRangedAttack() {
        if (this.canUseRanged) {
            OmniAttackHandler handler = this.dragon.componentRegistry
                    .get(OmniAttackHandler.class);
            return handler != null && handler.canFire();
        }

        return false;
    }

    private void startRangedAttack() {
        if (this.canUseRanged) {
            OmniAttackHandler handler = this.dragon.componentRegistry
                    .get(OmniAttackHandler.class);
            if (handler == null)
                return;

            AttackDefinition config = handler.getConfig();
            if (config != null
                    && config.behavior().mode() == AttackDefinition.BehavioralConfig.DeliveryMode.STREAM) {
                // Breath attack
                this.isDoingRangedAttack = true;
                this.rangedAttackTicks = 0;

                // Random duration between 2-5 seconds
                this.currentBreathDuration = MIN_BREATH_DURATION
                        + this.dragon.m_217043_().m_188503_(MAX_BREATH_DURATION
                                - MIN_BREATH_DURATION);

                handler.handlePlayerFiring(true);
            } else {
                // Projectile attack
                this.isChargingProjectile = true;
                this.projectileChargeTicks = 0;

                // The projectile itself is spawned by this goal after the charge; this call only
                // starts the handler's firing state.
                handler.handlePlayerFiring(true); // Start charging/windup animation
            }
        }
    }

    private void tickBreathAttack(LivingEntity target) {
        // Get the breath handler
        OmniAttackHandler breathHandler = this.dragon.componentRegistry
                .get(OmniAttackHandler.class);
        if (breathHandler == null) {
            this.isDoingRangedAttack = false;
            return;
        }

        // Force rotation toward target using helper
        this.forceRotationToTarget(target, SLOW_ROTATION_SPEED);

        // Check if still in breath state
        boolean stillActive = breathHandler.isWindingUp() || breathHandler.isBreathing();

        // If the handler stops on its own, such as running out, the goal's lock ends without
        // calling the handler again.
        if (!stillActive) {
            // Attack ended naturally
            this.isDoingRangedAttack = false;
            return;
        }

        // If windup is done and breathing started, count breathing ticks
        if (breathHandler.isBreathing()) {
            // Only breathing ticks count, so windup time does not shorten the chosen breath
            // length.
            this.rangedAttackTicks++;
        }

        // Stop breathing after duration
        if (breathHandler.isBreathing() && this.rangedAttackTicks >= this.currentBreathDuration) {
            breathHandler.handlePlayerFiring(false);
            this.isDoingRangedAttack = false;
        }
    }

    private void tickProjectileCharge(LivingEntity target) {
        // Counted before the handler check, so the charge ends on the 40th tick of sight.
        this.projectileChargeTicks++;

        // Get the projectile handler
        OmniAttackHandler projHandler = this.dragon.componentRegistry
                .get(OmniAttackHandler.class);
        if (projHandler == null) {
            this.isChargingProjectile = false;
            return;
        }

        // Force rotation toward target using helper
        this.forceRotationToTarget(target, SLOW_ROTATION_SPEED);

        // Fire projectile after charge time
        if (this.projectileChargeTicks >= PROJECTILE_CHARGE_TIME) {
            // Fire the projectile
            this.fireProjectile(projHandler);
            projHandler.handlePlayerFiring(false); // Stop firing animation
            this.isChargingProjectile = false;
        }
    }

    private void fireProjectile(OmniAttackHandler projHandler) {
        // Spawning entities is a server-side operation; on the client the charge still ends, but
        // nothing is fired.
        if (this.dragon.m_9236_().m_5776_())
            return; // Server-side only

        LivingEntity target = this.dragon.m_5448_();
        if (target == null)
            return;

        Vec3 myPos = this.dragon.m_146892_();
        Vec3 targetPos = target.m_146892_();
        // Aims eye to eye; if both eye positions coincide, normalize gives a zero direction.
        Vec3 aimDirection = targetPos.m_82546_(myPos).m_82541_();

        OmniBreathEntity projectile = projHandler.getFactory()
                .create(this.dragon, projHandler.getAttackId(), 1.0f);
        Vec3 firePosition = myPos.m_82549_(projHandler.resolveFireOffset());
        projectile.m_146884_(firePosition);
        projectile.setupTargetDirection(aimDirection);

        this.dragon.m_9236_().m_7967_(projectile);
        projHandler.resetFireCooldown(); // Reset cooldown after successful fire
        projHandler.setFiringTicks(20); // Play animation for 1 second (20 ticks)

        // Update Needs System
        if (this.dragon.getNeedsSystem() != null) {
            this.dragon.getNeedsSystem().onProjectileAttack();
        }
    }

    /**
     * Forces the dragon to smoothly rotate towards a target entity.
     * 
     * @param target   The entity to look at.
     * @param rotSpeed The speed of rotation (0.0 to 1.0, 1.0 is instant).
     */
    private void forceRotationToTarget(LivingEntity target, float rotSpeed) {
        if (target == null)
            return;

        double dx = target.m_20185_() - this.dragon.m_20185_();
        double dy = target.m_20186_() + target.m_20192_() - this.dragon.m_20188_();
        double dz = target.m_20189_() - this.dragon.m_20189_();

        // Yaw and pitch that point from the dragon's eyes to the target's eyes
        float targetYaw = (float) (Math.atan2(dz, dx) * (180.0 / Math.PI)) - 90.0f;
        // Pitch is negated because Minecraft's pitch is positive when looking down.
        float targetPitch = (float) (-(Math.atan2(dy, Math.sqrt(dx * dx + dz * dz)) * (180.0 / Math.PI)));

        // If flying, limit pitch to prevent vertical "head turning"
        if (this.dragon.isFlying()) {
            targetPitch = Math.max(-30.0f, Math.min(45.0f, targetPitch));
        }

        // Calculate the shortest deltas
        float yawDiff = this.wrapDegrees(targetYaw - this.dragon.m_146908_());
        // Wrapping makes the turn take the short way: a raw difference of 350 becomes -10.
        float pitchDiff = this.wrapDegrees(targetPitch - this.dragon.m_146909_());

        // Apply interpolated rotation
        this.dragon.m_146922_(this.dragon.m_146908_() + (yawDiff * rotSpeed));
        this.dragon.m_146926_(this.dragon.m_146909_() + (pitchDiff * rotSpeed));

        // Also update body and head rotation for consistency
        this.dragon.f_20883_ = this.dragon.m_146908_();
        this.dragon.f_20885_ = this.dragon.m_146908_();
    }

    private float wrapDegrees(float degrees) {
        // Java's % keeps the sign of the dividend, so the result lies in (-360, 360) before the
        // two corrections bring it into [-180, 180).
        float wrapped = degrees % 360.0f;
        if (wrapped >= 180.0f) {
            wrapped -= 360.0f;
        }
        if (wrapped < -180.0f) {
            wrapped += 360.0f;
        }
        return wrapped;
    }

    private double getMeleeReachSqr(LivingEntity target) {
        // Squared reach is (2 * dragon width)^2 plus the target's width (not squared). Example:
        // widths 2.0 and 0.6 give 16 + 0.6 = 16.6, about 4.07 blocks.
        return (double) (this.dragon.m_20205_() * 2.0f * this.dragon.m_20205_() * 2.0f
                + target.m_20205_());
    }
}
