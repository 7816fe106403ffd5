package net.lannefen.bookofdragons.entity.state;

/**
 * Stance while AIRBORNE: HOVERING below the hover speed, FLYING above it.
 * Ordinals are stored in synched data and NBT, so FLYING must stay first (0 is the default).
 */
public enum AirStance implements Stance {
    FLYING,
    /**
     * Append after HOVERING; reordering would swap the two stances in saved data.
     */
    HOVERING;

    /**
     * Out-of-range ordinals, e.g. from an older save or a bad packet, fall back to FLYING.
     */
    public static AirStance fromOrdinal(int ordinal) {
        if (ordinal < 0 || ordinal >= values().length) {
            return FLYING;
        }
        return values()[ordinal];
    }
}
