package net.lannefen.bookofdragons.entity.state;

/**
 * Behavioural overlay: NEUTRAL, or the prowl, caution and aggression set by the AI.
 * Ordinals are sent as synched data, so NEUTRAL must stay first (0 is the default).
 */
public enum DispositionState {
    NEUTRAL,
    PROWLING,
    CAUTIOUS,
    /**
     * New states go after AGGRESSIVE so ordinals already synced keep their meaning.
     */
    AGGRESSIVE;

    /**
     * Out-of-range ordinals, e.g. from an older save or a bad packet, fall back to NEUTRAL.
     */
    public static DispositionState fromOrdinal(int ordinal) {
        if (ordinal < 0 || ordinal >= values().length) {
            return NEUTRAL;
        }
        return values()[ordinal];
    }
}
