package net.lannefen.bookofdragons.entity.state;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

import net.lannefen.bookofdragons.client.debug.DragonDataflowLogger;
import net.lannefen.bookofdragons.entity.base.dragon.DragonBase;
import net.lannefen.bookofdragons.entity.base.dragon.DragonFlyingRideableBase;
import net.lannefen.bookofdragons.entity.component.CommandComponent;
import net.lannefen.bookofdragons.entity.component.DiveBreakComponent;
import net.lannefen.bookofdragons.entity.component.DragonFlightRotationComponent;
import net.lannefen.bookofdragons.entity.component.RiderInputComponent;
import net.lannefen.bookofdragons.entity.component.ranged.OmniAttackHandler;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

/**
 * Derives every state layer (transport mode, stance, motion, orientation, disposition, attack and
 * pitch) from what the dragon is doing this tick.
 *
 * <p>Runs in two places: on the server for a dragon no player controls (called from DragonBase's
 * aiStep), where the result goes through DragonBase's setters into synched data; and on the
 * owning client of a ridden dragon (called from DragonStateContext.update), where the result
 * fills the context and is pushed to the server with syncWithServer. Every other copy only reads
 * the synced layers back.</p>
 *
 * <p>Held stances (sitting, sleeping, incapacitated, the ridden take-off charge) are set by goals,
 * commands and DragonBase; they are read from the entity and kept, not derived.</p>
 */
public final class DragonStateEvaluator {

    /** Horizontal speed (blocks per tick) below which a grounded or swimming dragon stands still. */
    private static final double MOVE_THRESHOLD = 0.01;
    /** Fraction of the ground max velocity above which walking becomes running. */
    private static final double RUN_FRACTION = 0.5;
    /** Vertical speed above which an unridden dragon counts as flapping upward. */
    private static final double CLIMB_THRESHOLD = 0.05;
    /** Nose-down pitch (degrees) from which flight counts as a dive; same as the throttle's overdrive threshold. */
    private static final float DIVE_PITCH = 30.0f;
    /** Nose-up pitch (degrees) from which the dragon flies upright-up. */
    private static final float FLYING_UP_PITCH = -45.0f;
    /** Roll (degrees) from which the dragon is on its side. */
    private static final float SIDEWAYS_ROLL = 45.0f;
    /** Roll (degrees) from which the dragon is upside down; matches the roll component's dive threshold. */
    private static final float UPSIDE_DOWN_ROLL = 110.0f;
    /** Share of the remaining difference the AI pitch closes per evaluation. */
    private static final float AI_PITCH_SMOOTHING = 0.25f;
    /** Speed below which the AI pitch is not taken from the velocity direction. */
    private static final double AI_PITCH_MIN_SPEED = 0.05;
    /**
     * 180 / π as a float.
     */
    private static final float RAD_TO_DEG = 57.295776f;

    /**
     * What the evaluator remembers between ticks, per context (each side has its own context).
     * Synchronized because the server and client threads both evaluate.
     */
    private static final Map<DragonStateContext, Memory> MEMORY =
            Collections.synchronizedMap(new WeakHashMap<>());

    private static final class Memory {
        /**
         * Mode the stance and motion slots were last written for. The slots are shared by all
         * modes, so after a landing they still hold an air stance until the evaluator rewrites
         * them; a held ground stance is only read while this is GROUNDED.
         */
        TransportMode slotMode;
        /** Ticks spent charging; the charge start clip plays for the build-up time, then the loop. */
        int chargeTicks;
    }

    private DragonStateEvaluator() {
    }

