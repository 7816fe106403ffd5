package net.lannefen.bookofdragons.flight.rotation;

import com.mojang.logging.LogUtils;

import net.lannefen.bookofdragons.entity.base.dragon.DragonFlyingRideableBase;
import net.lannefen.bookofdragons.flight.rotation.DragonRotationContext.RotationModifier;
import net.minecraft.util.Mth;
import net.minecraft.util.SmoothDouble;

import org.slf4j.Logger;

public class DragonRotationModifiers {
    private static final Logger LOGGER = LogUtils.getLogger();
    /**
     * Turn limits are stated per step at this rate; frameDelta * 960 scales them to the real step,
     * so a 1/60 s frame gives a factor of 16.
     */
    private static final double REFERENCE_HZ = 960.0;

    /**
     * Replaces each NaN axis with 0 independently and logs one warning per axis, tagged with
     * where, so one bad axis does not wipe the others.
     */
    public static RotationModifier fixNaN(String where) {
        return (delta, context) -> {
            if (Double.isNaN(delta.pitch())) {
                delta = new DragonRotationInstant(0.0D, delta.yaw(), delta.roll());
                LOGGER.warn("NaN found in pitch for " + where + ", setting to 0 as fallback");
            }
            if (Double.isNaN(delta.yaw())) {
                delta = new DragonRotationInstant(delta.pitch(), 0.0D, delta.roll());
                LOGGER.warn("NaN found in yaw for " + where + ", setting to 0 as fallback");
            }
            if (Double.isNaN(delta.roll())) {
                delta = new DragonRotationInstant(delta.pitch(), delta.yaw(), 0.0D);
                LOGGER.warn("NaN found in roll for " + where + ", setting to 0 as fallback");
            }
            return delta;
        };
    }

    public static RotationModifier configureAxes(boolean invertPitch) {
        // Swaps roll and yaw from the incoming delta: the input's second slot becomes roll and its
        // third becomes yaw. Only pitch can be inverted.
        return (delta, context) -> new DragonRotationInstant(invertPitch ? -delta.pitch() : delta.pitch(), delta.roll(), delta.yaw());
    }

    public static RotationModifier applySensitivity(double pSens, double ySens, double rSens) {
        return (delta, context) -> delta.multiply(pSens, ySens, rSens);
    }

    public static RotationModifier applyTurnRateLimitNormalised(DragonFlyingRideableBase dragon, float frameDelta) {
        return (delta, context) -> {

            final double throttle = dragon.getThrottleLevel();
            final float dynamicBaseTurnSpeed = (float) dragon.getStatSheet().turnRate;
            final float dynamicTurnSpeedInertiaFactor = (float) dragon.getStatSheet().turnInertia;

            // Higher throttle lowers the turn limit; e.g. turnRate 4, inertia 2, throttle 0.5
            // gives 4 / 2 = 2 per step.
            float maxTurn = (float) (dynamicBaseTurnSpeed / (1.0D + (throttle * dynamicTurnSpeedInertiaFactor)));
            // Roll limit is the turn limit scaled by rollRate, so it shrinks with throttle too.
            float maxRoll = maxTurn * (float) dragon.getStatSheet().rollRate;

            final float normFactor = (float) (frameDelta * REFERENCE_HZ);

            final float normMaxTurn = maxTurn * normFactor;
            final float normMaxRoll = maxRoll * normFactor;

            return new DragonRotationInstant(
                    Mth.m_14008_(delta.pitch(), -normMaxTurn, normMaxTurn),
                    Mth.m_14008_(delta.yaw(), -normMaxTurn, normMaxTurn),
                    Mth.m_14008_(delta.roll(), -normMaxRoll, normMaxRoll)
            );
        };
    }
    //Timestep-dependent turn rate limiting
    public static RotationModifier applyTurnRateLimit(DragonFlyingRideableBase dragon) {
        return (delta, context) -> {
            final double throttle = dragon.getThrottleLevel();
            final float dynamicBaseTurnSpeed = (float) dragon.getStatSheet().turnRate;
            final float dynamicTurnSpeedInertiaFactor = (float) dragon.getStatSheet().turnInertia;

            float maxTurn = (float) (dynamicBaseTurnSpeed / (1.0D + (throttle * dynamicTurnSpeedInertiaFactor)));
            float maxRoll = maxTurn * (float) dragon.getStatSheet().rollRate;

            return new DragonRotationInstant(
                    Mth.m_14008_(delta.pitch(), -maxTurn, maxTurn),
                    Mth.m_14008_(delta.yaw(), -maxTurn, maxTurn),
                    Mth.m_14008_(delta.roll(), -maxRoll, maxRoll)
            );
        };
    }

