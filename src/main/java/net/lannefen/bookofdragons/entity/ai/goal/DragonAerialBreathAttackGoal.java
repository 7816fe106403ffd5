/*
 * Runs a flying breath attack as a four-state machine. TAKEOFF climbs toward a waypoint above the
 * target. TRACKING circles the target and rolls for a strafing run. STRAFING_RUN fires the breath
 * handler and flies past the target, and LANDING descends until m_20096_ is true. m_8056_ resets
 * the per-run fields and clears the dragon's shouldDoAerialAttack flag, m_8045_ ends the goal once
 * goalActive is false, and m_8041_ stops any breath this goal started and clears the movement
 * waypoints.
 */
package net.lannefen.bookofdragons.entity.ai.goal;

import java.util.EnumSet;

import net.lannefen.bookofdragons.entity.base.dragon.DragonHeadTrackingSystem;
import net.lannefen.bookofdragons.entity.component.ranged.OmniAttackHandler;
import net.lannefen.bookofdragons.entity.component.ranged.data.AttackDefinition;
import net.lannefen.bookofdragons.entity.state.TransportMode;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

/**
 * Goal for flying attacks using STREAM delivery mode.
 * Makes the dragon circle above the target and make breath strafing runs over it.
 * Uses AIMovement for waypoint-based movement.
 */
public class DragonAerialBreathAttackGoal extends DragonBaseGoal {

    // ==================== CONSTANTS ====================

    private static final int WAYPOINT_UPDATE_INTERVAL = 20;
    /**
     * The dragon aims for 12 above the target during takeoff, switches to tracking once it is 8
     * above, and then circles at 10 above.
     */
    private static final double TRACKING_HEIGHT = 10.0;
    private static final double TAKEOFF_HEIGHT = 12.0;
    private static final double CIRCLE_RADIUS = 15.0;
    private static final double STRAFE_DISTANCE = 30.0;
    /**
     * The strafe chance grows by 2 percent per waypoint update, so the nth tracking update
     * succeeds with a probability of n times 2 percent.
     */
    private static final int STRAFE_CHANCE_INCREMENT = 2;
    /**
     * Each finished run lowers the chance of another run by 10, so the continue roll is 90 percent
     * after the first run and 80 percent after the second.
     */
    private static final int CONTINUE_CHANCE_DECREMENT = 10;
    /**
     * At one step per 20-tick waypoint update, a full circle around the target takes 8 updates.
     */
    private static final double CIRCLE_ANGLE_INCREMENT = Math.PI / 4; // 45 degrees

    // ==================== FIELDS ====================

    private final OmniAttackHandler breathHandler;
    private final double speedModifier;

    private AerialState state = AerialState.TAKEOFF;
    private int waypointUpdateTicks = 0;
    private int strafeChance = 0;
    private int continueChance = 100;
    private double circleAngle = 0;
    private Vec3 strafeDestination = null;
    private boolean strafeBreathActive = false;
    private boolean strafeBreathStarted = false;
    /**
     * This is the only goal state that m_8045_ reads; LANDING clears it to end the goal.
     */
    private boolean goalActive = false;

    // ==================== CONSTRUCTOR ====================