    public static void evaluate(DragonBase dragon, DragonStateContext ctx) {
        if (dragon == null || ctx == null) return;
        boolean clientSide = dragon.m_9236_().m_5776_();
        // Remote client copies never evaluate; they read the layers the server synced.
        if (clientSide && !dragon.m_6109_()) return;

        // computeIfAbsent runs under the synchronized map's lock, so the two threads never create
        // two Memory objects for one context.
        Memory memory = MEMORY.computeIfAbsent(ctx, key -> new Memory());
        // First evaluation (e.g. just loaded): trust the context, which mirrors the entity.
        TransportMode slotMode = memory.slotMode != null ? memory.slotMode : ctx.getTransportMode();
        // Both the last written mode and the entity's current mode must be GROUNDED before the
        // slot is read as a ground stance.
        boolean slotsAreGround = slotMode == TransportMode.GROUNDED
                && dragon.getTransportMode() == TransportMode.GROUNDED;

        // Order matters: the pitch eases toward level unless the mode is AIRBORNE, and the dive
        // break needs that pitch.
        TransportMode mode = evaluateTransportMode(dragon);
        float pitch = evaluatePitch(dragon, ctx, mode);
        boolean diveBreaking = evaluateDiveBreak(dragon, ctx, mode, pitch);

        Stance stance;
        Motion motion;
        // Stays UPRIGHT outside the air.
        AirOrientation orientation = AirOrientation.UPRIGHT;
        switch (mode) {
            case AIRBORNE -> {
                AirStance airStance = evaluateAirStance(dragon);
                orientation = evaluateOrientation(dragon, pitch);
                stance = airStance;
                motion = evaluateAirMotion(dragon, airStance, pitch, diveBreaking);
            }
            case AQUATIC -> {
                stance = AquaStance.SWIMMING;
                motion = horizontalSpeed(dragon) > MOVE_THRESHOLD ? AquaMotion.PADDLING : AquaMotion.NONE;
            }
            default -> {
                GroundStance groundStance = evaluateGroundStance(dragon, slotsAreGround);
                stance = groundStance;
                motion = evaluateGroundMotion(dragon, groundStance);
            }
        }

        DispositionState disposition = evaluateDisposition(dragon);
        AttackMotion attack = evaluateAttack(dragon, memory);
        // Written after the stance is evaluated, so this tick's ground-stance read still used the
        // mode from the previous evaluation.
        memory.slotMode = mode;

        ctx.setTicksSinceGrounded(dragon.m_20096_() ? 0 : ctx.getTicksSinceGrounded() + 1);
        // Only these three air motions flap; ground and water motions never match, so the flag is
        // false off the air.
        ctx.setFlapping(motion == AirMotion.TAKEOFF || motion == AirMotion.POWERED || motion == AirMotion.BOOSTING);

        if (clientSide) {
            // Owning client: the context is the source, the server hears it through the sync.
            applyToContext(ctx, mode, stance, motion, orientation, disposition, attack, pitch, diveBreaking);
            DragonDataflowLogger.logLocalPrediction(dragon, ctx);
            ctx.syncWithServer();
        } else {
            // Server: synched data is the source; the context is brought along so readers later
            // in this tick see the same values. The AI pitch exists only in the context.
            if (dragon.getTransportMode() != mode) {
                // The mode is written before the layer ordinals, which are read against it.
                dragon.setTransportMode(mode);
            }
            dragon.setLayerStanceOrdinal(stance.ordinal());
            dragon.setLayerMotionOrdinal(motion.ordinal());
            dragon.setLayerOrientationOrdinal(orientation.ordinal());
            dragon.setLayerDispositionOrdinal(disposition.ordinal());
            dragon.setLayerAttackOrdinal(attack.ordinal());
            if (dragon.isDiveBreaking() != diveBreaking) {
                dragon.setIsDiveBreaking(diveBreaking);
            }
            applyToContext(ctx, mode, stance, motion, orientation, disposition, attack, pitch, diveBreaking);
            DragonDataflowLogger.logServerEvaluation(dragon, ctx);
        }
    }

    // =========================================================================
    // Layers
    // =========================================================================

    /**
     * Flight is started and ended elsewhere (take-off, landing, the AI's flying paths), so an
     * airborne dragon stays airborne here. Otherwise a dragon in water that is not standing on
     * the bottom swims.
     */
    private static TransportMode evaluateTransportMode(DragonBase dragon) {
        TransportMode current = dragon.getTransportMode();
        // Even in water, an airborne dragon keeps flying until something else ends the flight.
        if (current == TransportMode.AIRBORNE) {
            return TransportMode.AIRBORNE;
        }
        if (dragon.m_20069_() && !dragon.m_20096_()) {
            return TransportMode.AQUATIC;
        }
        return TransportMode.GROUNDED;
    }

