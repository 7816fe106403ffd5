/*
 * Holds one species' genetics settings as an immutable object that is filled through the nested
 * Builder and frozen by build(). The private constructor copies every builder collection, so later
 * builder calls do not alter configs already built. Beyond plain settings it derives the flat
 * genotype layout. getExpressionCount gives the expressions per locus, and getTotalPairCount sums
 * pairs over Locus.GENOTYPE_ORDER. getPairIndexOffset walks that same order to find where a locus
 * starts, so those two methods must keep the same per-locus pair rule. Counts not set on the
 * builder read as 1.
 */
package net.lannefen.bookofdragons.genetics.config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.lannefen.bookofdragons.genetics.Allele;
import net.lannefen.bookofdragons.genetics.GeneticsLayer;
import net.lannefen.bookofdragons.genetics.Locus;
import net.lannefen.bookofdragons.genetics.ModifierConfig;
import net.minecraft.resources.ResourceLocation;

public class SpeciesGeneticsConfig {

    /**
     * Pairs a ModifierConfig with named lists of resource locations; the map and lists are stored
     * as given, without copying.
     */
    public static class PoolConfig {
        public final ModifierConfig weights;
        public final Map<String, List<ResourceLocation>> entries;

        public PoolConfig(ModifierConfig weights, Map<String, List<ResourceLocation>> entries) {
            this.weights = weights;
            this.entries = entries;
        }
    }

    public enum OptionalLayer {
        GRADIENT,
        MEMBRANE,
        GLOW,
        WING_GRADIENT
    }

    private final String speciesId;
    /**
     * Expression count per structure locus; the builder seeds each structure locus with 1.
     */
    private final Map<Locus, Integer> structureCounts;
    /**
     * Channels per structure locus; a color layer built on that structure is expressed count times
     * channels.
     */
    private final Map<Locus, Integer> multiChannelCounts;
    /**
     * Counts for color loci whose layer has no structure locus; getExpressionCount reads them only
     * in that branch, defaulting to 1.
     */
    private final Map<Locus, Integer> manualCounts;
    private final Map<Locus, Integer> attributeCounts;
    /**
     * Loci pinned to a single allele; the presence of the key alone marks a locus as locked.
     */
    private final Map<Locus, Allele> lockedLoci;
    private final Map<Locus, List<Allele>> allowedAlleles;
    private final Set<OptionalLayer> enabledOptionalLayers;
    private final Set<GeneticsLayer> disabledLayers;
    private final float wildLinkageStrength;
    private final float wildLinkageDecay;
    private final Set<Locus> markingOnlyLoci;
    private final int dominanceTolerance;
    private final boolean exclusiveUnderbelly;
    private final ModifierConfig modifierConfig;
    private final Map<Locus, ModifierConfig> locusModifierConfigs;
    /**
     * Both link maps are keyed by lower-cased channel id, so lookups ignore case.
     */
    private final Map<String, String> linkGroups;
    private final Map<String, ResourceLocation> linkRuleIds;
    private final int artVersion;
    private final float alleleMutationChance;
    private final float paletteMutationChance;
    private final Map<Integer, Integer> deviationTierWeights;

