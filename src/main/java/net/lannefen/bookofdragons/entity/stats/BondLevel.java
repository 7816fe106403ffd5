package net.lannefen.bookofdragons.entity.stats;

/**
 * Bond tiers between a dragon and its handler, each gating how much of
 * the attribute range the dragon can reach.
 */
public enum BondLevel {
    WILD(0, 0.60f),
    TOLERANT(200, 0.70f),
    CURIOUS(400, 0.80f),
    FRIENDLY(600, 0.90f),
    BONDED(900, 1.00f),
    /**
     * Same threshold and cap as BONDED, so getFromAffection can only yield BONDED; this tier must
     * be set some other way.
     */
    BONDED_MOUNTED(900, 1.00f);

    private final int minAffection;
    private final float capPercent;

    private BondLevel(int minAffection, float capPercent) {
        this.minAffection = minAffection;
        this.capPercent = capPercent;
    }

    /** The affection threshold needed to reach this level. */
    public int getMinAffection() { return minAffection; }

    /** The maximum percentage of the active range achievable at this level. */
    public float getCapPercent() { return capPercent; }

    /** Derives the highest achieved BondLevel from a raw affection score. */
    public static BondLevel getFromAffection(int affection) {
        // BONDED_MOUNTED is never returned here because it shares BONDED's threshold; checks run
        // from the highest threshold down, so reordering them would return a lower tier. Negative
        // affection falls through to WILD.
        if (affection >= BONDED.minAffection) return BONDED;
        if (affection >= FRIENDLY.minAffection) return FRIENDLY;
        if (affection >= CURIOUS.minAffection) return CURIOUS;
        if (affection >= TOLERANT.minAffection) return TOLERANT;
        return WILD;
    }
}
