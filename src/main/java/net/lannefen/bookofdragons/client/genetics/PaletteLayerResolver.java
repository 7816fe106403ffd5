/*
 * Picks the textures for a dragon genetics layer: grayscale structure textures and color palettes
 * are looked up in a PaletteDraws by locus and expression index, while layers without structure
 * variants get a fixed per-species path. getPaletteBlend reads the color allele pair and the two
 * pairs right after it in the genotype, turns each of those two pairs into a tier string through
 * ModifierConfig, and lets PhenotypeResolver decide between a single palette and a two-palette
 * split with percentages. Callers pass the same PaletteDraws to each method, and a null draws
 * object makes every draw-based lookup return null. The held PhenotypeResolver is the only
 * instance state, and nothing here changes it after construction.
 */
package net.lannefen.bookofdragons.client.genetics;

import net.lannefen.bookofdragons.genetics.Allele;
import net.lannefen.bookofdragons.genetics.GeneticsLayer;
import net.lannefen.bookofdragons.genetics.Genotype;
import net.lannefen.bookofdragons.genetics.Locus;
import net.lannefen.bookofdragons.genetics.ModifierConfig;
import net.lannefen.bookofdragons.genetics.PaletteDraws;
import net.lannefen.bookofdragons.genetics.PhenotypeResolver;
import net.lannefen.bookofdragons.genetics.config.SpeciesGeneticsConfig;
import net.minecraft.resources.ResourceLocation;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Resolves which texture variant each locus gene should use
 * based on genotype and modifier blending rules.
 */
public class PaletteLayerResolver {

    private static final Logger LOGGER = LoggerFactory.getLogger("PaletteLayerResolver");
    /**
     * Used only for layers without structure variants: species "s" with texture prefix "p"
     * resolves to "textures/entity/dragon/genetics/s/p.png" in the bookofdragons namespace.
     */
    private static final String BASE_PATH = "textures/entity/dragon/genetics/";

    /**
     * Supplies the color blend decision in getPaletteBlend; the second constructor lets a caller
     * share or substitute one.
     */
    private final PhenotypeResolver phenotypeResolver;

    public PaletteLayerResolver() {
        this.phenotypeResolver = new PhenotypeResolver();
    }

    public PaletteLayerResolver(PhenotypeResolver phenotypeResolver) {
        this.phenotypeResolver = phenotypeResolver;
    }

    /**
     * Retrieves the grayscale (C1) texture for a layer using expression index 0.
     */
    public ResourceLocation getGrayscaleTexture(GeneticsLayer layer,
                                                 Genotype genotype,
                                                 SpeciesGeneticsConfig config,
                                                 String speciesId,
                                                 PaletteDraws paletteDraws) {
        // Expression index 0 selects the first expression entry of the structure locus in the
        // draws.
        return getGrayscaleTexture(layer, genotype, config, speciesId, 0, paletteDraws);
    }

    /**
     * Retrieves the grayscale (C1) texture for a layer using an already-computed expression index.
     */
    public ResourceLocation getGrayscaleTexture(GeneticsLayer layer,
                                                 Genotype genotype,
                                                 SpeciesGeneticsConfig config,
                                                 String speciesId,
                                                 int structureExprIndex,
                                                 PaletteDraws paletteDraws) {

        LOGGER.trace("[GeneticsDebug] Resolving Grayscale: layer={}, exprIndex={}", layer, structureExprIndex);

        // Three outcomes: structure layers read the draws, layers without structure variants build
        // a path and ignore the draws, and any failed draw lookup falls through to the warning and
        // null at the end.
        if (layer.hasStructureVariants() && paletteDraws != null) {
            Locus structureLocus = layer.getStructureLocus();
            ResourceLocation draw = paletteDraws.getC1(structureLocus, structureExprIndex);
            if (draw != null) {
                return draw;
            }
            // The key is assembled only for the log message, in the form locusName_index_c1, so
            // locus X at index 2 prints "X_2_c1".
            LOGGER.warn("Grayscale key missing in PaletteDraws: layer={}, locus={}, exprIndex={}, key={}",
                layer, structureLocus, structureExprIndex, structureLocus.name() + "_" + structureExprIndex + "_c1");
        } else if (layer.hasStructureVariants() && paletteDraws == null) {
            LOGGER.warn("Grayscale failed: paletteDraws is null for layer={}, locus={}", layer, layer.getStructureLocus());
        } else if (!layer.hasStructureVariants()) {
            // No lookup confirms that this file exists; the location is returned as built.
            String path = BASE_PATH + speciesId + "/" + layer.getTexturePrefix() + ".png";
            return ResourceLocation.fromNamespaceAndPath("bookofdragons", path);
        }

        LOGGER.warn("Missing grayscale draw for layer={}, returning null.", layer);
        return null;
    }

