/*
 * Drives a flying dragon through an aerial breath attack on its current target. It climbs above
 * the target, circles it while rolling for a strafing run, then flies a straight line past the
 * target while breathing. m_8056_ resets the per-attack state and puts the dragon in flight, and
 * m_8037_ hands each tick to the handler for the current AerialState. Those handlers set waypoints
 * on the pathfinding manager and change state. strafeChance grows while circling, and
 * continueChance shrinks after each run until a failed roll clears goalActive, which makes m_8045_
 * return false.
 */
package net.lannefen.bookofdragons.entity.AI.goal.base;

import java.util.EnumSet;

import net.lannefen.bookofdragons.entity.base.dragon.DragonBreathUser;
import net.lannefen.bookofdragons.entity.util.DragonState;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

public class DragonAerialBreathAttackGoal extends DragonBaseGoal {

    /**
     * Ticks between waypoint refreshes. m_8056_ seeds the counter with a random value below this,
     * so the first refresh comes after anywhere from 1 to 20 ticks.
     */
    private static final int WAYPOINT_UPDATE_INTERVAL = 20;
    private static final double TRACKING_HEIGHT = 10.0;
    private static final double TAKEOFF_HEIGHT = 12.0;
    private static final double CIRCLE_RADIUS = 15.0;

    private static final double STRAFE_DISTANCE = 30.0;
    /**
     * Added to strafeChance on each tracking refresh before a roll from m_188503_(100) is compared
     * to it. After 5 refreshes the threshold is 10, and after 50 it is 100.
     */
    private static final int STRAFE_CHANCE_INCREMENT = 2;
    /**
     * Subtracted before each continue roll, so the first completed run rolls against 90, the
     * second against 80, and the tenth against 0.
     */
    private static final int CONTINUE_CHANCE_DECREMENT = 10;
    private final double speedModifier;
    private final DragonBreathUser breathUser;
    /**
     * TAKEOFF moves to TRACKING once the dragon is 8 above the target. TRACKING moves to
     * STRAFING_RUN on a successful roll. STRAFING_RUN goes back to TRACKING or ends the goal.
     */
    private enum AerialState { TAKEOFF, TRACKING, STRAFING_RUN }
    private AerialState state = AerialState.TAKEOFF;
    private int waypointUpdateTicks = 0;
    private int strafeChance = 0;
    private int continueChance = 100;
    private double circleAngle = 0.0;

    private static final double CIRCLE_ANGLE_INCREMENT = Math.PI / 4;

    private Vec3 strafeDestination = null;
    /**
     * True only while this goal has switched firing on, so that completeStrafingRun and
     * stopBreathing switch it off only in that case.
     */
    private boolean strafeBreathActive = false;
    /**
     * Marks that the run's first breath request succeeded. Until then tickStrafingRun does nothing
     * else, not even choose a destination.
     */
    private boolean strafeBreathStarted = false;

    /**
     * Cleared by a failed continue roll, which ends the goal through m_8045_.
     */
    private boolean goalActive = false;

