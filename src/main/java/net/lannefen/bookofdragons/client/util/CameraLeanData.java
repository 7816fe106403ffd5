package net.lannefen.bookofdragons.client.util;

import net.minecraft.util.Mth;

/**
 * Smoothed lean of the rider's camera while flying. Each frame the flight state sets a target
 * (sideways shift, dip, forward shift and extra roll tilt) and update() eases the current values
 * toward it, so banking and diving move the view gently instead of snapping.
 *
 * Offsets are in blocks along the camera's own axes: X along its left vector, Y along up, Z along
 * forward. The tilt is in degrees and is added to the camera roll.
 */
public class CameraLeanData {

    // Fraction of the remaining gap closed per update; 0.15 settles to within 1% in about 28 steps.
    private static final double SMOOTHING = 0.15;

    // Sideways shift per degree of roll, and per degree of turn (yaw speed times turn scale).
    private static final double SIDE_PER_ROLL_DEGREE = 0.008;
    private static final double SIDE_PER_TURN_DEGREE = 0.02;
    private static final double MAX_SIDE = 0.5;

    // The rider dips a little when the dragon banks, whichever side it banks to.
    private static final double DIP_PER_ROLL_DEGREE = 0.003;
    private static final double MAX_DIP = 0.25;

    // Nose down (positive pitch) pushes the view forward, nose up pulls it back.
    private static final double FORWARD_PER_PITCH_DEGREE = 0.005;
    private static final double MAX_FORWARD = 0.3;

    // Extra camera roll: a fifth of the bank plus some from the turn itself.
    private static final double TILT_PER_ROLL_DEGREE = 0.2;
    private static final double TILT_PER_TURN_DEGREE = 0.5;
    private static final double MAX_TILT = 15.0;

    /**
     * Static state: one lean shared by the whole client.
     */
    private static double targetX = 0.0;
    private static double targetY = 0.0;
    private static double targetZ = 0.0;
    private static double targetTilt = 0.0;

    private static double leanX = 0.0;
    private static double leanY = 0.0;
    private static double leanZ = 0.0;
    private static double cameraTilt = 0.0;

    /**
     * Sets where the lean should go; nothing moves until update() is called.
     *
     * @param rollDegrees   the dragon's bank, already scaled by the caller's lean multiplier
     * @param pitchDegrees  the dragon's pitch, positive when the nose is down
     * @param yawSpeed      the dragon's current turn speed in degrees per tick
     * @param yawLeanScale  how strongly turning adds to the lean (1.0 for a turn rate of 30)
     */
    public static void updateTarget(float rollDegrees, float pitchDegrees, float yawSpeed, float yawLeanScale) {
        // Non-finite input would poison the smoothed values for good, so it is treated as level.
        double roll = Float.isFinite(rollDegrees) ? rollDegrees : 0.0;
        double pitch = Float.isFinite(pitchDegrees) ? pitchDegrees : 0.0;
        double turn = Float.isFinite(yawSpeed) && Float.isFinite(yawLeanScale) ? (double) yawSpeed * yawLeanScale : 0.0;

        // Roll 30 alone gives 0.24 blocks sideways and a turn of 10 alone gives 0.2; together
        // 0.44, under the 0.5 cap.
        targetX = Mth.m_14008_(roll * SIDE_PER_ROLL_DEGREE + turn * SIDE_PER_TURN_DEGREE, -MAX_SIDE, MAX_SIDE);
        // Negative, so the view moves down; the dip reaches its 0.25 cap at about 83 degrees of
        // roll.
        targetY = -Math.min(Math.abs(roll) * DIP_PER_ROLL_DEGREE, MAX_DIP);
        // A pitch of ±60 degrees reaches the 0.3 limit.
        targetZ = Mth.m_14008_(pitch * FORWARD_PER_PITCH_DEGREE, -MAX_FORWARD, MAX_FORWARD);
        // Roll 30 with a turn of 10 gives 6 + 5 = 11 degrees, under the 15 limit.
        targetTilt = Mth.m_14008_(roll * TILT_PER_ROLL_DEGREE + turn * TILT_PER_TURN_DEGREE, -MAX_TILT, MAX_TILT);
    }

    /**
     * Moves every value one step toward its target.
     */
    public static void update() {
        // Each call closes 15% of the gap; from 0 toward 0.4 the value goes 0.06, then 0.111.
        leanX += (targetX - leanX) * SMOOTHING;
        leanY += (targetY - leanY) * SMOOTHING;
        leanZ += (targetZ - leanZ) * SMOOTHING;
        cameraTilt += (targetTilt - cameraTilt) * SMOOTHING;
    }

    /**
     * Snaps everything back to zero, targets included, so the next ride starts level.
     */
    public static void reset() {
        targetX = 0.0;
        targetY = 0.0;
        targetZ = 0.0;
        targetTilt = 0.0;
        leanX = 0.0;
        leanY = 0.0;
        leanZ = 0.0;
        cameraTilt = 0.0;
    }

    public static double getLeanX() {
        return leanX;
    }

    public static double getLeanY() {
        return leanY;
    }

    public static double getLeanZ() {
        return leanZ;
    }

    public static double getCameraTilt() {
        return cameraTilt;
    }
}
