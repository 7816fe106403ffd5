package net.lannefen.bookofdragons.genetics;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import net.lannefen.bookofdragons.genetics.config.SpeciesGeneticsConfig;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Genetics spawner: builds wild genotypes and pre-draws palettes at creation.
 *
 * <ul>
 *   <li><strong>Linkage</strong>: loci in the same link group share an anchor
 *       palette; later draws roll SAME / SIMILAR / free per the group's LinkRule.</li>
 *   <li><strong>Per-expression pool resolution</strong>: each expression
 *       resolves its own palette pool from species, channel and biome.</li>
 *   <li><strong>SIMILAR linkage mode</strong>: draws from candidates bucketed
 *       by tier via TreeMap ceilingEntry.</li>
 *   <li><strong>Locus locks</strong>: locked loci skip modifier rolls
 *       and use the forced allele.</li>
 * </ul>
 */
public class GeneticsSpawner {
    private static final Logger LOGGER = LoggerFactory.getLogger("GeneticsSpawner");

    private final RandomSource random;

    public GeneticsSpawner(RandomSource random) {
        this.random = random;
    }

    public GeneticsSpawner() {
        this(RandomSource.m_216327_());
    }

    /** Convenience overload: species, no biome. */
    public SpawnResult generateWildGenotype(SpeciesGeneticsConfig config, String speciesId) {
        return generateWildGenotype(config, speciesId, null);
    }

    /** Convenience overload: no biome, speciesId taken from config.getSpeciesId(). */
    public PaletteDraws redrawFromGenotype(SpeciesGeneticsConfig config, Genotype genotype) {
        return redrawFromGenotype(config, config.getSpeciesId(), genotype, null);
    }

    /**
     * Result of wild genotype generation — genotype + palette pre-draws + debug log.
     */
    public static class SpawnResult {
        public final Genotype genotype;
        public final PaletteDraws paletteDraws;
        public final String debugLog;
        public SpawnResult(Genotype genotype, PaletteDraws paletteDraws, String debugLog) {
            this.genotype = genotype;
            this.paletteDraws = paletteDraws;
            this.debugLog = debugLog;
        }
    }

    /**
     * Generate a wild genotype with palette pre-draws and debug log.
     *
     * <p>Uses GENOTYPE_ORDER. For color/structure loci, draws two independent palette
     * samples (c1, c2) per expression after modifier rolling. Stores the
     * draws in PaletteDraws keyed by expression. Structure loci use the modifier
     * pairs for tier resolution, same as color.</p>
     */
    public SpawnResult generateWildGenotype(SpeciesGeneticsConfig config, String speciesId, ResourceLocation biomeId) {
        Genotype.Builder genotypeBuilder = Genotype.builder();
        PaletteDraws paletteDraws = new PaletteDraws();
        StringBuilder debugLog = new StringBuilder();
        debugLog.append("=== v4 Spawn: ").append(speciesId).append(" ===\n");

        // Per-dragon linkage anchor state (accumulates across GENOTYPE_ORDER within this spawn)
        Map<String, ResourceLocation> linkAnchors = new HashMap<>();

        // Order matters: the genotype's pair layout and which expression sets each link anchor
        // both follow this iteration, and redrawFromGenotype walks the same order to read pairs
        // back.
        for (Locus locus : Locus.GENOTYPE_ORDER) {
            int exprCount = config.getExpressionCount(locus);
            ModifierConfig locusModConfig = config.getModifierConfig(locus);

            for (int expr = 0; expr < exprCount; expr++) {
                switch (locus.getCategory()) {
                    case COLOR:
                        spawnColorExpression(locus, expr, config, locusModConfig, speciesId, biomeId, genotypeBuilder, paletteDraws, linkAnchors, debugLog);
                        break;
                    case STRUCTURE:
                        spawnStructureExpression(locus, expr, config, locusModConfig, speciesId, biomeId, genotypeBuilder, paletteDraws, debugLog);
                        break;
                    case ATTRIBUTE:
                        spawnAttributeExpression(locus, config, genotypeBuilder, debugLog);
                        break;
                }
            }
        }

        debugLog.append("=== Spawn complete ===\n");
        return new SpawnResult(genotypeBuilder.build(), paletteDraws, debugLog.toString());
    }