    private static GroundStance evaluateGroundStance(DragonBase dragon, boolean slotsAreGround) {
        // A slot still holding an air or water stance is not a ground stance; start from IDLE.
        GroundStance held = slotsAreGround
                ? GroundStance.fromOrdinal(dragon.getLayerStanceOrdinal())
                : GroundStance.IDLE;

        if (dragon.m_20160_()) {
            // Mounting wakes the dragon and lifts the sit command; the take-off charge is held
            // while the rider keeps ascend pressed (DragonBase ends it).
            if (held == GroundStance.TAKEOFF || held == GroundStance.INCAPACITATED) {
                return held;
            }
            return GroundStance.IDLE;
        }

        switch (held) {
            case SITTING, SLEEPING, INCAPACITATED -> {
                return held;
            }
            case TAKEOFF -> {
                // Only a rider charges a take-off.
                return GroundStance.IDLE;
            }
            default -> {
                // The sit command sits the dragon back down once nothing disturbs it any more.
                if (dragon.getCommand() == CommandComponent.COMMAND_SIT
                        && dragon.getSleepDisturbTicks() == 0 && dragon.m_20096_()) {
                    return GroundStance.SITTING;
                }
                return GroundStance.IDLE;
            }
        }
    }

    private static GroundMotion evaluateGroundMotion(DragonBase dragon, GroundStance stance) {
        if (stance == GroundStance.SITTING || stance == GroundStance.SLEEPING
                || stance == GroundStance.INCAPACITATED) {
            return GroundMotion.NONE;
        }
        double speed = horizontalSpeed(dragon);
        // Inclusive: a speed of exactly 0.01 still counts as standing.
        if (speed <= MOVE_THRESHOLD) {
            return GroundMotion.NONE;
        }
        // E.g. a ground max of 0.4 gives a run speed of 0.2; either the flag or a speed above that
        // runs.
        double runSpeed = dragon.getStatSheet().groundMaxVelocity * RUN_FRACTION;
        if (dragon.m_20142_() || speed > runSpeed) {
            return GroundMotion.RUNNING;
        }
        return GroundMotion.WALKING;
    }

    /**
     * Hovering below the hover speed; during the launch window the dragon counts as flying so
     * the take-off flap is not stopped by the hover stance.
     */
    private static AirStance evaluateAirStance(DragonBase dragon) {
        if (dragon.isLaunchInhibited()) {
            return AirStance.FLYING;
        }
        // Strictly below the threshold hovers; exactly at it flies.
        return horizontalSpeed(dragon) < DragonFlyingRideableBase.HOVER_SPEED_THRESHOLD
                ? AirStance.HOVERING
                : AirStance.FLYING;
    }

    /**
     * Order: dive-break landing, launch, rider boost and brake, dive, powered flight, hover, and
     * gliding for anything else.
     */
    private static AirMotion evaluateAirMotion(DragonBase dragon, AirStance stance, float pitch,
            boolean diveBreaking) {
        Vec3 velocity = dragon.m_20184_();

        if (diveBreaking) {
            return AirMotion.LANDING;
        }
        // Only while rising; a launch window with zero or downward velocity falls through to the
        // rules below.
        if (dragon.isLaunchInhibited() && velocity.f_82480_ > 0.0) {
            return AirMotion.TAKEOFF;
        }

        boolean ridden = dragon.m_6688_() != null;
        DragonFlyingRideableBase rideable = dragon instanceof DragonFlyingRideableBase r ? r : null;

        if (ridden) {
            RiderInputComponent input = dragon.componentRegistry.get(RiderInputComponent.class);
            // Without the input component the entity's own ascend and descend flags are used.
            boolean ascending = input != null ? input.isAscending() : dragon.isGoingUp();
            boolean descending = input != null ? input.isDescending()
                    : rideable != null && rideable.isGoingDown();
            // Ascend wins when ascend and descend are both pressed.
            if (ascending) {
                return AirMotion.BOOSTING;
            }
            if (descending || (rideable != null && rideable.isDecelerating())) {
                return AirMotion.BRAKING;
            }
        }

        // Diving outranks powered flight, so an accelerating rider pitched 30 degrees or more nose
        // down still shows DIVING.
        if (pitch >= DIVE_PITCH) {
            return AirMotion.DIVING;
        }

        // A rider powers by accelerating; an unridden dragon only by rising faster than 0.05 per
        // tick.
        boolean powered = ridden
                ? rideable != null && rideable.isAccelerating()
                : velocity.f_82480_ > CLIMB_THRESHOLD;
        if (powered) {
            return AirMotion.POWERED;
        }
        // Hovering only counts when not powered; a hovering dragon that climbs shows POWERED.
        if (stance == AirStance.HOVERING) {
            return AirMotion.NONE;
        }
        return AirMotion.GLIDING;
    }

