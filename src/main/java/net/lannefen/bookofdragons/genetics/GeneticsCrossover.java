package net.lannefen.bookofdragons.genetics;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import net.lannefen.bookofdragons.genetics.config.SpeciesGeneticsConfig;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;

/**
 * Implements the inheritance logic for dragon genetics.
 *
 * <p>This class handles the genetic recombination when two parent
 * dragons produce offspring. Each parent contributes one allele per pair.</p>
 *
 * <p>Inheritance:</p>
 * <ul>
 *   <li>Each parent provides one allele per pair</li>
 *   <li>Contribution is 50/50 (random selection)</li>
 *   <li>Each inherited allele may mutate independently</li>
 * </ul>
 *
 * <h3>Palettes:</h3>
 * <ul>
 *   <li>Dual palettes (c1/c2) are inherited during crossover</li>
 *   <li>Palette mutations deviate from the inherited parent palette</li>
 * </ul>
 *
 * <p>All crossover steps are recorded in the debug log of the result.</p>
 *
 * @see Genotype
 * @see Allele
 * @see ModifierConfig
 */
public class GeneticsCrossover {

    // Random source for inheritance rolls
    private final RandomSource random;

    /**
     * Creates a new crossover calculator.
     *
     * @param random The random source for inheritance calculations
     */
    public GeneticsCrossover(RandomSource random) {
        this.random = random;
    }

    /**
     * Performs sexual reproduction between two parent dragons with palette inheritance.
     *
     * <p>This is the method to use when parents have PaletteDraws.</p>
     *
     * @param parent1 The first parent genotype
     * @param parent2 The second parent genotype
     * @param parent1Draws Dual palette draws from parent 1
     * @param parent2Draws Dual palette draws from parent 2
     * @param config The species genetics configuration
     * @param speciesId The species ID for palette pool lookups
     * @return The crossover result containing child genotype, draws, and debug log
     */
    public CrossoverResult cross(
            Genotype parent1, Genotype parent2,
            PaletteDraws parent1Draws, PaletteDraws parent2Draws,
            SpeciesGeneticsConfig config, String speciesId) {
        return cross(parent1, parent2, parent1Draws, parent2Draws, config, speciesId, true);
    }

    /**
     * Performs sexual reproduction between two parent dragons.
     *
     * <p>For cases where parents don't have PaletteDraws. Empty draws are
     * used for both parents, so the child's palettes are drawn at random
     * from the species pool.</p>
     *
     * @param parent1 The first parent genotype
     * @param parent2 The second parent genotype
     * @param config The species genetics configuration
     * @return The crossover result containing child genotype and debug log
     */
    public CrossoverResult cross(
            Genotype parent1, Genotype parent2,
            SpeciesGeneticsConfig config) {
        return cross(parent1, parent2, new PaletteDraws(), new PaletteDraws(), config, config.getSpeciesId(), false);
    }