    /**
     * Re-draw palettes from an existing genotype for art migration.
     *
     * <p>Takes the stored genotype and re-runs palette draws. Allele data is
     * read from the genotype — no mod rolling needed.</p>
     */
    public PaletteDraws redrawFromGenotype(SpeciesGeneticsConfig config, String speciesId,
                                            Genotype genotype, ResourceLocation biomeId) {
        PaletteDraws paletteDraws = new PaletteDraws();

        // Per-dragon linkage anchor state
        Map<String, ResourceLocation> linkAnchors = new HashMap<>();

        StringBuilder debugLog = new StringBuilder().append("[ART MIGRATION REDRAW] ").append(speciesId).append("\n");
        // Each color or structure expression occupies three consecutive pairs (locus pair, then
        // two modifier pairs) and each attribute expression one, so this offset must advance
        // exactly as generateWildGenotype added pairs; a skipped count shifts every later read
        // onto the wrong pair.
        int pairOffset = 0;

        for (Locus locus : Locus.GENOTYPE_ORDER) {
            int expressionCount = config.getExpressionCount(locus);
            // Zero expressions add no pairs at spawn either, so skipping keeps the offset in step.
            if (expressionCount == 0) continue;

            for (int exprIndex = 0; exprIndex < expressionCount; exprIndex++) {
                switch (locus.getCategory()) {
                    case COLOR:
                        redrawColorExpression(locus, exprIndex, config, speciesId, biomeId, genotype, pairOffset, paletteDraws, linkAnchors, debugLog);
                        // Advanced even when the locus is locked, because the locked branch at
                        // spawn still wrote three pairs (forced pair plus two filler modifier
                        // pairs).
                        pairOffset += 3; // colorPair + 2 modifier pairs
                        break;
                    case STRUCTURE:
                        // Structure loci draw separate pool samples for primary/secondary.
                        redrawStructureExpression(locus, exprIndex, config, speciesId, biomeId, genotype, pairOffset, paletteDraws, debugLog);
                        pairOffset += 3; // same genotype layout as color (locus pair + 2 modifier pairs)
                        break;
                    case ATTRIBUTE:
                        // Locked attribute loci also write exactly one pair, so the step is one
                        // whether locked or not.
                        pairOffset += 1;
                        break;
                }
            }
        }

        debugLog.append("=== Redraw complete ===\n");
        return paletteDraws;
    }

    // ═══════════════════════════════════════════════
    // Color Spawning/Redraw
    // ═══════════════════════════════════════════════

