package net.lannefen.bookofdragons.flight.rotation;

/**
 * Client-side holder for the camera angles of the ridden dragon in the current frame. The camera
 * mixin fills it at the start of camera setup; the camera-angle event and the flight debug HUD read
 * it back later in the same frame.
 */
public class DragonCameraState {
    // Roll in degrees the camera should show; 0 when not riding a flying dragon.
    private static float currentRoll = 0.0F;

    // Full yaw/pitch/roll taken from the orientation quaternion during barrel-roll flight.
    private static boolean hasStableAngles = false;
    /**
     * These three are only meaningful while hasStableAngles is true. Readers should check the flag
     * first.
     */
    private static float stableYaw = 0.0F;
    private static float stablePitch = 0.0F;
    private static float stableRoll = 0.0F;

    public static float getCurrentRoll() {
        return currentRoll;
    }

    /**
     * Does not touch the stable angles; only clearRoll resets those.
     */
    public static void setCurrentRoll(float roll) {
        currentRoll = roll;
    }

    /**
     * Drops the roll and the stable angles together, so the next ride starts level and a later
     * frame cannot pick up angles captured during an earlier barrel roll.
     */
    public static void clearRoll() {
        currentRoll = 0.0F;
        hasStableAngles = false;
        stableYaw = 0.0F;
        stablePitch = 0.0F;
        stableRoll = 0.0F;
    }

    /**
     * Stores the angles for this frame; the roll also becomes the current roll, so the debug HUD
     * shows the same value the camera uses.
     */
    public static void setStableAngles(float yaw, float pitch, float roll) {
        stableYaw = yaw;
        stablePitch = pitch;
        stableRoll = roll;
        currentRoll = roll;
        hasStableAngles = true;
    }

    public static boolean hasStableAngles() {
        return hasStableAngles;
    }

    public static float getStableYaw() {
        return stableYaw;
    }

    public static float getStablePitch() {
        return stablePitch;
    }

    public static float getStableRoll() {
        return stableRoll;
    }
}