    /**
     * Cross method with logging flag.
     */
    public CrossoverResult cross(
            Genotype parent1, Genotype parent2,
            PaletteDraws parent1Draws, PaletteDraws parent2Draws,
            SpeciesGeneticsConfig config, String speciesId,
            boolean logToConsole) {

        StringBuilder debugLog = new StringBuilder();
        debugLog.append("\n========================================\n");
        debugLog.append("  GENETICS CROSSOVER v4 - ")
            .append(config.getSpeciesId().toUpperCase()).append("\n");
        debugLog.append("========================================\n\n");

        debugLog.append("Parent 1: ").append(parent1.toString()).append("\n");
        debugLog.append("Parent 2: ").append(parent2.toString()).append("\n\n");

        Genotype.Builder childBuilder = Genotype.builder();
        PaletteDraws childDraws = new PaletteDraws();
        int alleleMutations = 0;
        int paletteMutations = 0;

        // Runs across all loci in GENOTYPE_ORDER, so the child's pair order matches the parents'
        // layout only while both walk the loci in the same order and with the same expression
        // counts.
        int pairIndex = 0;

        // Inherit alleles for each locus
        for (Locus locus : Locus.GENOTYPE_ORDER) {
            // Locus m is not inherited here
            if (locus == Locus.m) {
                continue;
            }

            int expressionCount = config.getExpressionCount(locus);

            debugLog.append("▸ LOCUS ").append(locus.name())
                .append(" (").append(locus.getDisplayName()).append(")\n");

            // Process each expression of this locus
            for (int expr = 0; expr < expressionCount; expr++) {
                // COLOR and STRUCTURE expressions take three pairs (locus, mod1, mod2); every
                // other category takes one. generateOffspringDraws relies on this same layout when
                // it steps pairIndex.
                int pairsThisExpression;
                switch (locus.getCategory()) {
                    case COLOR, STRUCTURE -> pairsThisExpression = 3;
                    default -> pairsThisExpression = 1;
                }

                // A locked locus ignores both parents: the first pair becomes the locked allele
                // twice, and any modifier pairs become homozygous "m1". pairIndex still advances
                // so later loci stay aligned with the parents.
                if (config.isLocusLocked(locus)) {
                    Allele locked = config.getLockedAllele(locus);
                    for (int p = 0; p < pairsThisExpression; p++) {
                        if (p == 0) {
                            childBuilder.addHomozygousPair(locked);
                        } else {
                            childBuilder.addHomozygousPair(Allele.of("m1", 1));
                        }
                        pairIndex++;
                    }
                    debugLog.append("    [").append(expr + 1).append("] LOCKED: ")
                        .append(locked.getId()).append(locked.getId()).append("\n");
                } else {
                    // Each parent provides a pair (2 alleles) for this position
                    // But we only need ONE allele from each parent!
                    for (int p = 0; p < pairsThisExpression; p++) {
                        // Both parents must still have a pair at this index; a shorter genotype
                        // falls through to the locus default rather than reading past its end.
                        if (pairIndex < parent1.getAlleleCount() / 2 && pairIndex < parent2.getAlleleCount() / 2) {
                            Allele[] parent1Pair = parent1.getAllelePair(pairIndex);
                            Allele[] parent2Pair = parent2.getAllelePair(pairIndex);

                            // Pick one random allele from each parent
                            Allele childAllele1 = random.m_188499_() ? parent1Pair[0] : parent1Pair[1];
                            Allele childAllele2 = random.m_188499_() ? parent2Pair[0] : parent2Pair[1];

                            String mutationLog1 = "";
                            String mutationLog2 = "";

                            // Each allele can mutate independently
                            if (random.m_188501_() < config.getAlleleMutationChance()) {
                                Allele original = childAllele1;
                                // A mutated allele is redrawn from scratch for its slot (main pool
                                // for pair 0, modifier config otherwise), so it need not resemble
                                // what the parent gave.
                                childAllele1 = getRandomAlleleForPair(config, locus, p);
                                mutationLog1 = " [MUTATED from " + original.getId() + "]";
                                alleleMutations++;
                            }

                            if (random.m_188501_() < config.getAlleleMutationChance()) {
                                Allele original = childAllele2;
                                childAllele2 = getRandomAlleleForPair(config, locus, p);
                                mutationLog2 = " [MUTATED from " + original.getId() + "]";
                                alleleMutations++;
                            }

                            childBuilder.addPair(childAllele1, childAllele2);
                            pairIndex++;

                            String pairLabel = p == 0 ? "locus" : "mod" + p;
                            debugLog.append("    [").append(expr + 1).append("] ").append(pairLabel).append(": ")
                                .append("P1(").append(parent1Pair[0].getId()).append("|").append(parent1Pair[1].getId()).append(") + ")
                                .append("P2(").append(parent2Pair[0].getId()).append("|").append(parent2Pair[1].getId()).append(") → ")
                                .append(childAllele1.getId()).append(mutationLog1)
                                .append(childAllele2.getId()).append(mutationLog2).append("\n");
                        } else {
                            // Fallback: use the locus default if a parent is shorter
                            Allele[] defaults = locus.getDefaultAlleles();
                            // If the locus has no default alleles, "m1" fills the pair so the
                            // child still gets exactly one pair per slot.
                            Allele fallback = defaults.length > 0 ? defaults[0] : Allele.of("m1", 1);
                            childBuilder.addHomozygousPair(fallback);
                            // Advancing here keeps later pairs aligned even when this one had no
                            // parent data.
                            pairIndex++;
                            debugLog.append("    [").append(expr + 1).append("] pair ").append(p)
                                .append(" FALLBACK (parent too short)\n");
                        }
                    }
                }
            }
            debugLog.append("\n");
        }

        Genotype childGenotype = childBuilder.build();

        debugLog.append("--- PaletteDraws Generation ---\n");

        // Always generate offspring draws
        paletteMutations = generateOffspringDraws(
            childGenotype, childDraws, parent1Draws, parent2Draws, config, speciesId, debugLog);

        debugLog.append("----------------------------------------\n");
        debugLog.append("CHILD GENOTYPE: ").append(childGenotype.toString()).append("\n");
        debugLog.append("Allele mutations: ").append(alleleMutations).append("\n");
        debugLog.append("Palette mutations: ").append(paletteMutations).append("\n");
        debugLog.append("========================================\n");

        // The reported count adds allele and palette mutations together; the log keeps them apart.
        return new CrossoverResult(childGenotype, childDraws, alleleMutations + paletteMutations, debugLog.toString());
    }