    /**
     * Spawn a color expression: roll mods, resolve tiers, draw palettes,
     * apply linkage, store in PaletteDraws.
     */
    private void spawnColorExpression(Locus locus, int exprIndex,
                                       SpeciesGeneticsConfig config, ModifierConfig modConfig,
                                       String speciesId, ResourceLocation biomeId,
                                       Genotype.Builder builder, PaletteDraws draws,
                                       Map<String, ResourceLocation> linkAnchors,
                                       StringBuilder debugLog) {
        String channel = locus.name();

        if (config.isLocusLocked(locus)) {
            // Locked: use forced allele, no modifier rolls, no palette pre-draw
            Allele locked = config.getLockedAllele(locus);
            // A locked locus still writes three pairs so pair offsets stay identical to an
            // unlocked one; readers stepping by three rely on this.
            builder.addHomozygousPair(locked);
            // 2 modifier pairs as filler to maintain position alignment
            builder.addPair(Allele.of("m1", 1), Allele.of("m1", 1));
            builder.addPair(Allele.of("m1", 1), Allele.of("m1", 1));
            debugLog.append("  ").append(channel).append("[").append(exprIndex)
                    .append("] LOCKED → ").append(locked.getId()).append("\n");
            return;
        }

        // Roll two modifier pairs
        Allele modA1 = modConfig.rollAllele(random);
        Allele modA2 = modConfig.rollAllele(random);
        Allele modB1 = modConfig.rollAllele(random);
        Allele modB2 = modConfig.rollAllele(random);
        // Each slot's tier comes only from its own modifier pair: pair A drives c1, pair B drives
        // c2.
        String tier1 = ModifierConfig.resolveTier(modA1, modA2);
        String tier2 = ModifierConfig.resolveTier(modB1, modB2);

        debugLog.append("  ").append(channel).append("[").append(exprIndex)
                .append("] mods: (").append(modA1).append(",").append(modA2).append(")→").append(tier1)
                .append(" (").append(modB1).append(",").append(modB2).append(")→").append(tier2).append("\n");

        // Resolve palette pool for this expression
        Map<String, List<ResourceLocation>> pool = PalettePoolRegistry.resolve(speciesId, channel, biomeId);

        // Draw c1 with linkage, c2 with independent linkage
        ResourceLocation c1Draw = drawWithLinkage(pool, tier1, channel, config, linkAnchors, debugLog);
        ResourceLocation c2Draw = drawWithLinkage(pool, tier2, channel, config, linkAnchors, debugLog);

        // Roll locus alleles (random assignment)
        Allele[] slotAlleles = locus.getDefaultAlleles();
        // Picks index 0 or 1 only, so only the first two default alleles can appear here.
        Allele c1 = slotAlleles[random.m_188499_() ? 0 : 1];
        Allele c2 = slotAlleles[random.m_188499_() ? 0 : 1];
        // Pair order (locus, modifier A, modifier B) is the layout redraw code reads back by
        // offset; changing it breaks art migration.
        builder.addPair(c1, c2);
        builder.addPair(modA1, modA2);
        builder.addPair(modB1, modB2);

        boolean homozygous = c1.equals(c2);
        String dormantSlot = null;
        // On a tie in dominance rank c2 is marked dormant; c1 is dormant only when its tier ranks
        // strictly higher.
        if (homozygous) {
            int rank1 = ModifierConfig.tierDominanceRank(tier1);
            int rank2 = ModifierConfig.tierDominanceRank(tier2);
            dormantSlot = (rank1 > rank2) ? "c1" : "c2";
        }

        draws.setColorDraw(locus, exprIndex, c1Draw, c2Draw, dormantSlot);

        debugLog.append("    → locus: (").append(c1.getId()).append(",").append(c2.getId()).append(")")
                .append(" c1=").append(c1Draw).append(" c2=").append(c2Draw)
                .append(homozygous ? " [" + dormantSlot + " DORMANT]" : "").append("\n");
    }

    /**
     * Redraw a color expression during art migration from stored genotype.
     */
    private void redrawColorExpression(Locus locus, int exprIndex,
                                        SpeciesGeneticsConfig config, String speciesId,
                                        ResourceLocation biomeId, Genotype genotype,
                                        int basePairIndex, PaletteDraws draws,
                                        Map<String, ResourceLocation> linkAnchors,
                                        StringBuilder debugLog) {
        String channel = locus.name();

        if (config.isLocusLocked(locus)) {
            // Locked: nothing to redraw
            return;
        }

        // Read stored allele data from genotype (no rolling needed)
        Allele c1 = genotype.getAllele1(basePairIndex);
        Allele c2 = genotype.getAllele2(basePairIndex);
        Allele modA1 = genotype.getAllele1(basePairIndex + 1);
        Allele modA2 = genotype.getAllele2(basePairIndex + 1);
        Allele modB1 = genotype.getAllele1(basePairIndex + 2);
        Allele modB2 = genotype.getAllele2(basePairIndex + 2);
        String tier1 = ModifierConfig.resolveTier(modA1, modA2);
        String tier2 = ModifierConfig.resolveTier(modB1, modB2);

        // Re-draw palettes from resolved pool
        Map<String, List<ResourceLocation>> pool = PalettePoolRegistry.resolve(speciesId, channel, biomeId);
        // Draws use the spawner's random, so the redrawn palettes are new samples from the same
        // tiers, not the originals; anchors are rebuilt from this redraw's own first linked draw.
        ResourceLocation c1Draw = drawWithLinkage(pool, tier1, channel, config, linkAnchors, debugLog);
        ResourceLocation c2Draw = drawWithLinkage(pool, tier2, channel, config, linkAnchors, debugLog);

        boolean homozygous = c1.equals(c2);
        String dormantSlot = null;
        if (homozygous) {
            int rank1 = ModifierConfig.tierDominanceRank(tier1);
            int rank2 = ModifierConfig.tierDominanceRank(tier2);
            dormantSlot = (rank1 > rank2) ? "c1" : "c2";
        }

        draws.setColorDraw(locus, exprIndex, c1Draw, c2Draw, dormantSlot);
    }