    public DragonAerialBreathAttackGoal(OmniAttackHandler breathHandler, double speedModifier) {
        super(breathHandler.getDragon(), "Aerial Attack");
        this.breathHandler = breathHandler;
        this.speedModifier = speedModifier;
        this.m_7021_(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK));
    }

    // ==================== GOAL LOGIC ====================

    @Override
    public boolean m_8036_() {
        if (!super.m_8036_()) return false;
        if (!dragon.shouldDoAerialAttack()) return false;

        AttackDefinition config = breathHandler.getConfig();
        // A null config or any delivery mode other than STREAM rejects the goal.
        return config != null && config.behavior().mode() == AttackDefinition.BehavioralConfig.DeliveryMode.STREAM;
    }

    @Override
    public boolean m_8045_() {
        if (!goalActive) return false;

        LivingEntity target = dragon.m_5448_();
        if (target == null || !target.m_6084_()) return false;

        if (target instanceof Player player) {
            if (!dragon.getHostilitySystem().isHostileTo(player)) return false;
            // The goal stops for a player who fails the hostility check or for whom m_7500_ or
            // m_5833_ returns true.
            return !player.m_7500_() && !player.m_5833_();
        }

        return true;
    }

    @Override
    public void m_8056_() {
        super.m_8056_();
        state = AerialState.TAKEOFF;
        // The random starting value staggers the first waypoint: with a start of r, the counter
        // reaches 20 after 20 - r ticks, and no takeoff waypoint is set before then.
        waypointUpdateTicks = dragon.m_217043_().m_188503_(WAYPOINT_UPDATE_INTERVAL);
        strafeChance = 0;
        continueChance = 100;
        strafeDestination = null;
        strafeBreathActive = false;
        strafeBreathStarted = false;
        goalActive = true;

        dragon.setDoingAerialAttack(true);

        // Start circling from the dragon's current bearing around the target
        LivingEntity target = dragon.m_5448_();
        if (target != null) {
            double dx = dragon.m_20185_() - target.m_20185_();
            double dz = dragon.m_20189_() - target.m_20189_();
            // atan2(dz, dx) is the bearing from the target to the dragon, the same convention
            // tickTracking uses with cos and sin, so the circle starts from the dragon's current
            // side and moves 45 degrees on the first update.
            circleAngle = Math.atan2(dz, dx);
        }

        // Clearing the request flag stops m_8036_ from restarting the goal right after it ends.
        dragon.setShouldDoAerialAttack(false);

        // Take off
        if (!dragon.isFlying()) {
            dragon.setTransportMode(TransportMode.AIRBORNE);
        }
    }

    @Override
    public void m_8041_() {
        super.m_8041_();
        stopBreathing();
        goalActive = false;
        dragon.setDoingAerialAttack(false);
        dragon.getAIMovement().clearAllWaypoints();
    }

    @Override
    public boolean m_183429_() {
        return true;
    }

    @Override
    public void m_8037_() {
        LivingEntity target = dragon.m_5448_();
        // With no target the tick does nothing and the state is kept as it is.
        if (target == null) return;

        switch (state) {
            case TAKEOFF -> tickTakeoff(target);
            case TRACKING -> tickTracking(target);
            case STRAFING_RUN -> tickStrafingRun(target);
            case LANDING -> tickLanding(target);
        }
    }

    // ==================== TAKEOFF PHASE ====================

    private void tickTakeoff(LivingEntity target) {
        Vec3 targetPos = target.m_20182_();
        Vec3 takeoffPos = new Vec3(targetPos.f_82479_, targetPos.f_82480_ + TAKEOFF_HEIGHT, targetPos.f_82481_);

        waypointUpdateTicks++;
        if (waypointUpdateTicks >= WAYPOINT_UPDATE_INTERVAL) {
            waypointUpdateTicks = 0;
            dragon.getAIMovement().setWaypoint(takeoffPos, speedModifier);
        }

        double currentHeight = dragon.m_20186_() - target.m_20186_();
        // For example, with the target at y 64 the dragon switches to tracking once it reaches y
        // 72.
        if (currentHeight >= TAKEOFF_HEIGHT - 4) {
            state = AerialState.TRACKING;
        }
    }

    // ==================== TRACKING PHASE ====================

    private void tickTracking(LivingEntity target) {
        // Update waypoint periodically - circle around the target
        waypointUpdateTicks++;
        if (waypointUpdateTicks >= WAYPOINT_UPDATE_INTERVAL) {
            waypointUpdateTicks = 0;

            // Circle around target
            circleAngle += CIRCLE_ANGLE_INCREMENT;
            // The angle is wrapped so that it does not grow without bound over long fights.
            if (circleAngle > Math.PI * 2) circleAngle -= Math.PI * 2;

            Vec3 targetPos = target.m_20182_();
            double offsetX = Math.cos(circleAngle) * CIRCLE_RADIUS;
            double offsetZ = Math.sin(circleAngle) * CIRCLE_RADIUS;

            Vec3 circlePos = new Vec3(
                    targetPos.f_82479_ + offsetX,
                    targetPos.f_82480_ + TRACKING_HEIGHT,
                    targetPos.f_82481_ + offsetZ
            );

            // The dragon circles at 70 percent of the configured speed, which is slower than its
            // takeoff and strafing speed.
            dragon.getAIMovement().setWaypoint(circlePos, speedModifier * 0.7);

            // Increase strafe chance
            strafeChance += STRAFE_CHANCE_INCREMENT;

            // Roll for strafing run
            if (dragon.m_217043_().m_188503_(100) < strafeChance) {
                // The return skips the rest of the update, so the strafing run starts processing
                // on the next tick.
                startStrafingRun(target);
                return;
            }
        }

    }

    // ==================== STRAFING RUN PHASE ====================

    private void tickStrafingRun(LivingEntity target) {
        // Phase 1: Start breath preparation
        if (!strafeBreathStarted) {
            // If the handler cannot fire, the run stays in this phase and retries every tick with
            // no timeout.
            if (breathHandler.canFire()) {
                breathHandler.handlePlayerFiring(true);
                strafeBreathActive = true;
                strafeBreathStarted = true;
            }
            return;
        }

        // Phase 2: Wait for windup to complete
        if (breathHandler.isWindingUp()) {
            // The destination is not picked until the windup ends, so the run's direction is based
            // on positions at that moment.
            return;
        }

        // Phase 3: Fly towards destination while breathing
        if (strafeDestination == null) {
            // Calculate destination past the target
            Vec3 dragonPos = dragon.m_20182_();
            Vec3 targetPos = target.m_20182_();

            // Get direction from dragon to target
            double dx = targetPos.f_82479_ - dragonPos.f_82479_;
            double dz = targetPos.f_82481_ - dragonPos.f_82481_;
            // For example, with the dragon at x 0 and the target at x 10 on the same z, the
            // destination is x 40, 30 beyond the target, at the dragon's current height.
            double horizontalDist = Math.sqrt(dx * dx + dz * dz);

            if (horizontalDist > 0.1) {
                double normX = dx / horizontalDist;
                double normZ = dz / horizontalDist;

                strafeDestination = new Vec3(
                        targetPos.f_82479_ + normX * STRAFE_DISTANCE,
                        dragonPos.f_82480_,
                        targetPos.f_82481_ + normZ * STRAFE_DISTANCE
                );
            } else {
                // When the dragon is almost directly above the target there is no usable
                // horizontal direction, so it flies 30 along its m_20156_ vector instead.
                strafeDestination = dragonPos.m_82549_(dragon.m_20156_().m_82490_(STRAFE_DISTANCE));
            }

            // The destination is set once per run and does not follow the target if it moves.
            dragon.getAIMovement().setWaypoint(strafeDestination, speedModifier);
        }

        // Keep breathing during strafe
        if (!breathHandler.isBreathing() && !breathHandler.isWindingUp()) {
            if (breathHandler.canFire()) {
                breathHandler.handlePlayerFiring(true);
            }
        }

        // Check if reached destination
        double distSq = dragon.m_20182_().m_82557_(strafeDestination);
        // The value 25 is the square of 5, which lets the check compare squared distances without
        // a square root.
        if (distSq < 25.0) { // Within 5 blocks
            completeStrafingRun();
            return;
        }

    }

    /**
     * These resets make each run begin at phase 1 and restart tracking rolls at 0 percent.
     */
    private void startStrafingRun(LivingEntity target) {
        state = AerialState.STRAFING_RUN;
        strafeChance = 0;
        strafeDestination = null;
        strafeBreathStarted = false;
        strafeBreathActive = false;
    }

    private void completeStrafingRun() {
        // The handler is told to stop only if this goal started the breath, which leaves firing
        // begun elsewhere alone.
        if (strafeBreathActive) {
            breathHandler.handlePlayerFiring(false);
            strafeBreathActive = false;
        }
        strafeBreathStarted = false;

        continueChance -= CONTINUE_CHANCE_DECREMENT;

        // continueChance is reset only in m_8056_, so each extra run in one engagement makes
        // landing more likely.
        if (dragon.m_217043_().m_188503_(100) < continueChance) {
            state = AerialState.TRACKING;
            strafeDestination = null;
        } else {
            startLanding();
        }
    }

    // ==================== LANDING PHASE ====================

    private void startLanding() {
        state = AerialState.LANDING;
        // The request flag is cleared again so that landing does not immediately queue another
        // aerial attack.
        dragon.setShouldDoAerialAttack(false);
        dragon.getAIMovement().clearAllWaypoints();

        // Set landing destination at target
        LivingEntity target = dragon.m_5448_();
        Vec3 landingPos;
        if (target != null) {
            landingPos = target.m_20182_();
        } else {
            // Head straight down to the world's minimum build height
            landingPos = new Vec3(dragon.m_20185_(), dragon.m_9236_().m_141937_(), dragon.m_20189_());
        }

        dragon.getAIMovement().setWaypoint(landingPos, speedModifier);
    }

    /**
     * The landing waypoint is refreshed every 20 ticks so the descent follows a moving target.
     */
    private void tickLanding(LivingEntity target) {
        // Keep looking at target
        dragon.getHeadTrackingSystem().lookAt(target, DragonHeadTrackingSystem.LookPriority.ATTACK_TARGET);

        // Update landing waypoint
        waypointUpdateTicks++;
        if (waypointUpdateTicks >= WAYPOINT_UPDATE_INTERVAL) {
            waypointUpdateTicks = 0;
            Vec3 landingPos = target.m_20182_();
            dragon.getAIMovement().setWaypoint(landingPos, speedModifier);
        }

        // Check if landed
        if (dragon.m_20096_()) {
            // Clearing goalActive makes m_8045_ return false, which ends the goal and triggers the
            // cleanup in m_8041_.
            goalActive = false;
        }
    }

    // ==================== HELPER METHODS ====================

    private void stopBreathing() {
        // This does the same breath shutdown as completeStrafingRun but without the continue roll,
        // for use when the goal ends mid-run.
        if (strafeBreathActive) {
            breathHandler.handlePlayerFiring(false);
            strafeBreathActive = false;
        }
        strafeBreathStarted = false;
    }

    // ==================== STATE ENUM ====================

    private enum AerialState {
        TAKEOFF,
        TRACKING,
        STRAFING_RUN,
        LANDING
    }
}
