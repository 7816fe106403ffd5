/*
 * Drives a flying dragon through a repeating aerial attack on its current target. It climbs above
 * the target, circles it on waypoints refreshed every 40 ticks, and charges through the shared
 * OmniAttackHandler. It then dives over the target, fires once within 15 blocks horizontally, and
 * climbs to an exit point. After each run the odds of another lap fall, otherwise it lands by the
 * target. Phase and counters are instance fields reset in m_8056_, m_8037_ dispatches each tick to
 * the current phase, and clearing goalActive makes m_8045_ end the goal.
 */
package net.lannefen.bookofdragons.entity.ai.goal;

import java.util.EnumSet;

import net.lannefen.bookofdragons.entity.base.dragon.DragonHeadTrackingSystem;
import net.lannefen.bookofdragons.entity.component.ranged.OmniAttackHandler;
import net.lannefen.bookofdragons.entity.component.ranged.data.AttackDefinition;
import net.lannefen.bookofdragons.entity.data.DragonType;
import net.lannefen.bookofdragons.entity.state.TransportMode;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

/**
 * Omni Projectile Attack Goal for AirMobs.
 *
 * Delegates projectile logic (charging, firing, sounds, effects) to
 * OmniAttackHandler, which is driven by AttackDefinition.
 *
 * Behavior:
 * - TAKEOFF: Rise to altitude
 * - TRACKING: Circle above target gradually
 * - CHARGING: Aim at target while moving (handler handles charge + sound)
 * - BOMBING_RUN: Swoop across target, fire projectile when close
 * - LANDING: Return to the ground near the target
 */
public class DragonAerialProjectileAttackGoal extends DragonBaseGoal {

    private final double speedModifier;
    /**
     * Supplies the dragon passed to super, and holds the charging flag and the canFire gate that
     * this goal toggles and queries.
     */
    private final OmniAttackHandler projectileHandler;

    /**
     * Flow is TAKEOFF, TRACKING, CHARGING, BOMBING_RUN, then back to TRACKING or on to LANDING;
     * TAKEOFF is entered only from m_8056_.
     */
    private enum AerialState {
        TAKEOFF,        // Singular initial takeoff
        TRACKING,       // Circle above target gradually
        CHARGING,       // Charge up while moving
        BOMBING_RUN,    // Straight line across target at fire time
        LANDING         // Returning to ground
    }

    private AerialState state = AerialState.TAKEOFF;

    // === TIMING ===
    private int waypointUpdateTicks = 0;

    // === PROBABILITY ===
    private int strafeChance = 0;
    /**
     * Threshold for another run after each completed bombing run; it drops by 15 each time (85,
     * 70, 55, ...), so repeated runs grow steadily less likely.
     */
    private int continueChance = 100;

    // === MOVEMENT PARAMETERS ===
    private double circleAngle = 0;
    /**
     * A 36 degree step, so ten waypoint updates make one lap, about 400 ticks at the 40-tick
     * cadence.
     */
    private static final double CIRCLE_ANGLE_INCREMENT = Math.PI / 5.0;

    // === CHARGING STATE ===
    private int chargeTicks = 0;
    private LivingEntity chargeTarget = null;

    // === BOMBING RUN ===
    private Vec3 bombingOverheadPoint = null;
    private Vec3 bombingExitPoint = null;
    /**
     * Allows one shot per run; cleared by startBombingRun and when a completed run returns to
     * TRACKING.
     */
    private boolean hasFiredProjectile = false;

    // === GOAL STATE ===
    private boolean goalActive = false;

    // Per-type height/distance values (multiplied by 4 for Nightfurys where relevant)
    private final double trackingHeight;    // Base: 15, Nightfury: 60
    private final double takeoffHeight;     // Base: 20, Nightfury: 80
    private final double circleRadius;      // Base: 20, Nightfury: 80
    private final double strafeDistance;    // Base: 20, Nightfury: 80 (bombing run horizontal offset)
    /**
     * Not scaled, so a Nightfury circling 60 above still dips to 5 above the target on a dive.
     */
    private final double diveHeight;        // Base: 5 for every type (overhead point above target)

    public DragonAerialProjectileAttackGoal(OmniAttackHandler projectileHandler, double speedModifier) {
        super(projectileHandler.getDragon(), "Aerial Projectile Attack");
        this.projectileHandler = projectileHandler;
        this.speedModifier = speedModifier;

        // Declares MOVE and LOOK as the controls this goal uses while it runs.
        this.m_7021_(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK));