    /**
     * Generate offspring PaletteDraws from parent PaletteDraws (dual palette).
     *
     * <p>For each expression of a COLOR or STRUCTURE locus (locus pair, mod1, mod2):
     * generates c1 and c2, each inherited from a randomly chosen parent.
     * If the child's locus pair is homozygous, determines the dormant channel by
     * modifier tier. For STRUCTURE loci, mutation redraws from the full pool.</p>
     *
     * @param childGenotype The crossed genotype (used to read both modifier pairs)
     * @param childDraws The child's draws (output)
     * @param parent1Draws Parent 1's draws
     * @param parent2Draws Parent 2's draws
     * @param config Species genetics configuration
     * @param speciesId Species ID for palette pool lookups
     * @param debugLog Debug log builder
     * @return Number of palette mutations that occurred
     */
    private int generateOffspringDraws(
            Genotype childGenotype,
            PaletteDraws childDraws,
            PaletteDraws parent1Draws,
            PaletteDraws parent2Draws,
            SpeciesGeneticsConfig config,
            String speciesId,
            StringBuilder debugLog) {

        int paletteMutations = 0;
        int pairIndex = 0;

        for (Locus locus : Locus.GENOTYPE_ORDER) {
            // Skip locus m, as in the allele inheritance
            if (locus == Locus.m) continue;

            int expressionCount = config.getExpressionCount(locus);
            Locus.LocusCategory category = locus.getCategory();

            for (int expr = 0; expr < expressionCount; expr++) {
                // Must use the same category test as the allele loop, or pairIndex here would
                // drift away from the child's real pair positions.
                boolean hasModifiers = (category == Locus.LocusCategory.COLOR
                        || category == Locus.LocusCategory.STRUCTURE);

                if (!hasModifiers) {
                    // A one-pair expression gets no palette draw but still takes up one genotype
                    // slot.
                    pairIndex++;
                    continue;
                }

                // pairIndex points to the locus pair of this expression
                // Layout: locusPair(pairIndex), modPair1(pairIndex+1), modPair2(pairIndex+2)
                int locusPairIdx = pairIndex;
                int modPair1Idx = pairIndex + 1;
                int modPair2Idx = pairIndex + 2;

                // Read modifier alleles from child genotype positions
                Allele modA1 = childGenotype.getAllele1Safe(modPair1Idx, Allele.of("m1", 1));
                Allele modA2 = childGenotype.getAllele2Safe(modPair1Idx, Allele.of("m1", 1));
                Allele modB1 = childGenotype.getAllele1Safe(modPair2Idx, Allele.of("m1", 1));
                Allele modB2 = childGenotype.getAllele2Safe(modPair2Idx, Allele.of("m1", 1));

                // Resolve tiers from child's modifiers
                String tier1 = ModifierConfig.resolveTier(modA1, modA2);
                String tier2 = ModifierConfig.resolveTier(modB1, modB2);

                // Get channel names
                String channel = locus.name(); // "j", "z", etc.

                // The pool maps tier names to palette lists for this species and channel; c1 uses
                // tier1 and c2 uses tier2, so each channel can draw from a different bucket.
                Map<String, List<ResourceLocation>> pool = PalettePoolRegistry.resolve(
                    speciesId, channel, null);

                // ===== Channel 1 =====
                ResourceLocation parentC1 = pickParentPalette(parent1Draws, parent2Draws, locus, expr, "c1");
                ResourceLocation c1Draw;
                c1Draw = drawWithInheritance(pool, tier1, parentC1, debugLog);

                // The mutation roll runs after the inherited draw, so a mutation replaces that
                // draw instead of blending with it.
                if (random.m_188501_() < config.getPaletteMutationChance()) {
                    if (category == Locus.LocusCategory.STRUCTURE) {
                        // Structure: redraw from the full pool
                        c1Draw = PalettePoolRegistry.drawFromPool(pool, tier1, random);
                        debugLog.append("    ").append(channel).append("[").append(expr)
                                .append("] c1 STRUCTURE MUTATION → ").append(c1Draw).append("\n");
                    } else {
                        // Palette: bell curve deviation
                        c1Draw = drawWithMutation(pool, tier1, parentC1, config, debugLog);
                        debugLog.append("    ").append(channel).append("[").append(expr)
                                .append("] c1 PALETTE MUTATION → ").append(c1Draw).append("\n");
                    }
                    paletteMutations++;
                }

                // ===== Channel 2 =====
                ResourceLocation parentC2 = pickParentPalette(parent1Draws, parent2Draws, locus, expr, "c2");
                ResourceLocation c2Draw;
                c2Draw = drawWithInheritance(pool, tier2, parentC2, debugLog);

                if (random.m_188501_() < config.getPaletteMutationChance()) {
                    if (category == Locus.LocusCategory.STRUCTURE) {
                        // Structure: redraw from the full pool
                        c2Draw = PalettePoolRegistry.drawFromPool(pool, tier2, random);
                        debugLog.append("    ").append(channel).append("[").append(expr)
                                .append("] c2 STRUCTURE MUTATION → ").append(c2Draw).append("\n");
                    } else {
                        // Palette: bell curve deviation
                        c2Draw = drawWithMutation(pool, tier2, parentC2, config, debugLog);
                        debugLog.append("    ").append(channel).append("[").append(expr)
                                .append("] c2 PALETTE MUTATION → ").append(c2Draw).append("\n");
                    }
                    paletteMutations++;
                }

                // Determine dormant channel if homozygous locus pair
                Allele locusPairA1 = childGenotype.getAllele1Safe(locusPairIdx, Allele.of("b1", 1));
                Allele locusPairA2 = childGenotype.getAllele2Safe(locusPairIdx, Allele.of("b1", 1));
                // Only a homozygous locus pair marks a dormant slot; otherwise dormantSlot stays
                // null.
                boolean homozygous = locusPairA1.equals(locusPairA2);

                String dormantSlot = null;
                if (homozygous) {
                    // Compare tiers by dominance rank rather than by name
                    int rank1 = ModifierConfig.tierDominanceRank(tier1);
                    int rank2 = ModifierConfig.tierDominanceRank(tier2);
                    // A higher dominance rank for tier1 makes c1 dormant; equal ranks make c2
                    // dormant.
                    dormantSlot = (rank1 > rank2) ? "c1" : "c2";
                }

                childDraws.setDraw(locus, expr, c1Draw, c2Draw, dormantSlot);

                debugLog.append("    ").append(channel).append("[").append(expr)
                        .append("] c1=").append(c1Draw).append("(").append(tier1).append(")")
                        .append(" c2=").append(c2Draw).append("(").append(tier2).append(")")
                        .append(homozygous ? " [" + dormantSlot + " DORMANT]" : "")
                        .append("\n");

                // Jumps past this expression's three pairs, matching the layout in cross.
                pairIndex += 3; // locus + mod1 + mod2 pairs for this expression
            }
        }

        return paletteMutations;
    }