    /**
     * Each collection is copied before wrapping, so the built config shares no storage with the
     * builder.
     */
    private SpeciesGeneticsConfig(Builder builder) {
        this.speciesId = builder.speciesId;
        this.structureCounts = Collections.unmodifiableMap(new EnumMap<>(builder.structureCounts));
        this.multiChannelCounts = Collections.unmodifiableMap(new EnumMap<>(builder.multiChannelCounts));
        this.manualCounts = Collections.unmodifiableMap(new EnumMap<>(builder.manualCounts));
        this.attributeCounts = Collections.unmodifiableMap(new EnumMap<>(builder.attributeCounts));
        this.lockedLoci = Collections.unmodifiableMap(new EnumMap<>(builder.lockedLoci));

        Map<Locus, List<Allele>> alleles = new EnumMap<>(Locus.class);
        for (Map.Entry<Locus, List<Allele>> entry : builder.allowedAlleles.entrySet()) {
            // Each allowed-allele list is copied too, which also detaches lists that Arrays.asList
            // built over a caller's varargs array.
            alleles.put(entry.getKey(), Collections.unmodifiableList(new ArrayList<>(entry.getValue())));
        }
        this.allowedAlleles = alleles;

        // EnumSet.copyOf throws on an empty collection that is not an EnumSet because it cannot
        // learn the enum type, so the empty case passes an explicitly typed empty set; the two
        // sets below use the same guard.
        this.enabledOptionalLayers = Collections
                .unmodifiableSet(EnumSet.copyOf(builder.enabledOptionalLayers.isEmpty() ? EnumSet.noneOf(OptionalLayer.class) : builder.enabledOptionalLayers));
        this.disabledLayers = Collections
                .unmodifiableSet(EnumSet.copyOf(builder.disabledLayers.isEmpty() ? EnumSet.noneOf(GeneticsLayer.class) : builder.disabledLayers));
        this.wildLinkageStrength = builder.wildLinkageStrength;
        this.wildLinkageDecay = builder.wildLinkageDecay;
        this.markingOnlyLoci = Collections.unmodifiableSet(EnumSet.copyOf(builder.markingOnlyLoci.isEmpty() ? EnumSet.noneOf(Locus.class) : builder.markingOnlyLoci));
        this.dominanceTolerance = builder.dominanceTolerance;
        this.exclusiveUnderbelly = builder.exclusiveUnderbelly;
        this.modifierConfig = builder.modifierConfig;
        this.locusModifierConfigs = Collections.unmodifiableMap(new EnumMap<>(builder.locusModifierConfigs));
        this.linkGroups = Collections.unmodifiableMap(new HashMap<>(builder.linkGroups));
        this.linkRuleIds = Collections.unmodifiableMap(new HashMap<>(builder.linkRuleIds));
        this.alleleMutationChance = builder.alleleMutationChance;
        this.paletteMutationChance = builder.paletteMutationChance;
        this.deviationTierWeights = Collections.unmodifiableMap(new HashMap<>(builder.deviationTierWeights));
        this.artVersion = builder.artVersion;
    }

    public float getWildLinkageStrength() {
        return wildLinkageStrength;
    }

    public float getWildLinkageDecay() {
        return wildLinkageDecay;
    }

    /**
     * The builder clamps strength to at least 0, so only an exact 0, as set by disableWildLinkage
     * or a negative strength, turns linkage off.
     */
    public boolean isWildLinkageEnabled() {
        return wildLinkageStrength > 0;
    }

    public boolean isMarkingOnlyPalettes(Locus locus) {
        return markingOnlyLoci.contains(locus);
    }

    public int getDominanceTolerance() {
        return dominanceTolerance;
    }

    public boolean hasExclusiveUnderbellyPalettes() {
        return exclusiveUnderbelly;
    }

    public String getSpeciesId() {
        return speciesId;
    }

    public int getArtVersion() {
        return artVersion;
    }

    public ModifierConfig getModifierConfig() {
        return modifierConfig;
    }

    /**
     * Falls back to the species-wide config when no per-locus override was set.
     */
    public ModifierConfig getModifierConfig(Locus locus) {
        return locusModifierConfigs.getOrDefault(locus, modifierConfig);
    }

    public float getAlleleMutationChance() {
        return alleleMutationChance;
    }

    public float getPaletteMutationChance() {
        return paletteMutationChance;
    }

    public Map<Integer, Integer> getDeviationTierWeights() {
        return deviationTierWeights;
    }

    /**
     * Lower-cases the id to match how linkChannel stored it; unknown ids give null, and a null id
     * throws from toLowerCase.
     */
    public String getLinkGroup(String channelId) {
        return linkGroups.get(channelId.toLowerCase());
    }

    public ResourceLocation getLinkRuleId(String channelId) {
        return linkRuleIds.get(channelId.toLowerCase());
    }

    /**
     * Structure and attribute loci read their own count maps, defaulting to 1, and after those
     * checks Locus.m gives 0. A color locus sums over every GeneticsLayer that names it as its
     * color locus: a layer with a structure locus adds structure count times channels, one without
     * adds the manual count. For example, one layer with structure count 2 and 3 channels plus one
     * structure-less layer with no manual count gives 2*3 + 1 = 7, and a color locus that no layer
     * uses gives 0. Any other category gives 1.
     */
    public int getExpressionCount(Locus locus) {
        if (locus.getCategory() == Locus.LocusCategory.STRUCTURE) {
            return structureCounts.getOrDefault(locus, 1);
        }

        if (locus.getCategory() == Locus.LocusCategory.ATTRIBUTE) {
            return attributeCounts.getOrDefault(locus, 1);
        }

        if (locus == Locus.m) {
            return 0;
        }

        if (locus.getCategory() == Locus.LocusCategory.COLOR) {
            // A color locus is expressed once per structure expression and channel of every layer it colors
            int totalExpressions = 0;
            for (GeneticsLayer layer : GeneticsLayer.values()) {
                if (layer.getColorLocus() == locus) {
                    if (layer.getStructureLocus() != null) {
                        int structCount = getExpressionCount(layer.getStructureLocus());
                        int channels = getMultiChannelCount(layer.getStructureLocus());
                        totalExpressions += structCount * channels;
                    } else {
                        totalExpressions += manualCounts.getOrDefault(locus, 1);
                    }
                }
            }
            return totalExpressions;
        }

        return 1;
    }