    // ═══════════════════════════════════════════════
    // Structure Spawning/Redraw
    // ═══════════════════════════════════════════════

    /**
     * Spawn a structure expression — same tier-based palette sampling
     * as color loci, drawing from the pool with modifier-based tier resolution,
     * but without linkage.
     */
    private void spawnStructureExpression(Locus locus, int exprIndex,
                                           SpeciesGeneticsConfig config, ModifierConfig modConfig,
                                           String speciesId, ResourceLocation biomeId,
                                           Genotype.Builder builder, PaletteDraws draws,
                                           StringBuilder debugLog) {
        String channel = locus.name();

        if (config.isLocusLocked(locus)) {
            Allele locked = config.getLockedAllele(locus);
            builder.addHomozygousPair(locked);
            builder.addPair(Allele.of("m1", 1), Allele.of("m1", 1));
            builder.addPair(Allele.of("m1", 1), Allele.of("m1", 1));
            debugLog.append("  ").append(channel).append("[").append(exprIndex)
                    .append("] LOCKED → ").append(locked.getId()).append("\n");
            return;
        }

        // Roll two modifier pairs (same as color)
        Allele modA1 = modConfig.rollAllele(random);
        Allele modA2 = modConfig.rollAllele(random);
        Allele modB1 = modConfig.rollAllele(random);
        Allele modB2 = modConfig.rollAllele(random);
        String tier1 = ModifierConfig.resolveTier(modA1, modA2);
        String tier2 = ModifierConfig.resolveTier(modB1, modB2);

        // Draw palettes, then roll locus alleles
        Allele[] structureAlleles = locus.getDefaultAlleles();
        // The pool is resolved before the allele rolls, so the random sequence here differs from
        // the color path, where alleles are rolled after the draws.
        Map<String, List<ResourceLocation>> pool = PalettePoolRegistry.resolve(speciesId, channel, biomeId);
        // Structure draws bypass linkage; they neither read nor set link anchors.
        ResourceLocation primaryDraw = PalettePoolRegistry.drawFromPool(pool, tier1, random);
        ResourceLocation secondaryDraw = PalettePoolRegistry.drawFromPool(pool, tier2, random);
        Allele s1 = structureAlleles[random.m_188499_() ? 0 : 1];
        Allele s2 = structureAlleles[random.m_188499_() ? 0 : 1];
        builder.addPair(s1, s2);
        builder.addPair(modA1, modA2);
        builder.addPair(modB1, modB2);

        boolean homozygous = s1.equals(s2);
        String dormantSlot = null;
        if (homozygous) {
            int rank1 = ModifierConfig.tierDominanceRank(tier1);
            int rank2 = ModifierConfig.tierDominanceRank(tier2);
            // Labels reuse "c1"/"c2" for primary/secondary so readers of dormantSlot treat both
            // categories alike.
            dormantSlot = (rank1 > rank2) ? "c1" : "c2";
        }

        draws.setStructureDraw(locus, exprIndex, primaryDraw, secondaryDraw, dormantSlot);

        debugLog.append("  ").append(channel).append("[").append(exprIndex)
                .append("] struct: (").append(s1.getId()).append(",").append(s2.getId()).append(")")
                .append(" mods: (").append(modA1).append(",").append(modA2).append(")→").append(tier1)
                .append(" (").append(modB1).append(",").append(modB2).append(")→").append(tier2)
                .append(" c1=").append(primaryDraw).append(" c2=").append(secondaryDraw)
                .append(homozygous ? " [" + dormantSlot + " DORMANT]" : "").append("\n");
    }

