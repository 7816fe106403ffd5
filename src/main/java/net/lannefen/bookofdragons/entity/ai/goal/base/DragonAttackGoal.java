/*
 * Runs a dragon's fight against its current target. m_8036_ and m_8045_ decide whether the fight
 * may start or go on, and m_8056_ resets every counter before the first tick. On each tick,
 * m_8037_ tracks whether the target is in sight, sends a waypoint to the pathfinding manager every
 * few ticks, and chooses between melee hits and a ranged attack. The ranged attack is breath for a
 * DragonBreathUser, or else a charged shot for a DragonProjectileUser. The flags
 * isDoingRangedAttack and isChargingProjectile are shared by m_8037_, the tick helpers and
 * cancelRangedAttack. When the target is out of sight, the dragon heads for the last known
 * position and then searches random points around it.
 */
package net.lannefen.bookofdragons.entity.AI.goal.base;

import java.util.EnumSet;

import net.lannefen.bookofdragons.entity.base.dragon.DragonBase;
import net.lannefen.bookofdragons.entity.base.dragon.DragonBreathUser;
import net.lannefen.bookofdragons.entity.base.dragon.DragonProjectileUser;
import net.lannefen.bookofdragons.entity.custom.projectile.UnifiedProjectile;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

/**
 * Each instance keeps its own fight state in the fields below, so one goal object serves one
 * dragon.
 */
public class DragonAttackGoal extends DragonBaseGoal {

    /**
     * Ticks between waypoint updates in m_8037_.
     */
    private static final int WAYPOINT_UPDATE_INTERVAL = 5;

    /**
     * Ticks the dragon must spend on the ground, seeing the target but out of reach, before it
     * tries a ranged attack.
     */
    private static final int RANGED_SWITCH_THRESHOLD = 200;
    private static final int MELEE_ATTACK_COOLDOWN = 20;
    /**
     * A breath lasts MIN_BREATH_DURATION plus m_188503_(MAX_BREATH_DURATION - MIN_BREATH_DURATION)
     * breathing ticks; see startRangedAttack.
     */
    private static final int MIN_BREATH_DURATION = 40;
    private static final int MAX_BREATH_DURATION = 100;
    private static final int PROJECTILE_CHARGE_TIME = 40;
    private static final double SLOW_SPEED_MULTIPLIER = 0.3;
    /**
     * Fraction of the remaining yaw and pitch gap closed per tick during ranged attacks: a 90
     * degree gap shrinks by 13.5 degrees on the first tick.
     */
    private static final float SLOW_ROTATION_SPEED = 0.15f;

    private final double speedModifier;
    private int waypointUpdateTicks = 0;
    private int meleeAttackCooldown = 0;
    private int ticksOutsideMeleeRange = 0;
    private boolean isDoingRangedAttack = false;
    private int rangedAttackTicks = 0;
    private int currentBreathDuration = 0;
    private boolean isChargingProjectile = false;
    private int projectileChargeTicks = 0;
    private boolean canUseBreath = false;
    private boolean canUseProjectile = false;
    /**
     * Game time of the last sighting; m_8045_ ends the goal once more than LOST_SIGHT_TIMEOUT
     * ticks have passed since.
     */
    private long lastSeenTime = 0;
    private Vec3 lastKnownPosition = null;
    private static final long LOST_SIGHT_TIMEOUT = 200;

    /**
     * Search state: how many random points around lastKnownPosition are still to visit, and which
     * one is current.
     */
    private boolean isSearching = false;
    private Vec3 currentSearchWaypoint = null;
    private int searchWaypointsRemaining = 0;
    private static final int SEARCH_WAYPOINT_COUNT = 3;
    private static final double SEARCH_RADIUS = 8.0;