    public int getMultiChannelCount(Locus structureLocus) {
        return multiChannelCounts.getOrDefault(structureLocus, 1);
    }

    /**
     * Indexed in step with Locus.GENOTYPE_ORDER, so counts[i] belongs to GENOTYPE_ORDER[i].
     */
    public int[] getExpressionCounts() {
        int[] counts = new int[Locus.GENOTYPE_ORDER.length];
        for (int i = 0; i < Locus.GENOTYPE_ORDER.length; i++) {
            counts[i] = getExpressionCount(Locus.GENOTYPE_ORDER[i]);
        }
        return counts;
    }

    /**
     * Each expression is one pair, and color and structure loci add two more, so they cost 3 pairs
     * per expression. For example, a structure locus with count 2 adds 6 and an attribute locus
     * with count 1 adds 1. getPairIndexOffset repeats this rule, and the two must change together
     * or offsets will stop matching the total.
     */
    public int getTotalPairCount() {
        int total = 0;
        for (Locus locus : Locus.GENOTYPE_ORDER) {
            int expressionCount = getExpressionCount(locus);
            total += expressionCount;
            // Color and structure loci carry two additional pairs per expression
            if (locus.getCategory() == Locus.LocusCategory.COLOR) {
                total += 2 * expressionCount;
            } else if (locus.getCategory() == Locus.LocusCategory.STRUCTURE) {
                total += 2 * expressionCount;
            }
        }
        return total;
    }

    /**
     * Two alleles per pair, so the result is always even.
     */
    public int getTotalAlleleCount() {
        return getTotalPairCount() * 2;
    }

    public boolean isLocusLocked(Locus locus) {
        return lockedLoci.containsKey(locus);
    }

    /**
     * Returns null for an unlocked locus; isLocusLocked tells the cases apart.
     */
    public Allele getLockedAllele(Locus locus) {
        return lockedLoci.get(locus);
    }

    /**
     * A missing or empty allowed list falls back to the locus defaults, so an empty list acts as
     * no restriction; the fallback is a fixed-size Arrays.asList view.
     */
    public List<Allele> getAllowedAlleles(Locus locus) {
        List<Allele> allowed = allowedAlleles.get(locus);
        if (allowed == null || allowed.isEmpty()) {
            return Arrays.asList(locus.getDefaultAlleles());
        }
        return allowed;
    }

    public boolean hasOptionalLayer(OptionalLayer layer) {
        return enabledOptionalLayers.contains(layer);
    }

    public boolean isLayerDisabled(GeneticsLayer layer) {
        return disabledLayers.contains(layer);
    }

    /**
     * Finds the index of targetLocus's first pair by adding the pair counts of every locus before
     * it in Locus.GENOTYPE_ORDER, with the same 3-per-expression rule for color and structure loci
     * as getTotalPairCount. For example, with a structure locus of count 1 followed by a color
     * locus of count 2 at the front, the color locus starts at 3 and spans 6 pairs. Locus.m
     * returns -1 without a walk, and a locus absent from the order throws.
     */
    public int getPairIndexOffset(Locus targetLocus) {
        if (targetLocus == Locus.m) {
            return -1;
        }

        int offset = 0;
        for (Locus locus : Locus.GENOTYPE_ORDER) {
            if (locus == targetLocus) {
                return offset;
            }
            int expressionCount = getExpressionCount(locus);
            offset += expressionCount;
            if (locus.getCategory() == Locus.LocusCategory.COLOR) {
                offset += 2 * expressionCount;
            } else if (locus.getCategory() == Locus.LocusCategory.STRUCTURE) {
                offset += 2 * expressionCount;
            }
        }

        throw new IllegalArgumentException("Unknown locus: " + targetLocus);
    }

    /**
     * Uses species id unknown and builder defaults with no optional layers, unlike the registry's
     * fallback, which enables gradient and glow.
     */
    public static SpeciesGeneticsConfig defaultConfig() {
        return Builder.defaultBuilder("unknown").build();
    }

