/*
 * Drives a flying dragon through a projectile bombing attack. It climbs above the target, circles
 * it, and makes passes that each fire at most one projectile near the target, then flies down to
 * it. m_8056_ resets per-attack state, marks the dragon as doing an aerial attack and puts it in
 * flight, and m_8037_ points the head at the target and hands each tick to the handler for the
 * current AerialState. A growing strafeChance starts bombing runs, and each finished run lowers
 * continueChance. A failed continue roll switches to LANDING, where goalActive is cleared once
 * m_20096_ is true. m_8041_ clears the attack flag and every waypoint.
 */
package net.lannefen.bookofdragons.entity.AI.goal.base;

import java.util.EnumSet;

import net.lannefen.bookofdragons.entity.base.dragon.DragonHeadTrackingSystem;
import net.lannefen.bookofdragons.entity.base.dragon.DragonProjectileUser;
import net.lannefen.bookofdragons.entity.custom.projectile.UnifiedProjectile;
import net.lannefen.bookofdragons.entity.util.DragonState;
import net.lannefen.bookofdragons.entity.util.DragonType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

public class DragonAerialProjectileAttackGoal extends DragonBaseGoal {

    /**
     * Ticks between waypoint refreshes. The random seed in m_8056_ makes the first refresh come
     * after 1 to 40 ticks.
     */
    private static final int WAYPOINT_UPDATE_INTERVAL = 40;
    private static final double TRACKING_HEIGHT = 15.0;
    private static final double TAKEOFF_HEIGHT = 20.0;
    private static final double CIRCLE_RADIUS = 20.0;

    private static final double STRAFE_DISTANCE = 20.0;
    private static final double DIVE_HEIGHT = 5.0;
    /**
     * The n-th tracking refresh starts a run when the roll is below 3n. The threshold reaches 99
     * at the 33rd refresh and passes 100 at the 34th.
     */
    private static final int STRAFE_CHANCE_INCREMENT = 3;
    /**
     * continueChance falls to 85, 70, 55 and so on after successive runs, reaching -5 after the
     * seventh.
     */
    private static final int CONTINUE_CHANCE_DECREMENT = 15;

    private final double speedModifier;
    private final DragonProjectileUser projectileUser;

    private enum AerialState { TAKEOFF, TRACKING, BOMBING_RUN, LANDING }
    private AerialState state = AerialState.TAKEOFF;
    private int waypointUpdateTicks = 0;
    private int strafeChance = 0;
    private int continueChance = 100;
    private double circleAngle = 0.0;
    private static final double CIRCLE_ANGLE_INCREMENT = Math.PI / 5;

    /**
     * The overhead point sits diveHeight above the target. The exit point lies strafeDistance past
     * the target at trackingHeight. Both are set by startBombingRun and cleared when the dragon
     * returns to tracking.
     */
    private Vec3 bombingOverheadPoint = null;
    private Vec3 bombingExitPoint = null;
    /**
     * Limits each bombing run to a single shot.
     */
    private boolean hasFiredProjectile = false;

    private boolean goalActive = false;

    private final double trackingHeight;
    private final double takeoffHeight;
    private final double circleRadius;
    private final double strafeDistance;
    private final double diveHeight;

    public DragonAerialProjectileAttackGoal(DragonProjectileUser dragon, double speedModifier) {
        super(dragon, "Aerial Projectile Attack");
        this.projectileUser = dragon;
        this.speedModifier = speedModifier;
        this.m_7021_(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK));

        // NIGHTFURY scales every distance but the dive height by 4. That gives a tracking height
        // of 60, a takeoff height of 80, a circle radius of 80 and a strafe distance of 80, while
        // the dive height stays 5.
        boolean isNightfury = dragon.getDragonType() == DragonType.NIGHTFURY;
        double multiplier = isNightfury ? 4.0 : 1.0;