    /**
     * Roll is the barrel-roll angle while the rotation component rolls, otherwise the rider's
     * accumulated spiral roll (positive roll comes from the left strafe input).
     */
    private static AirOrientation evaluateOrientation(DragonBase dragon, float pitch) {
        float rollDeg = 0.0f;
        DragonFlightRotationComponent rotation = dragon.componentRegistry.get(DragonFlightRotationComponent.class);
        if (rotation != null && rotation.isRolling()) {
            rollDeg = Mth.m_14177_(rotation.getRoll());
        } else if (dragon instanceof DragonFlyingRideableBase rideable) {
            // Accumulated roll is in radians: 0.8 × 57.3 ≈ 45.8 degrees, just past SIDEWAYS_ROLL.
            rollDeg = Mth.m_14177_(rideable.getAccumulatedRoll() * RAD_TO_DEG);
        }

        float absRoll = Math.abs(rollDeg);
        // Roll wins over pitch, so a dragon on its side in a steep climb reads sideways, not
        // FLYING_UP. A roll of ±120 gives UPSIDE_DOWN, ±60 sideways.
        if (absRoll >= UPSIDE_DOWN_ROLL) {
            return AirOrientation.UPSIDE_DOWN;
        }
        if (absRoll >= SIDEWAYS_ROLL) {
            return rollDeg > 0 ? AirOrientation.SIDEWAYS_LEFT : AirOrientation.SIDEWAYS_RIGHT;
        }
        if (pitch <= FLYING_UP_PITCH) {
            return AirOrientation.FLYING_UP;
        }
        return AirOrientation.UPRIGHT;
    }

    /**
     * Positive pitch is nose down, as the entity's x rotation. A ridden dragon flies at the pitch
     * the locomotion controller gives it; an AI dragon's pitch follows its velocity, smoothed. Off
     * the air the pitch eases back to level.
     */
    private static float evaluatePitch(DragonBase dragon, DragonStateContext ctx, TransportMode mode) {
        float previous = ctx.getCalculatedPitch();
        if (mode != TransportMode.AIRBORNE) {
            // A quarter of the gap closes per evaluation, e.g. 20 → 15 → 11.25; under 0.1 it snaps
            // to 0 so the pitch reaches level exactly.
            float eased = Mth.m_14179_(AI_PITCH_SMOOTHING, previous, 0.0f);
            return Math.abs(eased) < 0.1f ? 0.0f : eased;
        }

        if (dragon.m_6688_() != null) {
            // The rider's pitch is taken as is, clamped to ±90, without smoothing.
            return Mth.m_14036_(dragon.m_146909_(), -90.0f, 90.0f);
        }

        Vec3 velocity = dragon.m_20184_();
        double horizontal = Math.sqrt(velocity.m_165925_());
        float target;
        // Nearly still: ease back to level rather than take a direction from a tiny velocity.
        if (velocity.m_82553_() < AI_PITCH_MIN_SPEED) {
            target = 0.0f;
        } else {
            // Negated because positive pitch is nose down, so a climb must give a negative pitch.
            target = (float) (-Mth.m_14136_(velocity.f_82480_, horizontal) * RAD_TO_DEG);
        }
        return Mth.m_14036_(Mth.m_14179_(AI_PITCH_SMOOTHING, previous, target), -90.0f, 90.0f);
    }