    public static Builder builder(String speciesId) {
        return new Builder(speciesId);
    }

    /**
     * Mutable and chainable, with each setter returning this; only the count and channel setters
     * validate their input, and build() checks nothing further.
     */
    public static class Builder {
        private final String speciesId;
        private final Map<Locus, Integer> structureCounts = new EnumMap<>(Locus.class);
        private final Map<Locus, Integer> multiChannelCounts = new EnumMap<>(Locus.class);
        private final Map<Locus, Integer> manualCounts = new EnumMap<>(Locus.class);
        private final Map<Locus, Integer> attributeCounts = new EnumMap<>(Locus.class);
        private final Map<Locus, Allele> lockedLoci = new EnumMap<>(Locus.class);
        private final Map<Locus, List<Allele>> allowedAlleles = new EnumMap<>(Locus.class);
        private final Set<OptionalLayer> enabledOptionalLayers = EnumSet.noneOf(OptionalLayer.class);
        private final Set<GeneticsLayer> disabledLayers = EnumSet.noneOf(GeneticsLayer.class);
        /**
         * With the default strength above 0, wild linkage starts enabled.
         */
        private float wildLinkageStrength = 1.0f;
        private float wildLinkageDecay = 0.02f;
        private final Set<Locus> markingOnlyLoci = EnumSet.noneOf(Locus.class);
        private int dominanceTolerance = 5;
        private boolean exclusiveUnderbelly = false;
        private ModifierConfig modifierConfig = ModifierConfig.defaultConfig();
        private final Map<Locus, ModifierConfig> locusModifierConfigs = new EnumMap<>(Locus.class);
        private final Map<String, String> linkGroups = new HashMap<>();
        private final Map<String, ResourceLocation> linkRuleIds = new HashMap<>();
        private int artVersion = 1;
        private float alleleMutationChance = 0.02f;
        private float paletteMutationChance = 0.05f;
        /**
         * Stays empty until mutation() fills it; build() copies whatever it holds.
         */
        private final Map<Integer, Integer> deviationTierWeights = new HashMap<>();

        public float getAlleleMutationChance() {
            return alleleMutationChance;
        }

        public float getPaletteMutationChance() {
            return paletteMutationChance;
        }

        /**
         * Returns the live builder map, so changes made through it flow into the next build().
         */
        public Map<Integer, Integer> getDeviationTierWeights() {
            return deviationTierWeights;
        }

        /**
         * Seeds every structure locus with count 1 and one channel, and every attribute locus with
         * count 1; color counts stay unset and read as 1 through getOrDefault.
         */
        private Builder(String speciesId) {
            this.speciesId = speciesId;
            for (Locus locus : Locus.values()) {
                if (locus.getCategory() == Locus.LocusCategory.STRUCTURE) {
                    structureCounts.put(locus, 1);
                    multiChannelCounts.put(locus, 1);
                } else if (locus.getCategory() == Locus.LocusCategory.ATTRIBUTE) {
                    attributeCounts.put(locus, 1);
                }
            }
        }

        /**
         * Overwrites any earlier count for the locus; non-structure loci and counts below 1 are
         * rejected with IllegalArgumentException.
         */
        public Builder addStructureLayer(Locus locus, int count) {
            if (locus.getCategory() != Locus.LocusCategory.STRUCTURE) {
                throw new IllegalArgumentException("Locus " + locus + " is not a structure locus.");
            }
            if (count < 1) {
                throw new IllegalArgumentException("Count must be >= 1");
            }
            structureCounts.put(locus, count);
            return this;
        }

        /**
         * Sets the manual count, which getExpressionCount uses only for layers without a structure
         * locus; validation matches addStructureLayer.
         */
        public Builder addColorLayer(Locus locus, int count) {
            if (locus.getCategory() != Locus.LocusCategory.COLOR) {
                throw new IllegalArgumentException("Locus " + locus + " is not a color locus.");
            }
            if (count < 1) {
                throw new IllegalArgumentException("Count must be >= 1");
            }
            manualCounts.put(locus, count);
            return this;
        }

        /**
         * For example, 2 channels on a structure locus of count 3 give its color locus 6
         * expressions from that layer.
         */
        public Builder setMultiChannelCount(Locus structureLocus, int channels) {
            if (structureLocus.getCategory() != Locus.LocusCategory.STRUCTURE) {
                throw new IllegalArgumentException("Locus " + structureLocus + " is not a structure locus.");
            }
            if (channels < 1) {
                throw new IllegalArgumentException("Channels must be >= 1");
            }
            multiChannelCounts.put(structureLocus, channels);
            return this;
        }