    /**
     * Picks a palette ResourceLocation from either parent, randomly.
     * If the chosen parent doesn't have this draw, tries the other.
     *
     * @param parent1Draws Parent 1's draws
     * @param parent2Draws Parent 2's draws
     * @param locus The locus
     * @param exprIndex Expression index
     * @param slot Which slot to pick: "c1" or "c2"
     * @return ResourceLocation from a parent, or null if neither has it
     */
    private ResourceLocation pickParentPalette(
            PaletteDraws parent1Draws, PaletteDraws parent2Draws,
            Locus locus, int exprIndex, String slot) {

        // 50/50 coin flip for which parent provides
        PaletteDraws chosen = random.m_188499_() ? parent1Draws : parent2Draws;
        ResourceLocation draw = chosen.getColorDraw(locus, exprIndex, slot);

        // If chosen parent doesn't have it, try the other
        if (draw == null) {
            PaletteDraws other = (chosen == parent1Draws) ? parent2Draws : parent1Draws;
            draw = other.getColorDraw(locus, exprIndex, slot);
        }

        return draw;
    }

    // ========================================================================
    // Palette Drawing Methods (with and without mutation)
    // ========================================================================

    /**
     * Draws from pool with inheritance from a parent palette.
     *
     * <p>Uses {@code PaletteTaxonomyRegistry.findCandidatesByTier()} to group the
     * candidates by tier distance from the parent palette, then weights the buckets:
     * <ul>
     *   <li>Tier distance 0: weight 8</li>
     *   <li>Tier distance 1: weight 4</li>
     *   <li>Tier distance 2: weight 2</li>
     *   <li>Tier distance ≥3: weight 1</li>
     * </ul>
     *
     * <p>Falls back to a random candidate if there is no parent palette or
     * no candidate buckets.</p>
     *
     * @param pool The palette pool
     * @param tier Target tier
     * @param parentPaletteId The parent's palette, or null
     * @param debugLog Debug log builder (currently unused)
     * @return ResourceLocation from pool
     */
    private ResourceLocation drawWithInheritance(
            Map<String, List<ResourceLocation>> pool,
            String tier,
            ResourceLocation parentPaletteId,
            StringBuilder debugLog) {

        List<ResourceLocation> candidates = pool.get(tier);
        if (candidates == null || candidates.isEmpty()) {
            return PalettePoolRegistry.drawFromPool(pool, tier, random);
        }

        // If no parent palette ID, fall back to random
        if (parentPaletteId == null) {
            return candidates.get(random.m_188503_(candidates.size()));
        }

        // -1 lets findCandidatesByTier choose the target tier from the parent palette.
        int targetTier = -1; // Auto-determine from parent
        TreeMap<Integer, List<ResourceLocation>> candidatesByTier =
                PaletteTaxonomyRegistry.findCandidatesByTier(candidates, parentPaletteId, targetTier);

        if (candidatesByTier.isEmpty()) {
            // No candidate buckets — use flat random
            return candidates.get(random.m_188503_(candidates.size()));
        }

        // Build weighted list by tier distance
        List<java.util.Map.Entry<Integer, List<ResourceLocation>>> tierEntries =
                new ArrayList<>(candidatesByTier.entrySet());
        int[] weights = new int[tierEntries.size()];
        int totalWeight = 0;

        for (int i = 0; i < tierEntries.size(); i++) {
            int tierDistance = tierEntries.get(i).getKey();
            // Weight: 8 >> distance → [8, 4, 2, 1, 1]
            int weight = Math.max(1, 8 >> Math.min(tierDistance, 3));
            weights[i] = weight;
            totalWeight += weight;
        }

        if (totalWeight <= 0) {
            return candidates.get(random.m_188503_(candidates.size()));
        }

        // Weighted selection
        int roll = random.m_188503_(totalWeight);
        for (int i = 0; i < tierEntries.size(); i++) {
            roll -= weights[i];
            if (roll < 0) {
                List<ResourceLocation> bucket = tierEntries.get(i).getValue();
                // This assumes buckets from findCandidatesByTier are never empty, since nextInt
                // needs a positive size.
                return bucket.get(random.m_188503_(bucket.size()));
            }
        }

        // Fallback
        return candidates.get(random.m_188503_(candidates.size()));
    }