    public DragonAerialBreathAttackGoal(DragonBreathUser dragon, double speedModifier) {
        super(dragon, "Aerial Attack");
        this.breathUser = dragon;
        this.speedModifier = speedModifier;
        this.m_7021_(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK));
    }

    @Override
    public boolean m_8036_() {
        // Beyond the base check, this needs a live target, hostility toward it if it is a player,
        // and the dragon's aerial-attack flag set.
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
        if (!this.goalActive) return false;
        LivingEntity target = this.dragon.m_5448_();
        if (target == null || !target.m_6084_()) return false;
        if (target instanceof Player player) {
            if (!this.dragon.getHostilitySystem().isHostileTo(player)) return false;
        }
        // A player who passes the hostility check still ends the goal when m_5833_ or m_7500_ is
        // true.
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
        this.strafeDestination = null;
        this.strafeBreathActive = false;
        this.strafeBreathStarted = false;
        this.goalActive = true;

        LivingEntity target = this.dragon.m_5448_();
        if (target != null) {
            double dx = this.dragon.m_20185_() - target.m_20185_();
            double dz = this.dragon.m_20189_() - target.m_20189_();
            // atan2(dz, dx) is the dragon's bearing from the target, so circling starts on the
            // dragon's current side. A dragon due +X of the target gives 0.
            this.circleAngle = Math.atan2(dz, dx);
        }

        // The flag is cleared at once, so m_8036_ fails again until something sets it anew.
        this.dragon.setShouldDoAerialAttack(false);
        if (!this.dragon.isFlying()) this.dragon.setState(DragonState.FLYING);
    }

    @Override
    public void m_8041_() {
        super.m_8041_();
        this.stopBreathing();
        this.dragon.setShouldDoAerialAttack(false);
    }

    @Override
    public boolean m_183429_() { return true; }

    @Override
    public void m_8037_() {
        LivingEntity target = this.dragon.m_5448_();
        if (target == null) return;

        switch (this.state) {
            case TAKEOFF -> this.tickTakeoff(target);
            case TRACKING -> this.tickTracking(target);
            case STRAFING_RUN -> this.tickStrafingRun(target);
        }
    }

    private void tickTakeoff(LivingEntity target) {
        Vec3 targetPos = target.m_20182_();
        // The takeoff point is 12 straight above the target and is recomputed from its current
        // position each tick.
        Vec3 takeoffPos = new Vec3(targetPos.f_82479_, targetPos.f_82480_ + TAKEOFF_HEIGHT, targetPos.f_82481_);
        this.waypointUpdateTicks++;
        if (this.waypointUpdateTicks >= WAYPOINT_UPDATE_INTERVAL) {
            this.waypointUpdateTicks = 0;
            this.dragon.getPathfindingManager().setWaypoint(takeoffPos, this.speedModifier);
        }

        double currentHeight = this.dragon.m_20186_() - target.m_20186_();
        // The switch happens at 8 above the target, short of the 12-high waypoint, so tracking
        // takes over before the climb finishes.
        if (currentHeight >= 8.0) {
            this.state = AerialState.TRACKING;
        }
    }

    private void tickTracking(LivingEntity target) {
        this.waypointUpdateTicks++;

        if (this.waypointUpdateTicks >= WAYPOINT_UPDATE_INTERVAL) {
            this.waypointUpdateTicks = 0;
            // Each refresh moves an eighth of a lap, so a full lap takes 8 refreshes (about 160
            // ticks). The angle wraps past 2π.
            this.circleAngle += CIRCLE_ANGLE_INCREMENT;
            if (this.circleAngle > Math.PI * 2) this.circleAngle -= Math.PI * 2;

            Vec3 targetPos = target.m_20182_();
            double offsetX = Math.cos(this.circleAngle) * CIRCLE_RADIUS;
            double offsetZ = Math.sin(this.circleAngle) * CIRCLE_RADIUS;
            Vec3 circlePos = new Vec3(targetPos.f_82479_ + offsetX, targetPos.f_82480_ + TRACKING_HEIGHT, targetPos.f_82481_ + offsetZ);
            // The dragon circles at 70% of the full speed modifier, and strafing runs use the full
            // value.
            this.dragon.getPathfindingManager().setWaypoint(circlePos, this.speedModifier * 0.7);
            this.strafeChance += STRAFE_CHANCE_INCREMENT;
            
            if (this.dragon.m_217043_().m_188503_(100) < this.strafeChance) {
                this.startStrafingRun(target);
                return;
            }

        }
    }

    private void tickStrafingRun(LivingEntity target) {
        // The dragon asks to breathe on every tick until canStartBreathing allows it. The run's
        // destination is not chosen before that.
        if (!this.strafeBreathStarted) {
            
            if (this.breathUser.canStartBreathing()) {
                this.breathUser.setPlayerFiring(true);
                this.strafeBreathActive = true;
                this.strafeBreathStarted = true;
            }
            return;
        }

        // The destination is chosen only after wind-up ends, using positions from that moment.
        if (this.breathUser.isWindingUp()) return;

        if (this.strafeDestination == null) {
            Vec3 dragonPos = this.dragon.m_20182_();
            Vec3 targetPos = target.m_20182_();

            double dx = targetPos.f_82479_ - dragonPos.f_82479_;
            double dz = targetPos.f_82481_ - dragonPos.f_82481_;
            double horizontalDist = Math.sqrt(dx * dx + dz * dz);

            // The destination lies STRAFE_DISTANCE beyond the target, along the line from the
            // dragon, at the dragon's current height. For example, a dragon at (0, y, 0) with a
            // target at (10, _, 0) gets direction (1, 0) and destination (40, y, 0).
            if (horizontalDist > 0.1) {
                double normX = dx / horizontalDist;
                double normZ = dz / horizontalDist;
                this.strafeDestination = new Vec3(
                    targetPos.f_82479_ + normX * STRAFE_DISTANCE,
                    dragonPos.f_82480_,
                    targetPos.f_82481_ + normZ * STRAFE_DISTANCE
                );
            } else {
                // Within 0.1 of the target horizontally, the direction cannot be normalised, so
                // the dragon flies 30 along its m_20156_ vector instead.
                this.strafeDestination = dragonPos.m_82549_(this.dragon.m_20156_().m_82490_(STRAFE_DISTANCE));
            }

            this.dragon.getPathfindingManager().setWaypoint(this.strafeDestination, this.speedModifier);
        }

        // If breath stops partway through the run, firing is requested again whenever it is
        // allowed.
        if (!this.breathUser.isBreathing() && !this.breathUser.isWindingUp()) {
            if (this.breathUser.canStartBreathing()) {
                this.breathUser.setPlayerFiring(true);
            }
        }

        double distSq = this.dragon.m_20182_().m_82557_(this.strafeDestination);
        // The run finishes within 5 blocks of the destination, compared as squared distance
        // against 25.
        if (distSq < 5.0 * 5.0) {
            this.completeStrafingRun();
        }
    }

    /**
     * Only the state is reset here. The destination and breath are set up over later ticks by
     * tickStrafingRun.
     */
    private void startStrafingRun(LivingEntity target) {
        this.state = AerialState.STRAFING_RUN;
        this.strafeChance = 0;
        this.strafeDestination = null;
        this.strafeBreathStarted = false;
        this.strafeBreathActive = false;
    }

    private void completeStrafingRun() {
        
        if (this.strafeBreathActive) {
            this.breathUser.setPlayerFiring(false);
            this.strafeBreathActive = false;
        }

        this.strafeBreathStarted = false;
        this.continueChance -= CONTINUE_CHANCE_DECREMENT;
        // A roll below continueChance returns to circling with a fresh destination for the next
        // run. Otherwise the goal ends.
        if (this.dragon.m_217043_().m_188503_(100) < this.continueChance) {
            this.state = AerialState.TRACKING;
            this.strafeDestination = null;
        } else {
            this.goalActive = false;
            this.dragon.setShouldDoAerialAttack(false);
        }
    }

    private void stopBreathing() {
        if (this.strafeBreathActive) {
            this.breathUser.setPlayerFiring(false);
            this.strafeBreathActive = false;
        }
        this.strafeBreathStarted = false;
    }
}