    /**
     * Redraw a structure expression during art migration.
     * Overwrites PaletteDraws with fresh independent primary/secondary draws
     * from stored tier allele data.
     */
    private void redrawStructureExpression(Locus locus, int exprIndex,
                                            SpeciesGeneticsConfig config, String speciesId,
                                            ResourceLocation biomeId, Genotype genotype,
                                            int basePairIndex, PaletteDraws draws,
                                            StringBuilder debugLog) {
        String channel = locus.name();

        if (config.isLocusLocked(locus)) {
            return;
        }

        Allele s1 = genotype.getAllele1(basePairIndex);
        Allele s2 = genotype.getAllele2(basePairIndex);
        Allele modA1 = genotype.getAllele1(basePairIndex + 1);
        Allele modA2 = genotype.getAllele2(basePairIndex + 1);
        Allele modB1 = genotype.getAllele1(basePairIndex + 2);
        Allele modB2 = genotype.getAllele2(basePairIndex + 2);
        String tier1 = ModifierConfig.resolveTier(modA1, modA2);
        String tier2 = ModifierConfig.resolveTier(modB1, modB2);
        Map<String, List<ResourceLocation>> pool = PalettePoolRegistry.resolve(speciesId, channel, biomeId);
        ResourceLocation primaryDraw = PalettePoolRegistry.drawFromPool(pool, tier1, random);
        ResourceLocation secondaryDraw = PalettePoolRegistry.drawFromPool(pool, tier2, random);

        boolean homozygous = s1.equals(s2);
        String dormantSlot = null;
        if (homozygous) {
            int rank1 = ModifierConfig.tierDominanceRank(tier1);
            int rank2 = ModifierConfig.tierDominanceRank(tier2);
            dormantSlot = (rank1 > rank2) ? "c1" : "c2";
        }

        draws.setStructureDraw(locus, exprIndex, primaryDraw, secondaryDraw, dormantSlot);
    }

    // ═══════════════════════════════════════════════
    // Attribute Spawning
    // ═══════════════════════════════════════════════

    /**
     * Spawn an attribute expression using the locus's default alleles.
     */
    private void spawnAttributeExpression(Locus locus, SpeciesGeneticsConfig config,
                                           Genotype.Builder builder, StringBuilder debugLog) {
        if (config.isLocusLocked(locus)) {
            Allele locked = config.getLockedAllele(locus);
            // No modifier filler here: attribute expressions always take exactly one pair.
            builder.addHomozygousPair(locked);
            return;
        }
        Allele[] alleles = locus.getDefaultAlleles();
        // Unlike color and structure, attribute alleles are chosen from the whole default array.
        Allele a1 = alleles[random.m_188503_(alleles.length)];
        Allele a2 = alleles[random.m_188503_(alleles.length)];
        builder.addPair(a1, a2);
        debugLog.append("  ").append(locus.name()).append(": ").append(a1).append(",").append(a2).append("\n");
    }

    // ═══════════════════════════════════════════════
    // Linkage Helpers
    // ═══════════════════════════════════════════════