    /**
     * Draws from pool with mutation (deviates from parent's palette).
     *
     * <p>Groups the candidates by tier distance from the parent palette and
     * weights the buckets with the config's deviation tier weights
     * (default: distance + 1).</p>
     *
     * <p>Fallback conditions:
     * <ul>
     *   <li>No candidates for the tier → draw from the pool registry</li>
     *   <li>No parent palette → flat random from candidates</li>
     *   <li>No candidate buckets → flat random from candidates</li>
     * </ul>
     * </p>
     *
     * @param pool The palette pool
     * @param tier Target tier
     * @param parentPaletteId The parent's palette, or null
     * @param config Genetics config (for deviation weights)
     * @param debugLog Debug log builder (currently unused)
     * @return ResourceLocation from pool
     */
    private ResourceLocation drawWithMutation(
            Map<String, List<ResourceLocation>> pool,
            String tier,
            ResourceLocation parentPaletteId,
            SpeciesGeneticsConfig config,
            StringBuilder debugLog) {

        List<ResourceLocation> candidates = pool.get(tier);
        if (candidates == null || candidates.isEmpty()) {
            return PalettePoolRegistry.drawFromPool(pool, tier, random);
        }

        // If no parent palette ID, fall back to random
        if (parentPaletteId == null) {
            return candidates.get(random.m_188503_(candidates.size()));
        }

        int targetTier = -1; // Auto-determine from parent

        TreeMap<Integer, List<ResourceLocation>> candidatesByTier =
                PaletteTaxonomyRegistry.findCandidatesByTier(candidates, parentPaletteId, targetTier);

        if (candidatesByTier.isEmpty()) {
            // No candidate buckets → flat random
            return candidates.get(random.m_188503_(candidates.size()));
        }

        // Build weighted list from the deviation weights
        List<java.util.Map.Entry<Integer, List<ResourceLocation>>> tierEntries =
                new ArrayList<>(candidatesByTier.entrySet());
        int[] weights = new int[tierEntries.size()];
        int totalWeight = 0;

        for (int i = 0; i < tierEntries.size(); i++) {
            int tierDistance = tierEntries.get(i).getKey();
            // Use weight from config, default to distance + 1
            int weight = config.getDeviationTierWeights().getOrDefault(tierDistance, Math.max(1, tierDistance + 1));
            weights[i] = weight;
            totalWeight += weight;
        }

        if (totalWeight <= 0) {
            return candidates.get(random.m_188503_(candidates.size()));
        }

        // Weighted selection
        int roll = random.m_188503_(totalWeight);
        for (int i = 0; i < tierEntries.size(); i++) {
            roll -= weights[i];
            if (roll < 0) {
                List<ResourceLocation> bucket = tierEntries.get(i).getValue();
                return bucket.get(random.m_188503_(bucket.size()));
            }
        }

        // Fallback: random candidate
        return candidates.get(random.m_188503_(candidates.size()));
    }

