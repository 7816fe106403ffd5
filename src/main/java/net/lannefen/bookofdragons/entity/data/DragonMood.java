package net.lannefen.bookofdragons.entity.data;

/**
 * Dynamic mood of a dragon, worked out by DragonMoodSystem on the server and synced to clients
 * as an ordinal. NEUTRAL must stay first: the synched value starts at 0.
 */
public enum DragonMood {
    /** Default mood: no strong hostility, not hunting, not content. */
    NEUTRAL,

    /** Tamed and well fed. */
    CONTENT,

    /** Hostility toward something has reached the attack threshold. */
    AGGRESSIVE,

    /** Hungry and looking for food. */
    HUNTING;

    /**
     * Gets a mood from its ordinal index.
     *
     * @param ordinal The ordinal value
     * @return The mood, or NEUTRAL if out of range
     */
    public static DragonMood fromOrdinal(int ordinal) {
        // Negative and too-large values both yield NEUTRAL, so a bad synced ordinal shows the
        // default mood instead of throwing.
        if (ordinal < 0 || ordinal >= values().length) {
            return NEUTRAL;
        }
        return values()[ordinal];
    }
}
