package net.lannefen.bookofdragons.genetics;

import java.util.Map;
import java.util.Objects;

import net.minecraft.util.RandomSource;

/**
 * Weighted rule that resolves a single link slot.
 * <p>
 * Provides two independent rolls:
 * <ol>
 *   <li>{@link #rollMode} — picks SAME, SIMILAR, or NONE.</li>
 *   <li>{@link #rollTier} — picks a tier based on the tier weights.</li>
 * </ol>
 * <p>
 * Mode weights must be non-negative; total must be positive.
 * If all tier weights sum to zero or less, {@link #rollTier} returns 0.
 */
public final class LinkRule {

    /** Logical link mode resolved by weighted random roll. */
    public enum Mode {
        SAME,
        SIMILAR,
        NONE
    }

    /**
     * Copied with Map.copyOf, so later changes to the caller's maps do not affect this rule; a
     * null key or value in either map throws.
     */
    private final Map<Mode, Integer> modeWeights;
    private final Map<Integer, Integer> tierWeights;
    /**
     * Cached sum of mode weights, checked positive in the constructor, so rollMode never passes a
     * bound of zero to the random source.
     */
    private final int totalModeWeight;

    public LinkRule(Map<Mode, Integer> modeWeights, Map<Integer, Integer> tierWeights) {
        this.modeWeights = Map.copyOf(Objects.requireNonNull(modeWeights));
        this.tierWeights = Map.copyOf(Objects.requireNonNull(tierWeights));

        int total = 0;
        // A negative weight would let the cumulative subtraction in rollMode skip or double up
        // ranges, so it is rejected here.
        for (int w : this.modeWeights.values()) {
            if (w < 0) {
                throw new IllegalArgumentException("Mode weight cannot be negative");
            }
            total += w;
        }
        if (total <= 0) {
            throw new IllegalArgumentException("Total mode weight must be positive");
        }
        this.totalModeWeight = total;
    }

    // --- Mode rolling -------------------------------------------------------

    /**
     * Rolls a mode using weighted random.
     * @return SAME, SIMILAR, or NONE
     */
    public Mode rollMode(RandomSource random) {
        // Roll is in [0, totalModeWeight); e.g. weights SAME=5, SIMILAR=3, NONE=2 give a total of
        // 10 and each mode its own share of it.
        int roll = random.m_188503_(totalModeWeight);
        // Iteration order of a Map.copyOf map is unspecified, so which roll values map to which
        // mode can differ between runs, though each mode's probability stays weight / total.
        for (var entry : modeWeights.entrySet()) {
            roll -= entry.getValue();
            // The first entry whose cumulative weight exceeds the roll wins; zero-weight entries
            // never take roll below zero on their own, so they are never returned.
            if (roll < 0) {
                return entry.getKey();
            }
        }
        // Reached only if the loop finds no mode, which the positive total rules out.
        return Mode.NONE;
    }

    // --- Tier rolling -------------------------------------------------------

    /**
     * Returns the weight for a specific tier, or 0 if it has none.
     */
    public int tierWeight(int tier) {
        return tierWeights.getOrDefault(tier, 0);
    }

    /**
     * Returns the sum of all tier weights.
     */
    public int totalTierWeight() {
        // Tier weights are not validated, so negatives are summed as given and can cancel positive
        // weights.
        int total = 0;
        for (int w : tierWeights.values()) {
            total += w;
        }
        return total;
    }

    /**
     * Rolls a tier using weighted random. Tiers with 0 weight are never picked.
     * If the tier weights sum to zero or less, returns 0.
     */
    public int rollTier(RandomSource random) {
        int total = totalTierWeight();
        // An empty tier map or a non-positive sum gives tier 0 without touching the random source.
        if (total <= 0) {
            return 0;
        }
        // Roll is in [0, total); e.g. tiers {1:3, 2:1} give total 4, tier 1 for rolls 0–2 and tier
        // 2 for roll 3.
        int roll = random.m_188503_(total);
        for (var entry : tierWeights.entrySet()) {
            roll -= entry.getValue();
            if (roll < 0) {
                return entry.getKey();
            }
        }
        // Reached only when the loop picks no tier, and the caller cannot tell this 0 from a real
        // tier 0.
        return 0; // Safety fallback
    }

    // --- Getters ------------------------------------------------------------

    public Map<Mode, Integer> getModeWeights() { return modeWeights; }
    public Map<Integer, Integer> getTierWeights() { return tierWeights; }

    @Override
    public String toString() {
        return "LinkRule{modes=" + modeWeights + ", tiers=" + tierWeights + "}";
    }
}