        /**
         * A later call for the same locus replaces the earlier allele.
         */
        public Builder lockLocus(Locus locus, Allele allele) {
            lockedLoci.put(locus, allele);
            return this;
        }

        public Builder lockLocus(Locus locus, String alleleId) {
            return lockLocus(locus, Allele.of(alleleId));
        }

        /**
         * Replaces any earlier list for the locus; a call with no alleles leaves an empty list,
         * which getAllowedAlleles treats as unset.
         */
        public Builder allowedAlleles(Locus locus, Allele... alleles) {
            allowedAlleles.put(locus, Arrays.asList(alleles));
            return this;
        }

        /**
         * Builds each Allele through Allele.of and stores the list, replacing any earlier one for
         * the locus.
         */
        public Builder allowedAlleles(Locus locus, String... alleleIds) {
            List<Allele> alleles = new ArrayList<>();
            for (String id : alleleIds) {
                alleles.add(Allele.of(id));
            }
            allowedAlleles.put(locus, alleles);
            return this;
        }

        public Builder enableLayer(OptionalLayer layer) {
            enabledOptionalLayers.add(layer);
            return this;
        }

        public Builder disableLayer(GeneticsLayer layer) {
            disabledLayers.add(layer);
            return this;
        }

        public Builder enableGlow() {
            return enableLayer(OptionalLayer.GLOW);
        }

        public Builder enableGradient() {
            return enableLayer(OptionalLayer.GRADIENT);
        }

        public Builder enableWingGradient() {
            return enableLayer(OptionalLayer.WING_GRADIENT);
        }

        public Builder markingOnlyPalettes(Locus locus) {
            markingOnlyLoci.add(locus);
            return this;
        }

        /**
         * Repeated loci collapse, since the target is an EnumSet.
         */
        public Builder markingOnlyPalettes(Locus... loci) {
            for (Locus locus : loci) {
                markingOnlyLoci.add(locus);
            }
            return this;
        }

        public Builder exclusiveUnderbellyPalettes() {
            this.exclusiveUnderbelly = true;
            return this;
        }

        public Builder enableMembrane() {
            return enableLayer(OptionalLayer.MEMBRANE);
        }

        /**
         * Negative strengths clamp to 0, which disables wild linkage.
         */
        public Builder wildLinkageStrength(float strength) {
            this.wildLinkageStrength = Math.max(0, strength);
            return this;
        }

        /**
         * Clamped to the range 0 to 1; for example, 1.5 becomes 1 and -0.2 becomes 0.
         */
        public Builder wildLinkageDecay(float decay) {
            this.wildLinkageDecay = Math.max(0, Math.min(1, decay));
            return this;
        }

        public Builder disableWildLinkage() {
            this.wildLinkageStrength = 0f;
            return this;
        }

        public Builder dominanceTolerance(int tolerance) {
            this.dominanceTolerance = tolerance;
            return this;
        }

        public Builder modifierConfig(ModifierConfig config) {
            this.modifierConfig = config;
            return this;
        }

        public Builder setLocusModifierConfig(Locus locus, ModifierConfig config) {
            this.locusModifierConfigs.put(locus, config);
            return this;
        }

        /**
         * Both maps key on the lower-cased id, so linking the same channel again in different case
         * overwrites the first link.
         */
        public Builder linkChannel(String channelId, String groupName, ResourceLocation ruleId) {
            linkGroups.put(channelId.toLowerCase(), groupName);
            linkRuleIds.put(channelId.toLowerCase(), ruleId);
            return this;
        }

        /**
         * Replaces the whole tier-weight map instead of merging; the two chances are stored as
         * given.
         */
        public Builder mutation(float alleleChance, float paletteChance, Map<Integer, Integer> deviationWeights) {
            this.alleleMutationChance = alleleChance;
            this.paletteMutationChance = paletteChance;
            this.deviationTierWeights.clear();
            this.deviationTierWeights.putAll(deviationWeights);
            return this;
        }

        public Builder artVersion(int version) {
            this.artVersion = version;
            return this;
        }

        public static Builder defaultBuilder(String speciesId) {
            return new Builder(speciesId);
        }

        /**
         * Each call makes an independent snapshot, so one builder can produce several configs.
         */
        public SpeciesGeneticsConfig build() {
            return new SpeciesGeneticsConfig(this);
        }
    }
}