    /**
     * Returns the primary palette of the layer's color blend.
     */
    public ResourceLocation getPalette(GeneticsLayer layer,
                                        Genotype genotype,
                                        SpeciesGeneticsConfig config,
                                        String speciesId,
                                        PaletteDraws paletteDraws) {
        PaletteBlendResult blend = getPaletteBlend(layer, genotype, config, speciesId, paletteDraws);
        // Null when the blend could not be resolved, meaning the draws were null or the C1 draw
        // was missing.
        return blend != null ? blend.palette1 : null;
    }

    /**
     * Result of a palette blend: one or two palettes with their percentages.
     */
    public static class PaletteBlendResult {
        public final ResourceLocation palette1;
        public final ResourceLocation palette2;
        public final int percent1;
        public final int percent2;
        /**
         * True only through the first constructor, in which case palette2 is null and percent2 is
         * 0.
         */
        public final boolean isSinglePalette;

        /** Single palette constructor (no blend needed) */
        public PaletteBlendResult(ResourceLocation p1, int pct1) {
            this.palette1 = p1;
            this.palette2 = null;
            this.percent1 = pct1;
            this.percent2 = 0;
            this.isSinglePalette = true;
        }

        /** Blended constructor */
        public PaletteBlendResult(ResourceLocation p1, ResourceLocation p2, int pct1, int pct2) {
            this.palette1 = p1;
            this.palette2 = p2;
            this.percent1 = pct1;
            this.percent2 = pct2;
            this.isSinglePalette = false;
        }
    }

    /**
     * Resolves the color blend for a layer, taking the color pair offset
     * from the species config and using expression index 0.
     */
    public PaletteBlendResult getPaletteBlend(GeneticsLayer layer,
                                               Genotype   genotype,
                                               SpeciesGeneticsConfig config,
                                               String speciesId,
                                               PaletteDraws paletteDraws) {

        Locus colorLocus  = layer.getColorLocus();
        // A layer without a color locus falls back to pair 0 of the genotype.
        int   colorPairIndex = colorLocus != null ? config.getPairIndexOffset(colorLocus) : 0;
        return getPaletteBlend(layer, genotype, config, speciesId, colorPairIndex, 0, paletteDraws);
    }

    /**
     * Resolves the color blend (palette allele + modifier probabilities)
     * for a layer using an already-computed modifier pair offset.
     */
    public PaletteBlendResult getPaletteBlend(GeneticsLayer layer,
                                               Genotype genotype,
                                               SpeciesGeneticsConfig config,
                                               String speciesId,
                                               int colorPairIndex,
                                               int colorExprIndex,
                                               PaletteDraws paletteDraws) {

        Locus colorLocus = layer.getColorLocus();

        // Without draws there is nothing to blend, so callers must handle a null result.
        if (paletteDraws == null) return null;

        ResourceLocation c1 = paletteDraws.getC1(colorLocus, colorExprIndex);
        ResourceLocation c2 = paletteDraws.getC2(colorLocus, colorExprIndex);

        if (c1 == null) return null;
        // Copying C1 into C2 makes the equality check below return a single palette instead of a
        // blend.
        if (c2 == null) c2 = c1; // Single palette if C2 is missing or null

        if (c1.equals(c2)) {
            return new PaletteBlendResult(c1, 100);
        }

        // The two modifier pairs sit at colorPairIndex+1 and +2. With 5 pairs and index 3, 3+2=5
        // is not below 5, so C1 is shown alone; with index 2, 4 is below 5 and the modifiers are
        // read.
        if (colorPairIndex + 2 >= genotype.getPairCount()) {
            return new PaletteBlendResult(c1, 100);
        }

        // Each modifier pair's two alleles are collapsed into one tier string before the blend is
        // resolved.
        Allele mod1A = genotype.getAllele1(colorPairIndex + 1);
        Allele mod1B = genotype.getAllele2(colorPairIndex + 1);
        String tier1 = ModifierConfig.resolveTier(mod1A, mod1B);

        Allele mod2A = genotype.getAllele1(colorPairIndex + 2);
        Allele mod2B = genotype.getAllele2(colorPairIndex + 2);
        String tier2 = ModifierConfig.resolveTier(mod2A, mod2B);

        Allele colorAllele1 = genotype.getAllele1(colorPairIndex);
        Allele colorAllele2 = genotype.getAllele2(colorPairIndex);

        // The third argument reports whether the color pair is homozygous, that is, whether both
        // alleles are equal.
        PhenotypeResolver.ColorBlendResult blend = phenotypeResolver.resolveColorBlend(tier1, tier2,
            colorAllele1.equals(colorAllele2));

        if (blend.isSinglePalette) {
            // If the SINGLE palette allele is dormant (C1), show C2 as it is the only visible one.
            if (paletteDraws.isDormant(colorLocus, colorExprIndex, "c1")) {
                return new PaletteBlendResult(c2, 100);
            }
            return new PaletteBlendResult(c1, 100);
        }

        LOGGER.trace("[GeneticsDebug] Blend resolved codominant: c1={} ({}%), c2={} ({}%) | Tiers: {}, {}",
            c1, blend.allele1Percent, c2, blend.allele2Percent, tier1, tier2);
        // The percentages are passed through from PhenotypeResolver unchanged; this method does
        // not check that they add up to 100.
        return new PaletteBlendResult(c1, c2, blend.allele1Percent, blend.allele2Percent);
    }

