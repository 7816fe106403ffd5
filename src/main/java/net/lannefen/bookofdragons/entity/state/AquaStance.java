package net.lannefen.bookofdragons.entity.state;

/**
 * Stance while AQUATIC.
 * Ordinals are stored in synched data and NBT, so SWIMMING must stay first (0 is the default).
 */
public enum AquaStance implements Stance {
    SWIMMING;

    /**
     * Out-of-range ordinals, e.g. from an older save or a bad packet, fall back to SWIMMING.
     */
    public static AquaStance fromOrdinal(int ordinal) {
        // With a single constant every input returns SWIMMING; the check still guards the array
        // index.
        if (ordinal < 0 || ordinal >= values().length) {
            return SWIMMING;
        }
        return values()[ordinal];
    }
}
