package net.lannefen.bookofdragons.entity.state;

/**
 * Body orientation while AIRBORNE, from roll and pitch.
 * Ordinals are sent as synched data, so UPRIGHT must stay first (0 is the default).
 */
public enum AirOrientation {
    UPRIGHT,        // Level or gently banked
    UPSIDE_DOWN,    // Rolled past 110 degrees
    SIDEWAYS_LEFT,  // Rolled 45-110 degrees to the left
    SIDEWAYS_RIGHT, // Rolled 45-110 degrees to the right
    /**
     * New orientations go after FLYING_UP; inserting one earlier would shift the ordinals already
     * sent as synched data.
     */
    FLYING_UP;      // Steep nose-up climb

    /**
     * Out-of-range ordinals, e.g. from an older save or a bad packet, fall back to UPRIGHT.
     */
    public static AirOrientation fromOrdinal(int ordinal) {
        if (ordinal < 0 || ordinal >= values().length) {
            return UPRIGHT;
        }
        return values()[ordinal];
    }
}
