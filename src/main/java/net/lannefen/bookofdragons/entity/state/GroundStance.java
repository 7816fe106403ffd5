package net.lannefen.bookofdragons.entity.state;

/**
 * Stance while GROUNDED.
 * Ordinals are stored in synched data and NBT, so IDLE must stay first (0 is the default).
 */
public enum GroundStance implements Stance {
    IDLE,
    SITTING,
    SLEEPING,
    INCAPACITATED,
    /**
     * New stances go after TAKEOFF. Reordering shifts every stored ordinal.
     */
    TAKEOFF;        // Rider charging a take-off

    /**
     * Out-of-range ordinals, e.g. from an older save or a bad packet, fall back to IDLE.
     */
    public static GroundStance fromOrdinal(int ordinal) {
        // Both bounds are checked, so a negative ordinal from a packet also falls back to IDLE.
        if (ordinal < 0 || ordinal >= values().length) {
            return IDLE;
        }
        return values()[ordinal];
    }
}
