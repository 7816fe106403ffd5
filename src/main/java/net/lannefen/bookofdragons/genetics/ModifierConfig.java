package net.lannefen.bookofdragons.genetics;

import java.util.Map;

import net.minecraft.util.RandomSource;

/**
 * Weighted modifier rolling configuration for the m-locus
 * (m1=common, m2=uncommon, m3=rare, m4=very rare).
 * <p>
 * The default weights favor the common tier.
 * <p>
 * Weights are non-negative integers; total must be positive. Each allele's
 * chance of being rolled is {@code weight / totalWeight}.
 */
public final class ModifierConfig {

    /** Modifier tier labels matching allele IDs. */
    public static final String TIER_COMMON = "common";
    public static final String TIER_UNCOMMON = "uncommon";
    public static final String TIER_RARE = "rare";
    public static final String TIER_VERY_RARE = "very_rare";

    /** Tier map for resolving allele ID to tier label. */
    private static final String[] TIERS = {null, TIER_COMMON, TIER_UNCOMMON, TIER_RARE, TIER_VERY_RARE};

    private final int weightM1;
    private final int weightM2;
    private final int weightM3;
    private final int weightM4;
    private final int totalWeight;

    public ModifierConfig(int weightM1, int weightM2, int weightM3, int weightM4) {
        if (weightM1 < 0 || weightM2 < 0 || weightM3 < 0 || weightM4 < 0) {
            throw new IllegalArgumentException("Modifier weights must be non-negative");
        }
        this.weightM1 = weightM1;
        this.weightM2 = weightM2;
        this.weightM3 = weightM3;
        this.weightM4 = weightM4;
        // Each weight is checked non-negative above, but four large ints can still overflow this
        // sum into a negative number, which the next check then rejects.
        this.totalWeight = weightM1 + weightM2 + weightM3 + weightM4;
        if (totalWeight <= 0) {
            throw new IllegalArgumentException("Total modifier weight must be positive");
        }
    }

    /**
     * Builds a ModifierConfig from an allele-id-keyed weight map.
     */
    public static ModifierConfig fromMap(Map<String, Integer> weights) {
        // Each missing key falls back to its default weight separately, so a partial map mixes
        // given and default weights.
        return new ModifierConfig(
                weights.getOrDefault("m1", 40),
                weights.getOrDefault("m2", 30),
                weights.getOrDefault("m3", 20),
                weights.getOrDefault("m4", 10)
        );
    }

    /** Default config favoring common modifiers. */
    public static ModifierConfig defaultConfig() {
        return new ModifierConfig(40, 30, 20, 10);
    }

    /**
     * Rolls a random modifier allele using weighted random selection.
     */
    public Allele rollAllele(RandomSource random) {
        // Roll is in [0, totalWeight); with the defaults 40/30/20/10, rolls 0–39 give m1, 40–69
        // m2, 70–89 m3 and 90–99 m4.
        int roll = random.m_188503_(totalWeight);
        if (roll < weightM1) return Allele.of("m1", 1);
        roll -= weightM1;
        if (roll < weightM2) return Allele.of("m2", 2);
        roll -= weightM2;
        if (roll < weightM3) return Allele.of("m3", 3);
        // When m4's weight is 0 the roll never gets this far, because the earlier ranges already
        // cover the whole total.
        return Allele.of("m4", 4);
    }

    /**
     * Returns the modifier tier label for a given allele ID.
     */
    public static String tierFor(String alleleId) {
        if (alleleId == null) return TIER_COMMON;
        // Only two-character ids "m1" to "m4" map to a tier; null, other lengths and other digits
        // all count as common.
        if (alleleId.length() == 2 && alleleId.charAt(0) == 'm') {
            int num = alleleId.charAt(1) - '0';
            if (num >= 1 && num <= 4) return TIERS[num];
        }
        return TIER_COMMON;
    }

    /**
     * Returns the modifier tier label for a given allele.
     */
    public static String tierFor(Allele allele) {
        return tierFor(allele.getId());
    }

    /**
     * Resolves which m-allele is dominant (lower dominance number wins, ties go to the first).
     */
    public static Allele resolveDominant(Allele allele1, Allele allele2) {
        // Ties return allele1, so argument order matters when both dominance values are equal.
        return allele1.getDominance() <= allele2.getDominance() ? allele1 : allele2;
    }

    /**
     * Resolves the effective modifier tier for a heterozygous m-locus.
     * The dominant allele determines the expressed tier.
     */
    public static String resolveTier(Allele allele1, Allele allele2) {
        return tierFor(resolveDominant(allele1, allele2));
    }

    /**
     * Returns the rank of a modifier tier: common=1, uncommon=2, rare=3, very_rare=4.
     * Null or unknown tiers rank as 1.
     */
    public static int tierDominanceRank(String tier) {
        if (tier == null) return 1;
        return switch (tier) {
            case TIER_COMMON -> 1;
            case TIER_UNCOMMON -> 2;
            case TIER_RARE -> 3;
            case TIER_VERY_RARE -> 4;
            default -> 1;
        };
    }

    public int getWeightM1() { return weightM1; }
    public int getWeightM2() { return weightM2; }
    public int getWeightM3() { return weightM3; }
    public int getWeightM4() { return weightM4; }
    public int getTotalWeight() { return totalWeight; }

    @Override
    public String toString() {
        return "ModifierConfig{m1=" + weightM1 + ", m2=" + weightM2 +
               ", m3=" + weightM3 + ", m4=" + weightM4 + "}";
    }
}