    /**
     * Selects a random allele for a pair, based on the pair position.
     *
     * <p>For position 0 (main locus): Uses the allowed alleles from the config.</p>
     * <p>For positions 1+ (modifier pairs): Uses the ModifierConfig.</p>
     *
     * @param config The species genetics configuration
     * @param locus The locus
     * @param pairPosition The pair position
     * @return The randomly selected allele
     */
    private Allele getRandomAlleleForPair(SpeciesGeneticsConfig config, Locus locus, int pairPosition) {
        if (pairPosition == 0) {
            // Main pair: use the allowed alleles
            List<Allele> pool = config.getAllowedAlleles(locus);
            // Assumes the allowed allele list is not empty, since nextInt needs a positive bound.
            return pool.get(random.m_188503_(pool.size()));
        }

        // Modifier: use the modifier config
        ModifierConfig modConfig = config.getModifierConfig(locus);
        return modConfig.rollAllele(random);
    }

    /**
     * Contains the result of a crossing operation.
     * Includes the genotype, palette draws, mutation count, and debug log.
     */
    public static class CrossoverResult {
        private final Genotype genotype;
        private final PaletteDraws paletteDraws;
        private final int mutationCount;
        private final String debugLog;

        public CrossoverResult(Genotype genotype, PaletteDraws paletteDraws, int mutationCount, String debugLog) {
            this.genotype = genotype;
            this.paletteDraws = paletteDraws;
            this.mutationCount = mutationCount;
            this.debugLog = debugLog;
        }

        public Genotype getGenotype() {
            return genotype;
        }

        public PaletteDraws getPaletteDraws() {
            return paletteDraws;
        }

        public int getMutationCount() {
            return mutationCount;
        }

        public String getDebugLog() {
            return debugLog;
        }
    }
}
