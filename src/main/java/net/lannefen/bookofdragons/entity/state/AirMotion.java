package net.lannefen.bookofdragons.entity.state;

/**
 * Motion while AIRBORNE.
 * Ordinals are stored in synched data and NBT, so NONE must stay first (0 is the default).
 */
public enum AirMotion implements Motion {
    NONE,           // Hovering in place
    TAKEOFF,        // Launch window, still rising
    POWERED,        // Flapping: rider accelerating, or AI climbing
    GLIDING,        // Moving without power
    DIVING,         // Steep nose-down flight
    BRAKING,        // Rider braking (descend or back input)
    BOOSTING,       // Rider boosting (ascend input)
    /**
     * Append new motions after LANDING; inserting one earlier shifts every later ordinal and
     * changes what saved and synced values decode to.
     */
    LANDING;        // Dive break near the ground

    /**
     * Out-of-range ordinals, e.g. from an older save or a bad packet, fall back to NONE.
     */
    public static AirMotion fromOrdinal(int ordinal) {
        if (ordinal < 0 || ordinal >= values().length) {
            return NONE;
        }
        return values()[ordinal];
    }
}