    /**
     * Models an airfoil-like roll resistance.
     * <p>
     * Mainly acts as opposition to further rolling once reaching certian {@link #SOFT_CAP_DEGREES rolling angles}, and serves to combat the roll-heavy default dynamics of the dragon.
     */
    private static final double SOFT_CAP_DEGREES = 60.0;

    public static RotationModifier rollResistance(DragonFlyingRideableBase dragon) {
        return (delta, context) -> {
            DragonRotationInstant currentRotation = context.getCurrentRotation();
            // Roll is wrapped to degrees in [-180, 180) before comparing, so 350 counts as -10.
            double wrappedCurrentRoll = Mth.m_14175_(currentRotation.roll());
            double absCurrentRoll = Math.abs(wrappedCurrentRoll);
            double rollDelta = delta.roll();

            //Early exit unless rolling further away from level.
            boolean isRollingOutward = (Math.abs(wrappedCurrentRoll) > 1.0) && (Math.signum(rollDelta) == Math.signum(wrappedCurrentRoll));

            // Deltas inside the 1 degree band, or heading back toward level, pass through
            // untouched.
            if (!isRollingOutward) {
                return delta; //Return the unmodified delta immediately
            }

            // 0 <-> 1
            double rollFraction = Mth.m_14008_(absCurrentRoll / SOFT_CAP_DEGREES, 0.0, 1.0);
            // 0 <-> 1
            double rawPenalty = Math.pow(rollFraction, 0.50); //The lower this number, the more it tamps down overall roll velocity with small degrees of bank
            //The higher this number, more the less perpendicular the flight path is affected by the roll resistance

            // --- Factor in Speed (Aerodynamic Effectiveness) ---
            double throttle = dragon.getThrottleLevel(); // 0.1 <-> 0.75
            // Throttle 0.85 and above removes all resistance; e.g. throttle 0.425 halves the
            // penalty.
            double speedFraction = Mth.m_14008_(throttle / 0.85, 0.0, 1.0); // 0 <-> 1.0

            // At zero throttle attenuation is 1, so the full penalty applies.
            double attenuation = (1.0 - speedFraction);

            // 0 <-> 1.0
            double rollMultiplier = 1.0 - (rawPenalty * attenuation);

            // Example: roll 15 gives fraction 0.25, penalty 0.5; at throttle 0 the roll delta is
            // halved.
            return new DragonRotationInstant(
                    delta.pitch(),
                    delta.yaw(),
                    rollDelta * rollMultiplier
            );
        };
    }

    /**
     * Smoothness 0 disables smoothing and passes each axis straight through; otherwise higher
     * smoothness gives a smaller smoothing step per render delta.
     */
    public static RotationModifier smoothing(SmoothDouble pS, SmoothDouble yS, SmoothDouble rS, double smoothness) {
        return (delta, context) -> new DragonRotationInstant(
                smoothness == 0.0D ? delta.pitch() : pS.m_14237_(delta.pitch(), 1.0D / smoothness * context.getRenderDelta()),
                smoothness == 0.0D ? delta.yaw() : yS.m_14237_(delta.yaw(), 1.0D / smoothness * context.getRenderDelta()),
                smoothness == 0.0D ? delta.roll() : rS.m_14237_(delta.roll(), 1.0D / smoothness * context.getRenderDelta())
        );
    }

    /**
     * Computes a speed envelope in [0, 1] based on current throttle.
     *
     * @param dragon The dragon entity.
     * @return Speed envelope value.
     */
    public static double computeSpeedEnvelope(DragonFlyingRideableBase dragon) {
        // With no dragon the envelope is treated as full speed.
        if (dragon == null) return 1.0D;
        double throttle = dragon.getThrottleLevel();

        // Sigmoid-style step from ~0.1 (low) to ~0.75 (high)
        double t = Mth.m_14008_((throttle - 0.1) / 0.65D, 0.0, 1.0);
        // Smoothstep 3t^2 - 2t^3 over throttle 0.1 to 0.75; e.g. throttle 0.425 gives t 0.5 and
        // envelope 0.5.
        return t * t * (3.0 - 2.0 * t);
    }


