package net.lannefen.bookofdragons.entity.state;

/**
 * Top layer of the dragon state: how the dragon is currently moving through the world.
 * Ordinals are stored in synched data and NBT, so GROUNDED must stay first (0 is the default).
 */
public enum TransportMode {
    GROUNDED,
    AIRBORNE,
    /**
     * Add new modes after AQUATIC. Reordering changes the meaning of saved and synced values.
     */
    AQUATIC;

    /**
     * Out-of-range ordinals, e.g. from an older save or a bad packet, fall back to GROUNDED.
     */
    public static TransportMode fromOrdinal(int ordinal) {
        // Both ends are checked, so a negative ordinal also falls back to GROUNDED.
        if (ordinal < 0 || ordinal >= values().length) {
            return GROUNDED;
        }
        return values()[ordinal];
    }
}
