package net.lannefen.bookofdragons.entity.state;

/**
 * Motion while GROUNDED.
 * Ordinals are stored in synched data and NBT, so NONE must stay first (0 is the default).
 */
public enum GroundMotion implements Motion {
    /**
     * A new motion goes at the end. Inserting one changes what the stored ordinals mean.
     */
    NONE,
    WALKING,
    RUNNING;

    /**
     * Out-of-range ordinals, e.g. from an older save or a bad packet, fall back to NONE.
     */
    public static GroundMotion fromOrdinal(int ordinal) {
        // Both ends are checked because a negative index would throw just as a too-large one does.
        if (ordinal < 0 || ordinal >= values().length) {
            return NONE;
        }
        return values()[ordinal];
    }
}