    /**
     * A steep, descending dive whose travel path meets the ground within the dive-break range
     * breaks into a landing; once started it holds until the dragon levels off or lands.
     */
    private static boolean evaluateDiveBreak(DragonBase dragon, DragonStateContext ctx, TransportMode mode,
            float pitch) {
        DiveBreakComponent diveBreak = dragon.componentRegistry.get(DiveBreakComponent.class);
        boolean descending = dragon.m_20184_().f_82480_ < 0.0;
        // A steep pitch starts a break; once breaking, ctx.isDiveBreaking keeps it going at any
        // pitch while the dragon still descends.
        boolean candidate = mode == TransportMode.AIRBORNE && descending && diveBreak != null
                && (pitch >= DIVE_PITCH || ctx.isDiveBreaking());
        if (!candidate) {
            // -1 marks that no ground distance was measured this tick.
            ctx.setCachedGroundDistance(-1f);
            return false;
        }
        float distance = diveBreak.calculateGroundDistance();
        ctx.setCachedGroundDistance(distance);
        // A negative distance, meaning no ground found, never breaks; the range check is strict.
        return distance >= 0.0f && distance < DiveBreakComponent.DIVE_BREAK_THRESHOLD;
    }

    /**
     * An attack target makes the dragon aggressive; otherwise the prowl and caution flags set by
     * the AI decide.
     */
    private static DispositionState evaluateDisposition(DragonBase dragon) {
        LivingEntity target = dragon.m_5448_();
        // An attack target beats the prowl and caution flags; prowling in turn beats caution.
        if (target != null && target.m_6084_()) {
            return DispositionState.AGGRESSIVE;
        }
        if (dragon.isProwling()) {
            return DispositionState.PROWLING;
        }
        if (dragon.isCautious()) {
            return DispositionState.CAUTIOUS;
        }
        return DispositionState.NEUTRAL;
    }

    private static AttackMotion evaluateAttack(DragonBase dragon, Memory memory) {
        OmniAttackHandler handler = dragon.componentRegistry.get(OmniAttackHandler.class);
        if (handler == null) {
            // Without a handler the charge count restarts at 0.
            memory.chargeTicks = 0;
            return AttackMotion.NONE;
        }
        if (handler.isCharging()) {
            // Counted before the comparison: with a build-up of 10, ticks 1 to 10 play
            // CHARGE_START and tick 11 on CHARGE_LOOP.
            memory.chargeTicks++;
            return memory.chargeTicks <= handler.getChargeBuildupTicks()
                    ? AttackMotion.CHARGE_START
                    : AttackMotion.CHARGE_LOOP;
        }
        // Any tick not charging restarts the count, so a new charge plays the start clip again.
        memory.chargeTicks = 0;
        // Wind-up outranks breathing, which outranks firing.
        if (handler.isWindingUp()) {
            return AttackMotion.WINDUP;
        }
        if (handler.isBreathing()) {
            return AttackMotion.BREATHING;
        }
        if (handler.isFiring()) {
            return AttackMotion.FIRING_PROJ;
        }
        return AttackMotion.NONE;
    }

    // =========================================================================
    // Helpers
    // =========================================================================

    /**
     * The mode is set first, because the layer setters write into the current mode's slot.
     */
    private static void applyToContext(DragonStateContext ctx, TransportMode mode, Stance stance, Motion motion,
            AirOrientation orientation, DispositionState disposition, AttackMotion attack, float pitch,
            boolean diveBreaking) {
        ctx.setTransportMode(mode);
        ctx.setLayerStanceOrdinal(stance.ordinal());
        ctx.setLayerMotionOrdinal(motion.ordinal());
        ctx.setAirOrientation(orientation);
        ctx.setDispositionState(disposition);
        ctx.setAttackMotion(attack);
        ctx.setCalculatedPitch(pitch);
        ctx.setDiveBreaking(diveBreaking);
    }

    private static double horizontalSpeed(DragonBase dragon) {
        return Math.sqrt(dragon.m_20184_().m_165925_());
    }
}
