package net.lannefen.bookofdragons.entity.state;

/**
 * Motion while AQUATIC.
 * Ordinals are stored in synched data and NBT, so NONE must stay first (0 is the default).
 */
public enum AquaMotion implements Motion {
    NONE,
    /**
     * New motions go after PADDLING so stored ordinals keep their meaning.
     */
    PADDLING;

    /**
     * Out-of-range ordinals, e.g. from an older save or a bad packet, fall back to NONE.
     */
    public static AquaMotion fromOrdinal(int ordinal) {
        if (ordinal < 0 || ordinal >= values().length) {
            return NONE;
        }
        return values()[ordinal];
    }
}
