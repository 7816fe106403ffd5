package net.lannefen.bookofdragons.entity.stats;

import java.util.EnumMap;
import java.util.Map;

import net.lannefen.bookofdragons.genetics.Allele;
import net.lannefen.bookofdragons.genetics.Genotype;
import net.lannefen.bookofdragons.genetics.Locus;
import net.lannefen.bookofdragons.genetics.config.SpeciesGeneticsConfig;

/**
 * Resolves primary attribute scores from a dragon's genotype.
 */
public class DragonStatResolver {

    /**
     * Resolves all 6 attribute scores from a dragon's genotype.
     * Uses the config's pair index lookup to find each attribute's locus.
     *
     * @param genotype The dragon's genetic data
     * @param config The species genetics config (for pair index lookup)
     * @return A map of PrimaryAttribute to resolved quality percentage
     */
    public static Map<PrimaryAttribute, Integer> resolveAll(
            Genotype genotype,
            SpeciesGeneticsConfig config
    ) {
        Map<PrimaryAttribute, Integer> scores = new EnumMap<>(PrimaryAttribute.class);

        for (PrimaryAttribute attr : PrimaryAttribute.values()) {
            Locus locus = getLocusForAttribute(attr);
            int pairIndex = config.getPairIndexOffset(locus);

            // Fallback allele with dominance 5, which resolves to a score of 56 if the genotype
            // lacks this pair.
            Allele defaultAttr = Allele.of(locus.name() + "5", 5);
            Allele a1 = genotype.getAllele1Safe(pairIndex, defaultAttr);
            Allele a2 = genotype.getAllele2Safe(pairIndex, defaultAttr);

            int score = resolveScore(a1, a2);
            scores.put(attr, score);
        }

        return scores;
    }

    /**
     * Resolves a single attribute score from its two alleles.
     * Dominance-based: lower average dominance → higher quality.
     * Formula: ((10 - avgDominance) / 9) * 100
     *
     * Mapping:
     *   Avg dominance 0   → 111
     *   Avg dominance 5   → 56
     *   Avg dominance 9   → 11
     *   Avg dominance 10  → 0
     */
    public static int resolveScore(Allele a1, Allele a2) {
        int dom1 = a1.getDominance();
        int dom2 = a2.getDominance();
        float avgDom = (dom1 + dom2) / 2.0f;
        // Scores above 100 are possible whenever average dominance is below 1, e.g. 0 gives 111.1,
        // rounded to 111.
        float qualityPercent = ((10.0f - avgDom) / 9.0f) * 100.0f;
        return Math.round(qualityPercent);
    }

    /**
     * Maps PrimaryAttribute to its corresponding Locus.
     */
    private static Locus getLocusForAttribute(PrimaryAttribute attr) {
        // The switch has no default, so adding a PrimaryAttribute without a Locus here stops
        // compilation.
        return switch (attr) {
            case CON -> Locus.CON;
            case ATH -> Locus.ATH;
            case AGI -> Locus.AGI;
            case PRW -> Locus.PRW;
            case POT -> Locus.POT;
            case VIG -> Locus.VIG;
        };
    }
}