    /**
     * Bank-based yaw coupling applies yaw as dictated by roll tilt (total pitch+roll)
     * to remove yaw work from the player
     *
     * @param bankingStrength Tunable strength parameter (e.g., 0.1)
     * @param dragon          The dragon entity, if known
     */
    public static RotationModifier banking(final double bankingStrength, final DragonFlyingRideableBase dragon) {
        return (delta, context) -> {
            // Banking is skipped while a flight mode transition is running.
            if (dragon != null && dragon.getFlightModeTransitionTimer() > 0) {
                return delta;
            }

            double renderDelta = context.getRenderDelta();

            var currentRotation = context.getCurrentRotation();

            double rollRad = currentRotation.roll() * (Math.PI / 180.0);
            double pitchRad = currentRotation.pitch() * (Math.PI / 180.0);

            // Aerodynamic (Bank)
            // Faces WHICH WAY the ship is TURNING
            // Stylized, but smooth and predictable.
            double speedEnvelope = computeSpeedEnvelope(dragon);
            // Coupling fades to zero as pitch approaches vertical and stays zero beyond it.
            double pitchDampening = Math.max(0.0, Math.cos(pitchRad));
            double aeroYawStrength = bankingStrength * pitchDampening * speedEnvelope;

            // Low-speed (Stylized)
            // CONFORMS to maneuvers
            // Responsible for the gentle left-over coupling of the hover maneuvers
            double hoverYawStrength = bankingStrength * pitchDampening * (1.0 - speedEnvelope);

            // The two parts always sum to bankingStrength * pitchDampening; speed only moves
            // weight between them, which matters for dPitch.
            double yawStrength = aeroYawStrength + hoverYawStrength;

            double dYaw = Math.sin(rollRad) * Math.cos(pitchRad) * 25.0 * yawStrength;
            // Pitch correction is 0 when level and grows with bank via cos(roll) - 1; it uses only
            // the aerodynamic part, so it vanishes at hover.
            double dPitch = (-1 + Math.cos(rollRad)) * Math.cos(pitchRad) * 15.0 * aeroYawStrength;

            double deltaPitch = dPitch * renderDelta;
            double deltaYaw = dYaw * renderDelta;

            // The yaw term is passed as x and the pitch term as y, so addAbsolute rotates them by
            // the current roll.
            return delta.addAbsolute(deltaYaw, deltaPitch, rollRad);
        };
    }

    /**
     * Auto-level roll with speed envelope - slow autolevel with speed
     * <p>
     * This is a base leveling modifier that gently enforces flat flight.
     *
     * @param strengthPitch How fast pitch levels to zero
     * @param strengthRoll  How fast roll levels to zero*/
    public static RotationModifier autoLevel(final double strengthPitch, final double strengthRoll) {
        return (delta, context) -> {
            double renderDelta = context.getRenderDelta();

            var currentRotation = context.getCurrentRotation();

            double pitch = Mth.m_14175_(currentRotation.pitch());
            double roll = Mth.m_14175_(currentRotation.roll());

            //Auto leveling strength is based on speed, the faster, the less it levels
            double speedEnvelope = computeSpeedEnvelope(context.getDragon());
            // Base levelling shrinks with speed, floored at 20 * 0.05 = 1; envelope 0 gives 16.
            double speedBaseScale = 20.0 * Math.max(0.05, 0.80 - speedEnvelope);

            //Additional low-speed attempts to level the ship out.
            //Helps the user recover from mistaken hover maneuvers and more naturally controlled acrs
            // Allows for flat hover maneuvers first and foremost, but if turned out-of-control, the ship does somewhat better returning to flat hovers than acrs.
            double hoverRollScale = 60.0 * Math.max(0.0, 1 - (speedEnvelope * 3));
            double hoverPitchScale = 20.0 * Math.max(0.0, 1 - (speedEnvelope * 3));

            double remLeveledRoll = speedBaseScale + hoverRollScale;
            double remLeveledPitch = speedBaseScale + hoverPitchScale;

            // Proportional pull toward 0 from the wrapped angle, so the sign of the correction
            // always opposes the current tilt.
            double pitchVel = -pitch * strengthPitch * renderDelta * remLeveledPitch;
            double rollVel = -roll * strengthRoll * renderDelta * remLeveledRoll;

            return delta.add(pitchVel, 0, rollVel);
        };
    }
}