        // Nightfurys fly four times higher and wider
        double rangeScale = (projectileHandler.getDragon().getDragonType() == DragonType.NIGHTFURY) ? 4.0 : 1.0;
        this.trackingHeight = 15.0 * rangeScale;
        this.takeoffHeight = 20.0 * rangeScale;
        this.circleRadius = 20.0 * rangeScale;
        this.strafeDistance = 20.0 * rangeScale;
        this.diveHeight = 5.0;
    }

    // ==================== GOAL LIFECYCLE ====================

    @Override
    public boolean m_8036_() {
        // m_8056_ clears shouldDoAerialAttack, so each new attack needs that flag raised again.
        if (!super.m_8036_() || !dragon.shouldDoAerialAttack()) {
            return false;
        }
        AttackDefinition def = projectileHandler.getConfig();
        // A missing definition, or any delivery mode other than CHARGED_PROJECTILE, keeps the goal
        // from starting.
        return def != null
                && def.behavior().mode() == AttackDefinition.BehavioralConfig.DeliveryMode.CHARGED_PROJECTILE;
    }

    @Override
    public boolean m_8045_() {
        // Cleared by m_8041_ and by tickLanding once m_20096_ reports true, which ends the goal
        // here.
        if (!goalActive) {
            return false;
        }

        LivingEntity target = dragon.m_5448_();
        if (target == null || !target.m_6084_()) {
            return false;
        }

        // A player target is dropped when the hostility system is not hostile to it, or when
        // m_5833_ or m_7500_ is true.
        if (target instanceof Player player) {
            if (!dragon.getHostilitySystem().isHostileTo(player)) {
                return false;
            }
            if (player.m_5833_() || player.m_7500_()) {
                return false;
            }
        }

        return true;
    }

    @Override
    public void m_8056_() {
        super.m_8056_();

        state = AerialState.TAKEOFF;
        // Starts the 40-tick counter at a random offset, so the first takeoff waypoint comes after
        // a varying delay.
        waypointUpdateTicks = dragon.m_217043_().m_188503_(40);
        strafeChance = 0;
        continueChance = 100;
        bombingOverheadPoint = null;
        bombingExitPoint = null;
        hasFiredProjectile = false;
        chargeTicks = 0;
        chargeTarget = null;
        goalActive = true;

        dragon.setDoingAerialAttack(true);

        LivingEntity target = dragon.m_5448_();
        if (target != null) {
            double dx = dragon.m_20185_() - target.m_20185_();
            double dz = dragon.m_20189_() - target.m_20189_();
            // Starts the circle at the dragon's current bearing from the target. Example: a dragon
            // 10 blocks along +X (dx=10, dz=0) gives angle 0, and the first circle point sits 36
            // degrees further round.
            this.circleAngle = Math.atan2(dz, dx);
        }

        dragon.setShouldDoAerialAttack(false);

        // A grounded dragon is switched to AIRBORNE so it can follow the takeoff waypoint.
        if (!dragon.isFlying()) {
            dragon.setTransportMode(TransportMode.AIRBORNE);
        }
    }

    @Override
    public void m_8041_() {
        super.m_8041_();
        goalActive = false;
        // Turns off the handler's charging flag so an interrupted charge does not stay on after
        // the goal ends.
        stopCharging();
        dragon.setDoingAerialAttack(false);
        dragon.getAIMovement().clearAllWaypoints();
    }

    @Override
    public boolean m_183429_() {
        return true;
    }

    // ==================== GOAL TICK ====================

    @Override
    public void m_8037_() {
        LivingEntity target = dragon.m_5448_();
        // With no target the phase and counters stay frozen until one returns.
        if (target == null) return;

        dragon.getHeadTrackingSystem().lookAt(target, DragonHeadTrackingSystem.LookPriority.ATTACK_TARGET);

        switch (state) {
            case TAKEOFF -> tickTakeoff(target);
            case TRACKING -> tickTracking(target);
            case CHARGING -> tickCharging(target);
            case BOMBING_RUN -> tickBombingRun(target);
            case LANDING -> tickLanding(target);
        }
    }

    // ==================== TAKEOFF ====================

    private void tickTakeoff(LivingEntity target) {
        waypointUpdateTicks++;
        if (waypointUpdateTicks >= 40) {
            waypointUpdateTicks = 0;
            Vec3 targetPos = target.m_20182_();
            // Climbs straight up over the dragon's own X and Z to takeoffHeight above the target.
            double takeoffY = targetPos.f_82480_ + takeoffHeight;
            Vec3 takeoffPoint = new Vec3(dragon.m_20185_(), takeoffY, dragon.m_20189_());
            dragon.getAIMovement().setWaypoint(takeoffPoint, speedModifier);
        }

        // TRACKING begins 2 blocks short of the climb. Example: target at Y 64 gives waypoint Y 84
        // and a switch at Y 82 (144 and 142 for a Nightfury).
        double targetAltitude = target.m_20186_() + takeoffHeight - 2.0;
        if (dragon.m_20186_() >= targetAltitude) {
            state = AerialState.TRACKING;
        }
    }

    // ==================== TRACKING ====================

    private void tickTracking(LivingEntity target) {
        waypointUpdateTicks++;
        if (waypointUpdateTicks >= 40) {
            waypointUpdateTicks = 0;
            // The chance grows by 3 per update (3, 6, 9, ...), so the longer the dragon circles
            // the likelier charging becomes; startCharging puts it back to 0.
            strafeChance += 3;

            if (dragon.m_217043_().m_188503_(100) < strafeChance) {
                startCharging(target);
                // Returning skips this circle step, since startCharging sets its own waypoint at
                // the current angle.
                return;
            }

            circleAngle += CIRCLE_ANGLE_INCREMENT;

            Vec3 targetPos = target.m_20182_();
            double circleX = targetPos.f_82479_ + Math.cos(circleAngle) * circleRadius;
            double circleZ = targetPos.f_82481_ + Math.sin(circleAngle) * circleRadius;
            double circleY = targetPos.f_82480_ + trackingHeight;

            Vec3 circlePoint = new Vec3(circleX, circleY, circleZ);
            dragon.getAIMovement().setWaypoint(circlePoint, speedModifier);
        }
    }

    // ==================== CHARGING ====================

    private void startCharging(LivingEntity target) {
        state = AerialState.CHARGING;
        chargeTicks = 0;
        chargeTarget = target;
        strafeChance = 0;

        // Handler handles charging state, sound, and aiming
        projectileHandler.setCharging(true);
        projectileHandler.aimingTicks = 0;
        projectileHandler.playChargingSound();

        // Set to 40 so the first tickCharging call reaches 41 and at once advances the circle at
        // charging speed.
        waypointUpdateTicks = 40;

        // Continue flying in a circle while charging
        Vec3 targetPos = target.m_20182_();
        double circleX = targetPos.f_82479_ + Math.cos(circleAngle) * circleRadius;
        double circleZ = targetPos.f_82481_ + Math.sin(circleAngle) * circleRadius;
        double circleY = targetPos.f_82480_ + trackingHeight;
        // Same circle point as the last tracking waypoint, flown at 0.8 times speed while
        // charging.
        dragon.getAIMovement().setWaypoint(new Vec3(circleX, circleY, circleZ), speedModifier * 0.8);
    }

    private void tickCharging(LivingEntity target) {
        chargeTicks++;
        waypointUpdateTicks++;

        // Keep circling while charging
        if (waypointUpdateTicks >= 40) {
            waypointUpdateTicks = 0;

            circleAngle += CIRCLE_ANGLE_INCREMENT;
            Vec3 targetPos = target.m_20182_();
            double circleX = targetPos.f_82479_ + Math.cos(circleAngle) * circleRadius;
            double circleZ = targetPos.f_82481_ + Math.sin(circleAngle) * circleRadius;
            double circleY = targetPos.f_82480_ + trackingHeight;

            Vec3 circlePoint = new Vec3(circleX, circleY, circleZ);
            dragon.getAIMovement().setWaypoint(circlePoint, speedModifier * 0.8);
        }

        // Play charging sound every 10 ticks
        int chargingSoundInterval = 10;
        // Plays at chargeTicks 10, 20 and so on up to 100, on top of the play in startCharging.
        if (chargeTicks % chargingSoundInterval == 0) {
            projectileHandler.playChargingSound();
        }

        // Check if charge complete (100 ticks = 5 seconds)
        int chargeDurationTicks = 100;
        // At 100 ticks the run starts; the handler is still charging until the shot or the end of
        // the run calls stopCharging.
        if (chargeTicks >= chargeDurationTicks) {
            startBombingRun(target);
        }
    }

    private void stopCharging() {
        // Called after a shot, after each completed run and from m_8041_, so it only switches the
        // handler off when it is on.
        if (projectileHandler.isCharging()) {
            projectileHandler.setCharging(false);
        }
        chargeTicks = 0;
        chargeTarget = null;
    }

    // ==================== BOMBING RUN ====================

    private void tickBombingRun(LivingEntity target) {
        // Without both run points the dragon goes back to circling instead of flying an undefined
        // run.
        if (bombingOverheadPoint == null || bombingExitPoint == null) {
            state = AerialState.TRACKING;
            return;
        }

        Vec3 dragonPos = dragon.m_20182_();
        Vec3 targetPos = target.m_20182_();

        if (!hasFiredProjectile) {
            // Height is ignored, so the shot depends on ground distance only. Example: offsets 9
            // and 12 give exactly 15, which does not fire; 9 and 11 give about 14.2, which does.
            double horizontalDistToTarget = Math.sqrt(
                    Math.pow(dragonPos.f_82479_ - targetPos.f_82479_, 2) +
                            Math.pow(dragonPos.f_82481_ - targetPos.f_82481_, 2)
            );

            double fireDistance = 15.0;
            // If canFire stays false the whole run, no shot is fired, but the run still completes
            // at the exit point.
            if (horizontalDistToTarget < fireDistance && projectileHandler.canFire()) {
                // Fire directly at current target position (projectile goal doesn't predict)
                fireProjectileAtTarget(target);
                hasFiredProjectile = true;
                stopCharging();
            }
        }

        // Completion depends only on reaching within 8 blocks of the exit point, whether or not a
        // shot was fired.
        double distToExit = dragonPos.m_82554_(bombingExitPoint);
        if (distToExit < 8.0) {
            completeBombingRun();
        }
    }

    private void startBombingRun(LivingEntity target) {
        state = AerialState.BOMBING_RUN;
        hasFiredProjectile = false;

        Vec3 dragonPos = dragon.m_20182_();
        Vec3 targetPos = target.m_20182_();

        Vec3 toTarget = targetPos.m_82546_(dragonPos);
        // Flattens the dragon-to-target vector to a horizontal unit direction so the run carries
        // straight across the target.
        Vec3 horizontalDir = new Vec3(toTarget.f_82479_, 0, toTarget.f_82481_).m_82541_();

        // Dive down over the target, then climb out past it
        bombingOverheadPoint = new Vec3(targetPos.f_82479_, targetPos.f_82480_ + diveHeight, targetPos.f_82481_);
        // Example: dragon at X 0, Z 0 and target at (30, 64, 40) give direction (0.6, 0, 0.8); the
        // overhead point is (30, 69, 40) and the base exit point is (42, 79, 56).
        bombingExitPoint = targetPos.m_82549_(horizontalDir.m_82490_(strafeDistance)).m_82520_(0, trackingHeight, 0);

        // The overhead point comes first and the exit point is added after it, so the dragon dives
        // at 1.2 times speed, then climbs out at base speed.
        dragon.getAIMovement().setWaypoint(bombingOverheadPoint, speedModifier * 1.2);
        dragon.getAIMovement().addWaypoint(bombingExitPoint, speedModifier);
    }

    private void fireProjectileAtTarget(LivingEntity target) {
        Vec3 firePosition = projectileHandler.getHeadPosition();
        // Aims at the target's position raised by half of m_20206_, from the handler's head
        // position, with no lead for motion.
        Vec3 targetPos = target.m_20182_().m_82520_(0, target.m_20206_() / 2.0f, 0);
        Vec3 fireDirection = targetPos.m_82546_(firePosition).m_82541_();
        projectileHandler.fireAtDirection(fireDirection);
    }

    private void completeBombingRun() {
        stopCharging();
        continueChance -= 15;

        // A failed roll lands the dragon; a passing roll clears the run data so the next charge
        // builds fresh points.
        if (dragon.m_217043_().m_188503_(100) < continueChance) {
            state = AerialState.TRACKING;
            bombingOverheadPoint = null;
            bombingExitPoint = null;
            hasFiredProjectile = false;
        } else {
            startLanding();
        }
    }

    // ==================== LANDING ====================

    private void startLanding() {
        state = AerialState.LANDING;
        // Clears the attack trigger and the leftover route before setting the landing point.
        dragon.setShouldDoAerialAttack(false);
        dragon.getAIMovement().clearAllWaypoints();

        LivingEntity target = dragon.m_5448_();
        Vec3 landingPos;

        if (target != null) {
            landingPos = target.m_20182_();
        } else {
            // Without a target the dragon heads straight down to the level's m_141937_ height
            // under its current position.
            landingPos = new Vec3(dragon.m_20185_(), dragon.m_9236_().m_141937_(), dragon.m_20189_());
        }

        dragon.getAIMovement().setWaypoint(landingPos, speedModifier);
    }

    private void tickLanding(LivingEntity target) {
        dragon.getHeadTrackingSystem().lookAt(target, DragonHeadTrackingSystem.LookPriority.ATTACK_TARGET);

        waypointUpdateTicks++;
        if (waypointUpdateTicks >= 40) {
            waypointUpdateTicks = 0;
            // Re-aims the landing point every 40 ticks so the dragon follows a moving target down.
            Vec3 landingPos = target.m_20182_();
            dragon.getAIMovement().setWaypoint(landingPos, speedModifier);
        }

        if (dragon.m_20096_()) {
            goalActive = false;
        }
    }
}