    /**
     * Extracts the number from a phenotype name.
     * e.g. "palette_2" → 2, "texture_3" → 3
     */
    public static int extractPaletteNumber(String phenotype) {
        // Every non-digit is removed and the remaining digits are joined, so "a1b2" gives 12
        // rather than 1 or 2.
        String digits = phenotype.replaceAll("[^0-9]", "");
        // A name with no digits, and a digit run too long for an int (which makes parseInt throw),
        // both fall back to 1.
        if (digits.isEmpty()) return 1;
        try {
            return Integer.parseInt(digits);
        } catch (NumberFormatException e) {
            return 1;
        }
    }

    /**
     * Retrieves a native draw for a layer.
     */
    public ResourceLocation getNativeTexture(GeneticsLayer layer,
                                             Genotype genotype,
                                             SpeciesGeneticsConfig config,
                                             String speciesId,
                                             PaletteDraws paletteDraws) {

        LOGGER.trace("[GeneticsDebug] Resolving NativeTexture: layer={}", layer);

        if (paletteDraws != null) {
            Locus colorLocus = layer.getColorLocus();
            if (colorLocus != null) {
                // The native texture is always the C1 draw of the color locus at expression index
                // 0; the structure locus and the genotype play no part.
                ResourceLocation draw = paletteDraws.getC1(colorLocus, 0);
                if (draw != null) return draw;
                LOGGER.warn("NativeTexture null in PaletteDraws: layer={}, colorLocus={}", layer, colorLocus);
            }
        }
        // Reached when the draws are null, the layer has no color locus, or the C1 draw is
        // missing.
        LOGGER.warn("Missing native draw for layer={}, returning null.", layer);
        return null;
    }

    /**
     * Determines whether a layer should be rendered for this dragon.
     */
    public boolean shouldRenderLayer(GeneticsLayer layer, SpeciesGeneticsConfig config) {
        // The disabled check runs first, so a disabled layer is hidden even when it is BASE, EYES
        // or UNDERBELLY.
        if (config.isLayerDisabled(layer)) return false;

        // These three layers are shown whenever they are not disabled.
        if (layer == GeneticsLayer.BASE)        return true;
        if (layer == GeneticsLayer.EYES)        return true;
        if (layer == GeneticsLayer.UNDERBELLY)  return true;

        // The optional layers are shown only when the species config turns them on.
        if (layer == GeneticsLayer.GRADIENT)
            return config.hasOptionalLayer(SpeciesGeneticsConfig.OptionalLayer.GRADIENT);

        if (layer == GeneticsLayer.WING_GRADIENT)
            return config.hasOptionalLayer(SpeciesGeneticsConfig.OptionalLayer.WING_GRADIENT);

        if (layer == GeneticsLayer.MEMBRANE)
            return config.hasOptionalLayer(SpeciesGeneticsConfig.OptionalLayer.MEMBRANE);

        if (layer == GeneticsLayer.GLOW)
            return config.hasOptionalLayer(SpeciesGeneticsConfig.OptionalLayer.GLOW);

        // Any other layer is always rendered
        return true;
    }
}