        this.trackingHeight = TRACKING_HEIGHT * multiplier;
        this.takeoffHeight = TAKEOFF_HEIGHT * multiplier;
        this.circleRadius = CIRCLE_RADIUS * multiplier;
        this.strafeDistance = STRAFE_DISTANCE * multiplier;
        this.diveHeight = DIVE_HEIGHT;
    }

    @Override
    public boolean m_8036_() {
        if (!super.m_8036_()) return false;
        LivingEntity target = this.dragon.m_5448_();
        if (target == null || !target.m_6084_()) return false;
        if (target instanceof Player player) {
            if (!this.dragon.getHostilitySystem().isHostileTo(player)) return false;
        }
        return this.dragon.shouldDoAerialAttack();
    }

    @Override
    public boolean m_8045_() {
        // This uses the same target checks as the breath goal. The goal also ends once LANDING
        // clears goalActive.
        if (!this.goalActive) return false;
        LivingEntity target = this.dragon.m_5448_();
        if (target == null || !target.m_6084_()) return false;
        if (target instanceof Player player) {
            if (!this.dragon.getHostilitySystem().isHostileTo(player)) return false;
        }
        if (target instanceof Player player) {
            return !player.m_5833_() && !player.m_7500_();
        }
        return true;
    }

    @Override
    public void m_8056_() {
        super.m_8056_();
        this.state = AerialState.TAKEOFF;
        this.waypointUpdateTicks = this.dragon.m_217043_().m_188503_(WAYPOINT_UPDATE_INTERVAL);
        this.strafeChance = 0;
        this.continueChance = 100;
        this.bombingOverheadPoint = null;
        this.bombingExitPoint = null;
        this.hasFiredProjectile = false;
        this.goalActive = true;

        // Paired with setDoingAerialAttack(false) in m_8041_.
        this.dragon.setDoingAerialAttack(true);

        LivingEntity target = this.dragon.m_5448_();
        if (target != null) {
            double dx = this.dragon.m_20185_() - target.m_20185_();
            double dz = this.dragon.m_20189_() - target.m_20189_();
            // Starts the circle at the dragon's present bearing from the target.
            this.circleAngle = Math.atan2(dz, dx);
        }

        this.dragon.setShouldDoAerialAttack(false);
        if (!this.dragon.isFlying()) this.dragon.setState(DragonState.FLYING);
    }

    @Override
    public void m_8041_() {
        super.m_8041_();
        this.goalActive = false;
        this.dragon.setDoingAerialAttack(false);
        // Clears any circle, exit or landing waypoints this goal queued.
        this.dragon.getPathfindingManager().clearAllWaypoints();
    }

    @Override
    public boolean m_183429_() { return true; }

    @Override
    public void m_8037_() {
        LivingEntity target = this.dragon.m_5448_();
        if (target == null) return;

        this.dragon.getHeadTrackingSystem().lookAt(target, DragonHeadTrackingSystem.LookPriority.ATTACK_TARGET);

        switch (this.state) {
            case TAKEOFF -> this.tickTakeoff(target);
            case TRACKING -> this.tickTracking(target);
            case BOMBING_RUN -> this.tickBombingRun(target);
            case LANDING -> this.tickLanding(target);
        }
    }

    private void tickTakeoff(LivingEntity target) {
        this.waypointUpdateTicks++;
        if (this.waypointUpdateTicks >= WAYPOINT_UPDATE_INTERVAL) {
            this.waypointUpdateTicks = 0;
            Vec3 targetPos = target.m_20182_();
            double takeoffY = targetPos.f_82480_ + this.takeoffHeight;
            // The dragon climbs straight up over its own X and Z rather than over the target.
            Vec3 takeoffPoint = new Vec3(this.dragon.m_20185_(), takeoffY, this.dragon.m_20189_());
            this.dragon.getPathfindingManager().setWaypoint(takeoffPoint, this.speedModifier);
        }

        // Switches 2 short of the full height. With a target at Y 64 and takeoffHeight 20,
        // tracking begins at Y 82.
        double targetAltitude = target.m_20186_() + this.takeoffHeight - 2.0;
        if (this.dragon.m_20186_() >= targetAltitude) {
            this.state = AerialState.TRACKING;
        }
    }

    private void tickTracking(LivingEntity target) {
        this.waypointUpdateTicks++;

        if (this.waypointUpdateTicks >= WAYPOINT_UPDATE_INTERVAL) {
            this.waypointUpdateTicks = 0;
            this.strafeChance += STRAFE_CHANCE_INCREMENT;

            // The run roll comes before the circle waypoint, so a refresh that starts a run sets
            // no circle point and leaves the waypoints to startBombingRun.
            if (this.dragon.m_217043_().m_188503_(100) < this.strafeChance) {
                this.startBombingRun(target);
                return;
            }

            // The angle grows without wrapping, and cos and sin keep the point on the circle. At
            // π/5 per refresh, a lap takes 10 refreshes (about 400 ticks).
            this.circleAngle += CIRCLE_ANGLE_INCREMENT;
            Vec3 targetPos = target.m_20182_();
            double circleX = targetPos.f_82479_ + Math.cos(this.circleAngle) * this.circleRadius;
            double circleZ = targetPos.f_82481_ + Math.sin(this.circleAngle) * this.circleRadius;
            double circleY = targetPos.f_82480_ + this.trackingHeight;
            Vec3 circlePoint = new Vec3(circleX, circleY, circleZ);
            this.dragon.getPathfindingManager().setWaypoint(circlePoint, this.speedModifier);
        }
    }

    private void tickBombingRun(LivingEntity target) {
        // If either run point is missing, the dragon falls back to circling instead of flying a
        // run.
        if (this.bombingOverheadPoint == null || this.bombingExitPoint == null) {
            this.state = AerialState.TRACKING;
            return;
        }

        Vec3 dragonPos = this.dragon.m_20182_();
        Vec3 targetPos = target.m_20182_();

        if (!this.hasFiredProjectile) {
            double horizontalDistToTarget = Math.sqrt(
                Math.pow(dragonPos.f_82479_ - targetPos.f_82479_, 2) +
                Math.pow(dragonPos.f_82481_ - targetPos.f_82481_, 2)
            );

            // Fires once the dragon is within 15 blocks horizontally and canFire allows it. A pass
            // that never meets both conditions ends without a shot.
            if (horizontalDistToTarget < 15.0 && this.projectileUser.canFire()) {
                this.fireProjectileAtTarget(target);
                this.hasFiredProjectile = true;
            }
        }

        double distToExit = dragonPos.m_82554_(this.bombingExitPoint);
        // The run ends within 8 blocks of the exit point, whether or not it fired.
        if (distToExit < 8.0) {
            this.completeBombingRun();
        }
    }

    private void startBombingRun(LivingEntity target) {
        this.state = AerialState.BOMBING_RUN;
        this.strafeChance = 0;
        this.hasFiredProjectile = false;

        Vec3 dragonPos = this.dragon.m_20182_();
        Vec3 targetPos = target.m_20182_();

        Vec3 toTarget = targetPos.m_82546_(dragonPos);
        // Only the horizontal direction from the dragon to the target is kept. The target's own
        // height sets the run's altitude.
        Vec3 horizontalDir = new Vec3(toTarget.f_82479_, 0, toTarget.f_82481_).m_82541_();

        this.bombingOverheadPoint = new Vec3(targetPos.f_82479_, targetPos.f_82480_ + this.diveHeight, targetPos.f_82481_);
        // For a dragon at (0, 80, 0) and a target at (30, 64, 0), the default values give an
        // overhead point of (30, 69, 0) and an exit point of (50, 79, 0).
        this.bombingExitPoint = targetPos.m_82549_(horizontalDir.m_82490_(this.strafeDistance))
            .m_82520_(0, this.trackingHeight, 0);

        // The dive to the overhead point is at 1.2 times speed, and the exit waypoint is added
        // after it at normal speed.
        this.dragon.getPathfindingManager().setWaypoint(this.bombingOverheadPoint, this.speedModifier * 1.2);
        this.dragon.getPathfindingManager().addWaypoint(this.bombingExitPoint, this.speedModifier);
    }

    private void fireProjectileAtTarget(LivingEntity target) {
        if (this.projectileUser.canFire()) {
            this.projectileUser.setFiringTicks(20);

            Vec3 firePosition = this.projectileUser.getHeadPosition();
            // Aims at the target's mid-height, which is its position raised by half of m_20206_,
            // measured from the head position.
            Vec3 targetPos = target.m_20182_().m_82520_(0, target.m_20206_() / 2.0f, 0);
            Vec3 fireDirection = targetPos.m_82546_(firePosition).m_82541_();

            UnifiedProjectile projectile = this.projectileUser.createProjectile(1.0f);
            projectile.m_146884_(firePosition);
            projectile.shoot(fireDirection);
            this.dragon.m_9236_().m_7967_(projectile);
            // The cooldown is reset right after the spawn, so the canFire check in tickBombingRun
            // blocks any second shot on the same pass as well.
            this.projectileUser.resetFireCooldown();
        }
    }

    private void completeBombingRun() {
        this.continueChance -= CONTINUE_CHANCE_DECREMENT;

        if (this.dragon.m_217043_().m_188503_(100) < this.continueChance) {
            this.state = AerialState.TRACKING;
            this.bombingOverheadPoint = null;
            this.bombingExitPoint = null;
            this.hasFiredProjectile = false;
        } else {
            this.startLanding();
        }
    }

    private void startLanding() {
        this.state = AerialState.LANDING;
        // Clearing the flag and waypoints first leaves the landing waypoint as the only one
        // queued.
        this.dragon.setShouldDoAerialAttack(false);
        this.dragon.getPathfindingManager().clearAllWaypoints();

        LivingEntity target = this.dragon.m_5448_();
        Vec3 landingPos;
        if (target != null) {
            landingPos = target.m_20182_();
        } else {
            // With no target, the dragon aims at its own X and Z, with Y taken from the level's
            // m_141937_.
            landingPos = new Vec3(this.dragon.m_20185_(), this.dragon.m_9236_().m_141937_(), this.dragon.m_20189_());
        }
        this.dragon.getPathfindingManager().setWaypoint(landingPos, this.speedModifier);
    }

    private void tickLanding(LivingEntity target) {
        this.dragon.getHeadTrackingSystem().lookAt(target, DragonHeadTrackingSystem.LookPriority.ATTACK_TARGET);

        this.waypointUpdateTicks++;
        // The landing point is re-aimed at the target's current position every 40 ticks, since the
        // target can move.
        if (this.waypointUpdateTicks >= WAYPOINT_UPDATE_INTERVAL) {
            this.waypointUpdateTicks = 0;
            Vec3 landingPos = target.m_20182_();
            this.dragon.getPathfindingManager().setWaypoint(landingPos, this.speedModifier);
        }

        // The goal ends only when the dragon is on the ground, since m_8045_ then returns false.
        if (this.dragon.m_20096_()) {
            this.goalActive = false;
        }
    }
}