    /**
     * Draw a palette from the pool, applying linkage rules if configured.
     *
     * <p>The first draw in a link group sets the ANCHOR; subsequent draws
     * roll a mode (SAME, SIMILAR or free) from the group's LinkRule.</p>
     *
     * @param pool       resolved palette pool for this expression
     * @param tier       target tier (Map key)
     * @param channel    locus channel name
     * @param config     species genetics config (for linkage group/rule IDs)
     * @param linkAnchors per-dragon anchor state
     * @param debugLog   debug string builder
     */
    private ResourceLocation drawWithLinkage(Map<String, List<ResourceLocation>> pool,
                                              String tier, String channel,
                                              SpeciesGeneticsConfig config,
                                              Map<String, ResourceLocation> linkAnchors,
                                              StringBuilder debugLog) {
        String linkGroup = config.getLinkGroup(channel);
        ResourceLocation linkRuleId = config.getLinkRuleId(channel);

        // Linkage needs both a group and a rule; if either is missing the draw is unlinked and no
        // anchor is touched.
        if (linkGroup == null || linkRuleId == null) {
            // No linkage — straight draw
            return PalettePoolRegistry.drawFromPool(pool, tier, random);
        }

        // Check if anchor exists
        ResourceLocation anchorPaletteId = linkAnchors.get(linkGroup);
        if (anchorPaletteId == null) {
            // First draw in group: establish anchor
            ResourceLocation drawn = PalettePoolRegistry.drawFromPool(pool, tier, random);
            // A null draw is not stored, so the next draw in the group tries again to set the
            // anchor.
            if (drawn != null) {
                linkAnchors.put(linkGroup, drawn);
            }
            debugLog.append("    link[").append(linkGroup).append("] ANCHOR set → ").append(drawn).append("\n");
            return drawn;
        }

        // Subsequent draw: look up LinkRule and roll mode
        LinkRule rule = LinkRuleRegistry.get(linkRuleId);
        // With an unknown rule the anchor stays set but is ignored; draws fall back to plain pool
        // draws.
        if (rule == null) {
            debugLog.append("    link[").append(linkGroup).append("] rule not found → raw draw\n");
            return PalettePoolRegistry.drawFromPool(pool, tier, random);
        }

        LinkRule.Mode mode = rule.rollMode(random);
        debugLog.append("    link[").append(linkGroup).append("] mode=").append(mode);

        switch (mode) {
            case SAME:
                debugLog.append(" → reusing anchor ").append(anchorPaletteId).append("\n");
                // SAME returns the anchor even if it lies outside the current tier's candidate
                // list.
                return anchorPaletteId;

            case SIMILAR:
                return drawSimilar(pool, tier, anchorPaletteId, rule, debugLog);

            default:
                debugLog.append(" → free draw\n");
                return PalettePoolRegistry.drawFromPool(pool, tier, random);
        }
    }

    /**
     * SIMILAR mode: bucket the tier's candidates relative to the anchor palette,
     * roll a target tier, then use ceilingEntry to pick the nearest
     * bucket ≥ target (or the highest bucket if none).
     */
    private ResourceLocation drawSimilar(Map<String, List<ResourceLocation>> pool,
                                          String tier, ResourceLocation anchorPaletteId,
                                          LinkRule rule, StringBuilder debugLog) {
        List<ResourceLocation> candidates = pool.get(tier);
        if (candidates == null || candidates.isEmpty()) {
            debugLog.append(" → no candidates in tier ").append(tier).append("\n");
            // An empty or missing tier list goes to the pool's own draw, which decides how an
            // empty tier is handled.
            return PalettePoolRegistry.drawFromPool(pool, tier, random);
        }

        TreeMap<Integer, List<ResourceLocation>> buckets =
                PaletteTaxonomyRegistry.findCandidatesByTier(candidates, anchorPaletteId, -1);
        if (buckets.isEmpty()) {
            debugLog.append(" → no bucketed candidates\n");
            return PalettePoolRegistry.drawFromPool(pool, tier, random);
        }

        // Roll a target tier, then find ceiling in TreeMap
        int targetTier = rule.rollTier(random);
        // ceilingEntry gives the smallest bucket key at or above the target; e.g. buckets {1,3}
        // with target 2 pick 3, with target 4 none, so the last (3) is used.
        Map.Entry<Integer, List<ResourceLocation>> best = buckets.ceilingEntry(targetTier);
        if (best == null) {
            // No tier ≥ target; fall back to highest available
            best = buckets.lastEntry();
        }

        List<ResourceLocation> bucket = best.getValue();
        // Buckets are assumed non-empty; an empty list here would throw from the bounded random
        // call.
        ResourceLocation drawn = bucket.get(random.m_188503_(bucket.size()));
        debugLog.append(" → tier=").append(best.getKey())
                .append(" drawn=").append(drawn).append("\n");
        return drawn;
    }

}
