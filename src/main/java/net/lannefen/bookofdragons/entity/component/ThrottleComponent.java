/*
 * Works out a rideable flying dragon's throttle level once per tick and writes it back onto the
 * dragon. tickThrottleMode starts from the current level and applies the rider's forward input,
 * cruise, ascend boost and descend brake, then pitch gain or bleed and rolling drag. It then caps
 * the result by a pitch-dependent overdrive limit, applies glide bleed, and stores the level and
 * accelerating/decelerating flags on the dragon, sending a ControlMessageThrottleSync when the
 * level is updated. tickGroundedReset zeroes all of this when m_20096_() or m_20069_() is true.
 * Both methods depend on onAttach having stored the host, and the fields carry ramp and cruise
 * state from one tick to the next.
 */
package net.lannefen.bookofdragons.entity.component;

import net.lannefen.bookofdragons.entity.base.dragon.DragonBase;
import net.lannefen.bookofdragons.entity.base.dragon.DragonFlyingRideableBase;
import net.lannefen.bookofdragons.entity.state.AirOrientation;
import net.lannefen.bookofdragons.network.ControlNetwork;
import net.lannefen.bookofdragons.network.message.ControlMessageThrottleSync;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.util.Mth;

public class ThrottleComponent implements IDragonComponent {
    protected DragonBase dragon;
    public static final float THROTTLE_OVERDRIVE_MAX = 2.0F;
    public static final float OVERDRIVE_BLEED_RATE = 0.01F;
    public static final float OVERDRIVE_PITCH_THRESHOLD = 30.0F;
    public static final float BRAKE_THROTTLE_RATE = 0.05F;
    public static final float BOOST_THROTTLE_RATE = 0.05F;
    /**
     * Counts consecutive ticks of powered forward input, capped at 20, so throttle gain ramps in
     * over one second instead of jumping.
     */
    private int poweredTicks = 0;
    /**
     * Counts consecutive ascend ticks, capped at 10, scaling the boost from a tenth up to full
     * strength.
     */
    private int boostTicks = 0;
    /**
     * True while cruise is treating the tick as forward input; cleared whenever the rider gives
     * any direct input or descends.
     */
    private boolean cruiseAccelerating = false;
    /**
     * Ticks left before cruise stops accelerating once the throttle is above 0.8 and the dragon is
     * not FLYING_UP.
     */
    private int cruiseHoldTicks = 0;
    /**
     * Until this runs, dragon is null, the instanceof checks fail, and tickThrottleMode just
     * returns its input.
     */
    @Override
    public void onAttach(DragonBase host) {
        this.dragon = host;
    }
    @Override
    public void serverTick() {
    }
    /**
     * save and load write and read nothing, so the ramp counters and cruise hold start at zero on
     * a reloaded dragon.
     */
    @Override
    public void save(CompoundTag tag) {
    }
    @Override
    public void load(CompoundTag tag) {
    }
    /**
     * Returns forwardInput unchanged for a host that is not a DragonFlyingRideableBase or has no
     * RiderInputComponent; otherwise returns the level the rideable reports after the update.
     */
    public float tickThrottleMode(float forwardInput) {
        if (!(dragon instanceof DragonFlyingRideableBase rideable)) {
            return forwardInput;
        }
        RiderInputComponent riderInput = dragon.componentRegistry.get(RiderInputComponent.class);
        if (riderInput == null) return forwardInput;
        float currentThrottleValue = rideable.getThrottleLevel();
        float accelStat = rideable.getStatSheet().acceleration;
        // All rates scale with the acceleration stat; with acceleration 0.05, one tick adds 0.01
        // to the throttle, a full boost adds 0.04 and braking removes 0.03.
        float throttleIncrement = accelStat * 0.2F;
        float boostRate = accelStat * 0.8F;
        float brakeRate = accelStat * 0.6F;
        float nextThrottle = currentThrottleValue;
        // Inputs within ±0.1 of zero count as neither accelerating nor decelerating.
        boolean isAcceleratingInput = forwardInput > 0.1F;
        boolean isDeceleratingInput = forwardInput < -0.1F;
        boolean staminaDepleted = rideable.getStaminaSystem().isStaminaDepleted();
        boolean cruiseRequested = riderInput.isCruiseRequested();
        // Cruise re-arms the 60-tick hold on every tick the throttle is at or below 0.8, or the
        // dragon is FLYING_UP. Above 0.8 the hold runs down, so cruise keeps accelerating for
        // about 59 more ticks and then coasts until the throttle falls back to 0.8.
        if (cruiseRequested && !isAcceleratingInput && !isDeceleratingInput && !riderInput.isDescending()) {
            AirOrientation orientation = rideable.getStateContext().getAirOrientation();
            if (orientation == AirOrientation.FLYING_UP) {
                cruiseAccelerating = true;
                cruiseHoldTicks = 60;
            } else if (currentThrottleValue <= 0.8F) {
                cruiseAccelerating = true;
                cruiseHoldTicks = 60;
            }
            if (cruiseHoldTicks > 0) {
                cruiseHoldTicks--;
            } else {
                cruiseAccelerating = false;
            }
            if (cruiseAccelerating) {
                // Cruise is turned into ordinary forward input, so the powered ramp, glide bleed
                // and the synced accelerating flag all treat it as real input.
                isAcceleratingInput = true;
            }
        } else {
            cruiseAccelerating = false;
            cruiseHoldTicks = 0;
        }
        if (isAcceleratingInput && !staminaDepleted) {
            poweredTicks = Math.min(20, poweredTicks + 1);
            // Example: after 5 powered ticks powMult is 0.25, so an increment of 0.01 adds 0.0025.
            // This gain alone never pushes the throttle past 1.0.
            float powMult = poweredTicks / 20.0F;
            if (nextThrottle < 1.0F) {
                nextThrottle = Math.min(1.0F, nextThrottle + throttleIncrement * powMult);
            }
        } else {
            poweredTicks = 0;
        }
        if (isDeceleratingInput) {
            nextThrottle -= throttleIncrement;
        }
        if (riderInput.isDescending() && !staminaDepleted) {
            nextThrottle -= brakeRate;
        }
        if (riderInput.isAscending() && !staminaDepleted) {
            boostTicks = Math.min(10, boostTicks + 1);
            float boostMult = boostTicks / 10.0F;
            nextThrottle += boostRate * boostMult;
        } else {
            boostTicks = 0;
        }
        float pitch = rideable.getStateContext().getCalculatedPitch();
        // Readings within ±1 degree leave the throttle alone. For pitch -45 the factor argument is
        // 0.5, and for pitch 45 the gain argument is 0.5 times 0.4 times boostRate.
        if (pitch < -1.0F) {
            float bleedFactor = Mth.m_14036_((-pitch / 90.0F), 0.0F, 1.0F);
            float gravityBleed = bleedFactor * (0.016F - accelStat * 0.1F);
            nextThrottle -= gravityBleed;
        } else if (pitch > 1.0F) {
            float gainFactor = Mth.m_14036_((pitch / 90.0F), 0.0F, 1.0F);
            float gravityGain = gainFactor * (boostRate * 0.4F);
            nextThrottle += gravityGain;
        }
        // Rolling costs a flat 0.004 per tick unless pitch is above 1.
        if (rideable.isActivelyRolling() && pitch <= 1.0F) {
            nextThrottle -= 0.004F;
        }
        float diveOverdriveCap = rideable.getStatSheet().diveOverdriveCap;
        float forwardOverdriveCap = rideable.getStatSheet().forwardOverdriveCap;
        float maxOverdriveCap = Math.max(diveOverdriveCap, forwardOverdriveCap);
        boolean isFlyingLevel = Math.abs(pitch) < OVERDRIVE_PITCH_THRESHOLD;
        boolean isBoosting = riderInput.isAscending();
        // Level overdrive checks the throttle at the start of the tick, so it needs at least 0.85
        // before the tick's changes, plus held ascend and |pitch| under 30.
        boolean isHighThrottle = currentThrottleValue >= 0.85F;
        boolean isLevelOverdriveActive = isFlyingLevel && isHighThrottle && isBoosting;
        float situationalMaxThrottle;
        // Above 30 degrees the cap rises toward diveOverdriveCap over the next 40 degrees. With
        // pitch 50 the argument is 0.5, and if it passes through unchanged a diveOverdriveCap of
        // 2.0 gives a cap of 1.5.
        if (pitch > OVERDRIVE_PITCH_THRESHOLD) {
            float overdriveFactor = Mth.m_14036_((pitch - OVERDRIVE_PITCH_THRESHOLD) / 40.0F, 0.0F, 1.0F);
            situationalMaxThrottle = 1.0F + (diveOverdriveCap - 1.0F) * overdriveFactor;
        } else if (isLevelOverdriveActive) {
            situationalMaxThrottle = forwardOverdriveCap;
        } else {
            situationalMaxThrottle = 1.0F;
        }
        // Over the cap, the throttle may not rise this tick: it is held at the higher of the cap
        // and the starting level.
        if (nextThrottle > situationalMaxThrottle && nextThrottle > currentThrottleValue) {
            nextThrottle = Math.max(situationalMaxThrottle, currentThrottleValue);
        }
        // The throttle then drains by overdriveBleed per tick toward the cap, never below it. For
        // example, cap 1.0 and start 1.3 give 1.3 minus overdriveBleed.
        if (nextThrottle > situationalMaxThrottle) {
            nextThrottle = Math.max(situationalMaxThrottle, nextThrottle - rideable.getStatSheet().overdriveBleed);
        }
        boolean isForwardActive = isAcceleratingInput || isBoosting;
        boolean isBrakingActive = isDeceleratingInput || riderInput.isDescending();
        // With no forward, boost or brake input, glide bleed drains the throttle toward zero.
        if (!isForwardActive && !isBrakingActive && nextThrottle > 0.01F) {
            nextThrottle = Math.max(0.0F, nextThrottle - rideable.getStatSheet().glideBleed);
        }
        // The final bounds are 0 and the larger of the two overdrive caps, whatever the
        // situational cap was.
        nextThrottle = Mth.m_14036_(nextThrottle, 0.0F, maxOverdriveCap);
        // Writes and syncs only when the level or either flag changed, so a steady tick sends no
        // message.
        if (nextThrottle != currentThrottleValue || isAcceleratingInput != rideable.isAccelerating() || isDeceleratingInput != rideable.isDecelerating()) {
            rideable.setThrottleLevel(nextThrottle);
            rideable.setAccelerating(isAcceleratingInput);
            rideable.setDecelerating(isDeceleratingInput);
            // The message is sent only when both m_9236_().m_5776_() and m_6109_() are true, and
            // it carries the same three values just set locally.
            if (rideable.m_9236_().m_5776_() && rideable.m_6109_()) {
                ControlNetwork.INSTANCE.sendToServer(
                        new ControlMessageThrottleSync(nextThrottle, isAcceleratingInput, isDeceleratingInput)
                );
            }
        }
        return rideable.getThrottleLevel();
    }
    public void tickGroundedReset() {
        if (!(dragon instanceof DragonFlyingRideableBase rideable)) {
            return;
        }
        // Also fires when only a flag is set. Once it has reset, the level is 0 and both flags are
        // false, so it does not repeat each tick until something raises them again.
        // isLaunchInhibited() suppresses it entirely.
        if ((rideable.m_20096_() || rideable.m_20069_()) &&
                (rideable.getThrottleLevel() > 0.01F || rideable.isAccelerating() || rideable.isDecelerating()) &&
                !rideable.isLaunchInhibited()) { rideable.setThrottleLevel(0.0F);
            rideable.setAccelerating(false);
            rideable.setDecelerating(false);
            RiderInputComponent riderInput = rideable.componentRegistry.get(RiderInputComponent.class);
            if (riderInput != null) {
                // Clears cruise so it does not re-engage and accelerate the dragon as soon as it
                // leaves the ground.
                riderInput.setCruiseRequested(false);
            }
            if (rideable.m_9236_().m_5776_() && rideable.m_6109_()) {
                ControlNetwork.INSTANCE.sendToServer(
                        new ControlMessageThrottleSync(0.0F, false, false)
                );
            }
        }
    }
}