    public DragonAttackGoal(DragonBase dragon, double speedModifier) {
        super(dragon, "Attack");
        this.speedModifier = speedModifier;
        this.m_7021_(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK));
    }

    /**
     * Refuses when DragonBaseGoal's checks fail, when there is no target or it fails m_6084_, or
     * when a player target is one the hostility system is not hostile to; targets that are not
     * players skip the hostility check.
     */
    @Override
    public boolean m_8036_() {
        if (!super.m_8036_()) {
            return false;
        }

        LivingEntity target = dragon.m_5448_();
        if (target == null || !target.m_6084_()) {
            return false;
        }
        if (target instanceof Player player) {
            if (!dragon.getHostilitySystem().isHostileTo(player)) {
                return false;
            }
        }

        return true;
    }

    /**
     * Repeats the start checks, then also ends the fight on leaving follow range, on a player that
     * passes m_5833_ or m_7500_, or on losing sight for too long.
     */
    @Override
    public boolean m_8045_() {
        if (!super.m_8045_()) {
            return false;
        }

        LivingEntity target = dragon.m_5448_();
        if (target == null || !target.m_6084_()) {
            return false;
        }
        if (target instanceof Player player) {
            if (!dragon.getHostilitySystem().isHostileTo(player)) {
                return false;
            }
        }

        // Squared distance is compared with the squared range: a range of 32 gives 1024.
        double followRange = dragon.m_21133_(Attributes.f_22277_);
        if (dragon.m_20280_(target) > followRange * followRange) {
            // Clearing the target keeps m_8036_ from restarting the fight on the same out-of-range
            // target.
            dragon.m_6710_(null);
            return false;
        }

        if (target instanceof Player player) {
            if (player.m_5833_() || player.m_7500_()) {
                return false;
            }
        }

        // lastSeenTime is refreshed only in m_8056_ and while the target is seen in m_8037_. If it
        // was last seen at tick 1000, tick 1201 gives 201 > 200, and the goal ends and drops the
        // target.
        long currentTime = dragon.m_9236_().m_46467_();
        if (currentTime - lastSeenTime > LOST_SIGHT_TIMEOUT) {
            dragon.m_6710_(null);
            return false;
        }

        return true;
    }

    @Override
    public void m_8056_() {
        super.m_8056_();
        this.dragon.m_21561_(true);
        // The counter starts at a random value, so the first waypoint comes sooner: from 3, the
        // second tick reaches 5.
        this.waypointUpdateTicks = dragon.m_217043_().m_188503_(WAYPOINT_UPDATE_INTERVAL);
        this.meleeAttackCooldown = 0;
        this.ticksOutsideMeleeRange = 0;
        this.isDoingRangedAttack = false;
        this.rangedAttackTicks = 0;
        this.isChargingProjectile = false;
        this.projectileChargeTicks = 0;
        // Without this, the stale lastSeenTime could make m_8045_ time out on the very first
        // check.
        this.lastSeenTime = dragon.m_9236_().m_46467_();

        LivingEntity target = dragon.m_5448_();
        if (target != null) {
            this.lastKnownPosition = target.m_20182_();
        } else {
            // With no target, the dragon's own position stands in as the last known position.
            this.lastKnownPosition = dragon.m_20182_();
        }

        // Both capabilities are fixed here for the whole run; the helpers below try breath before
        // projectiles.
        this.canUseBreath = dragon instanceof DragonBreathUser;
        this.canUseProjectile = dragon instanceof DragonProjectileUser;

    }

    /**
     * Turns off the dragon-side breath only if a breath was running, but always clears projectile
     * charging on a projectile user.
     */
    @Override
    public void m_8041_() {
        super.m_8041_();
        this.dragon.m_21561_(false);
        this.dragon.m_6858_(false);
        this.lastKnownPosition = null;
        this.isSearching = false;
        this.currentSearchWaypoint = null;
        this.searchWaypointsRemaining = 0;

        if (canUseBreath && isDoingRangedAttack) {
            DragonBreathUser breathUser = (DragonBreathUser) dragon;
            breathUser.setPlayerFiring(false);
        }

        if (canUseProjectile) {
            DragonProjectileUser projectileUser = (DragonProjectileUser) dragon;
            projectileUser.setPlayerCharging(false);
        }

    }

    @Override
    public boolean m_183429_() {
        return true;
    }

    @Override
    public void m_8037_() {
        LivingEntity target = dragon.m_5448_();
        if (target == null) {
            return;
        }

        // canSee drives every branch below: a sighting refreshes the memory fields, and losing
        // sight switches to last-known-position tracking and search.
        boolean canSee = this.dragon.m_21574_().m_148306_(target);

        if (canSee) {
            this.lastSeenTime = dragon.m_9236_().m_46467_();
            this.lastKnownPosition = target.m_20182_();
            this.dragon.m_21563_().m_24960_(target, 30.0F, 30.0F);

            // Seeing the target again ends any search in progress.
            if (isSearching) {
                isSearching = false;
                currentSearchWaypoint = null;
                searchWaypointsRemaining = 0;

            }
        } else if (this.lastKnownPosition != null) {
            // Looks at the remembered spot, raised by the target's m_20192_.
            this.dragon.m_21563_().m_24950_(
                    this.lastKnownPosition.f_82479_,
                    this.lastKnownPosition.f_82480_ + target.m_20192_(),
                    this.lastKnownPosition.f_82481_,
                    30.0F,
                    30.0F
            );
        }

        // While a ranged attack runs and the target is seen, the active helper owns the tick and
        // the method returns before movement and melee. Losing sight cancels the attack, and the
        // tick carries on with normal chasing.
        if (isDoingRangedAttack || isChargingProjectile) {
            if (canSee) {
                if (isDoingRangedAttack) {
                    tickBreathAttack(target);
                } else {
                    tickProjectileCharge(target);
                }
                return;
            } else {
                cancelRangedAttack();
            }
        }

        // The waypoint is refreshed only every WAYPOINT_UPDATE_INTERVAL ticks, not every tick.
        this.waypointUpdateTicks++;
        if (this.waypointUpdateTicks >= WAYPOINT_UPDATE_INTERVAL) {
            this.waypointUpdateTicks = 0;

            double currentSpeed = (isDoingRangedAttack || isChargingProjectile)
                    ? speedModifier * SLOW_SPEED_MULTIPLIER
                    : speedModifier;

            Vec3 targetPos;
            if (canSee) {
                Vec3 dragonPos = dragon.m_20182_();
                targetPos = target.m_20182_();
                double distance = dragonPos.m_82554_(targetPos);

                // The waypoint is set past the target along the horizontal direction, by (distance
                // - 2) * 0.4 clamped to 1..10. At 12 blocks it is 4 past, at 3 blocks 1 past, at
                // 30 blocks 10 past. The 0.01 check avoids normalising a near-zero vector.
                Vec3 toTarget = targetPos.m_82546_(dragonPos);
                if (toTarget.m_82556_() > 0.01) {
                    Vec3 direction = toTarget.m_82541_();
                    double overshoot = Math.max(1.0, Math.min(10.0, (distance - 2.0) * 0.4));
                    Vec3 horizontalDir = new Vec3(direction.f_82479_, 0, direction.f_82481_).m_82541_();
                    targetPos = targetPos.m_82549_(horizontalDir.m_82490_(overshoot));
                }
            } else if (isSearching && currentSearchWaypoint != null) {
                targetPos = currentSearchWaypoint;
            } else {
                targetPos = lastKnownPosition;
            }

            if (targetPos != null) {
                dragon.getPathfindingManager().setWaypoint(targetPos, currentSpeed);
            }
        }

        double distanceSqr = dragon.m_20280_(target);
        double meleeReachSqr = getMeleeReachSqr(target);
        boolean inMeleeRange = distanceSqr <= meleeReachSqr;

        // The melee cooldown drops by one each tick, whether or not the target is in reach.
        if (meleeAttackCooldown > 0) {
            meleeAttackCooldown--;
        }

        if (canSee) {
            // Sprinting only happens while the target is seen, the dragon is out of reach and not
            // flying, and the needs system (if any) allows it.
            boolean wantsSprint = !inMeleeRange && !dragon.isFlying();
            boolean canSprint = dragon.getNeedsSystem() == null || dragon.getNeedsSystem().canSprint();
            dragon.m_6858_(wantsSprint && canSprint);

            // A flying dragon never attacks in melee; after 60 ticks of sight it tries a ranged
            // attack, and the tick ends here either way.
            if (dragon.isFlying()) {
                ticksOutsideMeleeRange++;
                int airRangedThreshold = 60;
                if (ticksOutsideMeleeRange >= airRangedThreshold && canDoRangedAttack()) {
                    startRangedAttack();
                    ticksOutsideMeleeRange = 0;
                }
                return;
            }

            // In reach, the dragon hits at most once per MELEE_ATTACK_COOLDOWN (20) ticks.
            if (inMeleeRange) {
                ticksOutsideMeleeRange = 0;
                if (meleeAttackCooldown <= 0) {
                    performMeleeAttack(target);
                    meleeAttackCooldown = MELEE_ATTACK_COOLDOWN;
                }
            } else {
                ticksOutsideMeleeRange++;
                // After 200 ticks out of reach, a dragon that can fly may, on m_188499_, hand off
                // to the aerial attack flag instead of starting a ranged attack. The counter
                // resets on either path.
                if (ticksOutsideMeleeRange >= RANGED_SWITCH_THRESHOLD && canDoRangedAttack()) {
                    if ((canUseBreath || canUseProjectile) && dragon.canFly() && dragon.m_217043_().m_188499_()) {
                        dragon.setShouldDoAerialAttack(true);
                        ticksOutsideMeleeRange = 0;
                        return;
                    }

                    startRangedAttack();
                    ticksOutsideMeleeRange = 0;
                }
            }
        } else {
            // While unseen, the out-of-reach counter restarts and sprinting stops.
            ticksOutsideMeleeRange = 0;
            dragon.m_6858_(false);

            if (lastKnownPosition != null) {
                double distToLastKnown = dragon.m_20182_().m_82557_(lastKnownPosition);

                // Search starts once within 3 blocks of the last known position (9 = 3 squared).
                if (!isSearching && distToLastKnown < 9.0) {
                    isSearching = true;
                    searchWaypointsRemaining = SEARCH_WAYPOINT_COUNT;
                    generateSearchWaypoint();
                } else if (isSearching && currentSearchWaypoint != null) {
                    double distToSearch = dragon.m_20182_().m_82557_(currentSearchWaypoint);

                    // The search moves on after coming within 2 blocks of the current point (4 = 2
                    // squared) or after a failed path. When the count runs out, the search may
                    // restart on a later tick if the dragon is still within 3 blocks, until
                    // m_8045_ times out.
                    if (distToSearch < 4.0 || dragon.getPathfindingManager().hasFailed()) {
                        searchWaypointsRemaining--;
                        if (searchWaypointsRemaining > 0) {
                            generateSearchWaypoint();
                        } else {
                            isSearching = false;
                            currentSearchWaypoint = null;
                        }
                    }
                }
            }
        }
    }

    /**
     * Turns off only the dragon-side flag of the mode that is running, then clears both modes and
     * their counters.
     */
    private void cancelRangedAttack() {
        if (isDoingRangedAttack && canUseBreath) {
            DragonBreathUser breathUser = (DragonBreathUser) dragon;
            breathUser.setPlayerFiring(false);
        }
        if (isChargingProjectile && canUseProjectile) {
            DragonProjectileUser projectileUser = (DragonProjectileUser) dragon;
            projectileUser.setPlayerCharging(false);
        }
        isDoingRangedAttack = false;
        isChargingProjectile = false;
        rangedAttackTicks = 0;
        projectileChargeTicks = 0;
    }

    /**
     * Picks a point at a random angle, 4 to 8 blocks from lastKnownPosition, at the same height: a
     * random value of 0.5 gives 6 blocks. The path is set at once, at full speed, rather than
     * waiting for the next interval in m_8037_.
     */
    private void generateSearchWaypoint() {
        if (lastKnownPosition == null) {
            currentSearchWaypoint = null;
            return;
        }

        double angle = dragon.m_217043_().m_188500_() * 2.0 * Math.PI;
        double distance = 4.0 + (dragon.m_217043_().m_188500_() * SEARCH_RADIUS * 0.5);

        double offsetX = Math.cos(angle) * distance;
        double offsetZ = Math.sin(angle) * distance;

        currentSearchWaypoint = new Vec3(
                lastKnownPosition.f_82479_ + offsetX,
                lastKnownPosition.f_82480_,
                lastKnownPosition.f_82481_ + offsetZ
        );

        dragon.getPathfindingManager().setWaypoint(currentSearchWaypoint, speedModifier);
    }

    /**
     * Calls m_6674_ with the main hand, then m_7327_ on the target.
     */
    private void performMeleeAttack(LivingEntity target) {
        dragon.m_6674_(InteractionHand.MAIN_HAND);
        dragon.m_7327_(target);
    }

    /**
     * Breath takes precedence, so a dragon that is both kinds of user is only ever checked with
     * canStartBreathing.
     */
    private boolean canDoRangedAttack() {
        if (canUseBreath) {
            DragonBreathUser breathUser = (DragonBreathUser) dragon;
            return breathUser.canStartBreathing();
        } else if (canUseProjectile) {
            DragonProjectileUser projectileUser = (DragonProjectileUser) dragon;
            return projectileUser.canFire();
        }
        return false;
    }

    private void startRangedAttack() {
        if (canUseBreath) {
            this.isDoingRangedAttack = true;
            this.rangedAttackTicks = 0;
            // The breath length is 40 plus m_188503_(60).
            this.currentBreathDuration = MIN_BREATH_DURATION + dragon.m_217043_().m_188503_(MAX_BREATH_DURATION - MIN_BREATH_DURATION);

            DragonBreathUser breathUser = (DragonBreathUser) dragon;
            breathUser.setPlayerFiring(true);

        } else if (canUseProjectile) {
            this.isChargingProjectile = true;
            this.projectileChargeTicks = 0;

            DragonProjectileUser projectileUser = (DragonProjectileUser) dragon;
            projectileUser.setPlayerCharging(true);

        }
    }

    /**
     * Rotation is forced every tick of the breath. The attack ends on its own once the dragon
     * reports neither wind-up nor breathing.
     */
    private void tickBreathAttack(LivingEntity target) {
        DragonBreathUser breathUser = (DragonBreathUser) dragon;

        forceRotationToTarget(target, SLOW_ROTATION_SPEED);

        boolean stillActive = breathUser.isWindingUp() || breathUser.isBreathing();
        if (!stillActive) {
            isDoingRangedAttack = false;
            return;
        }

        // Only breathing ticks count, so the wind-up does not eat into currentBreathDuration: with
        // 70, the dragon breathes for 70 ticks after wind-up.
        if (breathUser.isBreathing()) {
            rangedAttackTicks++;
        }

        if (breathUser.isWindingUp()) {
        }

        if (breathUser.isBreathing() && rangedAttackTicks >= currentBreathDuration) {
            breathUser.setPlayerFiring(false);
            isDoingRangedAttack = false;
        }
    }

    /**
     * The counter rises before the check, so the shot fires on the 40th charge tick. Charging is
     * cleared even if fireProjectile returns early.
     */
    private void tickProjectileCharge(LivingEntity target) {
        projectileChargeTicks++;

        DragonProjectileUser projectileUser = (DragonProjectileUser) dragon;

        forceRotationToTarget(target, SLOW_ROTATION_SPEED);

        if (projectileChargeTicks >= PROJECTILE_CHARGE_TIME) {
            fireProjectile(projectileUser);

            projectileUser.setPlayerCharging(false);
            isChargingProjectile = false;

        }
    }

    /**
     * Nothing is fired when m_5776_ is true. The aim is the unit vector between the two m_146892_
     * points, and only the spawn point is shifted by the fire offset.
     */
    private void fireProjectile(DragonProjectileUser projectileUser) {
        if (dragon.m_9236_().m_5776_()) return;

        LivingEntity target = dragon.m_5448_();
        if (target == null) return;

        Vec3 myPos = dragon.m_146892_();
        Vec3 targetPos = target.m_146892_();
        Vec3 aimDirection = targetPos.m_82546_(myPos).m_82541_();

        UnifiedProjectile projectile = projectileUser.createProjectile(1.0F);

        Vec3 fireOffset = projectileUser.getProjectileFireOffset();
        Vec3 firePosition = myPos.m_82549_(fireOffset);

        projectile.m_146884_(firePosition);
        projectile.shoot(aimDirection);

        dragon.m_9236_().m_7967_(projectile);

        // These two calls restart the dragon-side fire timers after a shot.
        projectileUser.setTicksSinceLastFire(0);
        projectileUser.setFiringTicks(20);
    }

    /**
     * Turns the dragon a fraction of the way toward the target each call. The yaw is atan2(dz, dx)
     * in degrees minus 90, so a target straight along +Z gives yaw 0. The pitch is the negated
     * elevation, so a target 10 up and 10 across gives -45, which is clamped to -30 while flying.
     */
    private void forceRotationToTarget(LivingEntity target, float rotationSpeed) {
        if (target == null) return;

        Vec3 dragonPos = dragon.m_146892_();
        Vec3 targetPos = target.m_146892_();

        double deltaX = targetPos.f_82479_ - dragonPos.f_82479_;
        double deltaZ = targetPos.f_82481_ - dragonPos.f_82481_;
        double deltaY = targetPos.f_82480_ - dragonPos.f_82480_;

        float targetYaw = (float) (Math.atan2(deltaZ, deltaX) * (180.0 / Math.PI)) - 90.0f;
        float targetPitch = (float) -(Math.atan2(deltaY, Math.sqrt(deltaX * deltaX + deltaZ * deltaZ)) * (180.0 / Math.PI));

        if (dragon.isFlying()) {
            targetPitch = Math.max(-30.0f, Math.min(45.0f, targetPitch));
        }

        float yawDiff = wrapDegrees(targetYaw - dragon.m_146908_());
        float pitchDiff = wrapDegrees(targetPitch - dragon.m_146909_());

        dragon.m_146922_(dragon.m_146908_() + yawDiff * rotationSpeed);
        dragon.m_146926_(dragon.m_146909_() + pitchDiff * rotationSpeed);

        // The new yaw is copied into f_20883_ and f_20885_ so they match.
        dragon.f_20883_ = dragon.m_146908_();
        dragon.f_20885_ = dragon.m_146908_();
    }

    /**
     * Maps any angle into [-180, 180) so the turn takes the short way: 270 becomes -90, -190
     * becomes 170, and -370 (via Java's signed %) becomes -10.
     */
    private float wrapDegrees(float degrees) {
        float wrapped = degrees % 360.0f;
        if (wrapped >= 180.0f) {
            wrapped -= 360.0f;
        }
        if (wrapped < -180.0f) {
            wrapped += 360.0f;
        }
        return wrapped;
    }

    /**
     * Returns (twice the dragon width) squared plus the target width, with the target width left
     * unsquared. A dragon width of 3 and a target width of 0.6 give 36.6, about 6.05 blocks.
     */
    private double getMeleeReachSqr(LivingEntity target) {
        return (double) (dragon.m_20205_() * 2.0F * dragon.m_20205_() * 2.0F + target.m_20205_());
    }

}
