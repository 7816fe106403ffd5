/*
 * Rebuilds the dragon genetics registries from data packs on each reload. It clears every
 * registry, lists the .json files under dragon_genetics/species, and folds each file's stack of
 * pack layers, in order, into one builder per species. Later layers therefore override single
 * settings, and they add to pools and weight maps. While parsing, the same pass registers link
 * rules, palette pools and palette taxonomy coordinates into their static registries. It also
 * keeps each layer's compact JSON text in RAW_JSON_LAYERS. Pool merging reads back what
 * PalettePoolRegistry already holds, so that registry must be cleared before parsing begins.
 */
package net.lannefen.bookofdragons.genetics.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;

import java.io.Reader;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.lannefen.bookofdragons.genetics.LinkRule;
import net.lannefen.bookofdragons.genetics.LinkRuleRegistry;
import net.lannefen.bookofdragons.genetics.Locus;
import net.lannefen.bookofdragons.genetics.ModifierConfig;
import net.lannefen.bookofdragons.genetics.PaletteCoord;
import net.lannefen.bookofdragons.genetics.PalettePoolRegistry;
import net.lannefen.bookofdragons.genetics.PaletteTaxonomyRegistry;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.SimpleJsonResourceReloadListener;
import net.minecraft.util.GsonHelper;
import net.minecraft.util.profiling.ProfilerFiller;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Data-pack reload listener for species genetics configs.
 *
 *  - Scans for all {@code .json} resources under {@code dragon_genetics/species}; the file name is the species ID
 *  - Merges every data-pack layer of a file into one {@link SpeciesGeneticsConfig}
 *  - Registers palette pools, link rules and palette taxonomy entries found in each layer
 */
public class SpeciesGeneticsJsonLoader extends SimpleJsonResourceReloadListener {

    private static final Logger LOGGER = LoggerFactory.getLogger("DragonGeneticsLoader");
    /**
     * Pretty-printing Gson handed to the superclass; the layers below are parsed with JsonParser
     * directly, so this instance does not shape the RAW_JSON_LAYERS text.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    /**
     * Holds the re-serialized JSON of each loaded data-pack layer of a species
     * genetics configuration file, indexed by species ID.
     */
    public static final Map<String, List<String>> RAW_JSON_LAYERS = new HashMap<>();

    /**
     * Names dragon_genetics/species as the superclass directory; apply lists that directory again
     * itself so it can read every pack layer of each file.
     */
    public SpeciesGeneticsJsonLoader() {
        super(GSON, "dragon_genetics/species");
    }

    /**
     * Runs the whole reload: clear registries, list files, then for each file parse its layers
     * into a builder, register the built config and store the raw layer text.
     */
    @Override
    protected void apply(Map<ResourceLocation, JsonElement> objects,
                          ResourceManager resourceManager,
                          ProfilerFiller profiler) {
        // Clear out caches before reloading
        SpeciesGeneticsConfigRegistry.clear();
        // Clearing before any parsing matters: parseSpeciesConfigInto appends to whatever pool map
        // is already registered, so stale entries from the previous reload would otherwise be kept
        // and duplicated.
        LinkRuleRegistry.clear();
        PaletteTaxonomyRegistry.clear();
        PalettePoolRegistry.clear();
        RAW_JSON_LAYERS.clear();

        // Counts only species whose stack was processed and registered; species stopped by the
        // outer catch are not counted.
        int speciesCount = 0;

        // Gather all resources under dragon_genetics/species/...
        Map<ResourceLocation, Resource> resources;
        // If listing fails the method returns with every registry already cleared, leaving no
        // species configs until the next successful reload.
        try {
            resources = resourceManager.m_214159_(
                    "dragon_genetics/species",
                    id -> id.m_135815_().endsWith(".json")
            );
        } catch (Exception e) {
            LOGGER.error("[DragonGenetics] Failed to list species genetics resources", e);
            return;
        }

        for (ResourceLocation location : resources.keySet()) {
            // For dragon_genetics/species/bpd/base.json, lastIndexOf('/') + 1 points at the b of
            // base and length - 5 stops before .json, giving base; folders are dropped, so
            // same-named files in different folders share one species ID and one RAW_JSON_LAYERS
            // key.
            String fileName = location.m_135815_();
            // e.g., dragon_genetics/species/bpd/base.json -> base
            String speciesId = fileName.substring(fileName.lastIndexOf('/') + 1, fileName.length() - 5);

            try {
                // One Resource per data pack providing this location; all of them feed the single
                // builder created next.
                List<Resource> stack = resourceManager.m_213829_(location);
                SpeciesGeneticsConfig.Builder builder = SpeciesGeneticsConfig.builder(speciesId);
                List<String> rawLayers = new ArrayList<>();

                // Unpack the datapack stack (from lowest to highest priority data packs)
                for (Resource resource : stack) {
                    // Each layer has its own try, so a bad layer is logged and skipped while later
                    // layers still apply; anything that layer already set on the builder or
                    // registries before failing stays in place.
                    try (Reader reader = resource.m_215508_()) {
                        com.google.gson.JsonElement element = com.google.gson.JsonParser.parseReader(reader);
                        // Text is recorded before the contents are parsed, so a layer that is
                        // valid JSON but fails later still appears in RAW_JSON_LAYERS; toString
                        // gives compact JSON, not the pretty-printed form.
                        rawLayers.add(element.toString());
                        com.google.gson.JsonObject root = GsonHelper.m_13918_(element, "species config");

                        // 1. Parse standard SpeciesGeneticsConfig options into our builder
                        parseSpeciesConfigInto(speciesId, root, builder);

                        // 2. Parse linkage data into LinkRuleRegistry (rules are registered under the bookofdragons namespace)
                        if (root.has("linkage")) {
                            // Rule IDs use only the rule name, not the species, so the same name
                            // in two species or two layers is registered under one ID each time;
                            // locus link_group values resolve to these same IDs.
                            com.google.gson.JsonObject linkage = GsonHelper.m_13930_(root, "linkage");
                            if (linkage.has("rules")) {
                                com.google.gson.JsonObject rules = GsonHelper.m_13930_(linkage, "rules");
                                for (Map.Entry<String, com.google.gson.JsonElement> ruleEntry : rules.entrySet()) {
                                    String ruleName = ruleEntry.getKey();
                                    ResourceLocation ruleId = ResourceLocation.fromNamespaceAndPath("bookofdragons", ruleName);
                                    // getAsJsonObject throws when a rule's value is not an object,
                                    // which ends the rest of this layer through the catch below.
                                    LinkRule rule = parseLinkRule(ruleEntry.getValue().getAsJsonObject());
                                    LinkRuleRegistry.register(ruleId, rule);
                                }
                            }
                        }

                        // 3. Parse palette_taxonomy into PaletteTaxonomyRegistry
                        if (root.has("palette_taxonomy")) {
                            com.google.gson.JsonObject taxonomy = GsonHelper.m_13930_(root, "palette_taxonomy");
                            // Taxonomy palette IDs follow the same path pattern as colour-locus
                            // pool textures, so a palette named in both places maps to one
                            // ResourceLocation.
                            parsePaletteTaxonomy(speciesId, taxonomy);
                        }
                    } catch (Exception ex) {
                        // Logs the message without the stack trace and moves on to the next layer.
                        LOGGER.error("[DragonGenetics] Failed to load one layer of species config {} from pack {}: {}",
                                location, resource.m_215506_(), ex.getMessage());
                    }
                }

                // Build the final dragon-native config
                SpeciesGeneticsConfig config = builder.build();

                // Registered even when every layer failed, in which case the config holds only
                // what the fresh builder started with.
                SpeciesGeneticsConfigRegistry.register(speciesId, config);
                RAW_JSON_LAYERS.put(speciesId, rawLayers);
                speciesCount++;
            } catch (Exception ex) {
                // Reached when the stack cannot be read or building or registering throws; this
                // species is then not registered or counted and the loop continues.
                LOGGER.error("[DragonGenetics] Failed to fully process resource stack for {}: {}", location, ex.getMessage(), ex);
            }
        }

        LOGGER.info("[DragonGenetics] Loaded species={} taxonomy_entries={} (across data packs)",
                speciesCount, PaletteTaxonomyRegistry.size());
    }

    /**
     * Parses one layer of a species config into a builder,
     * registering its palette pools along the way.
     */
    public static void parseSpeciesConfigInto(String speciesId, com.google.gson.JsonObject root, SpeciesGeneticsConfig.Builder builder) {
        // Enable default capabilities
        builder.enableGradient();
        // Switched on for every layer parsed, whatever the JSON says; no key in the JSON is read
        // to turn them off.
        builder.enableGlow();
        builder.enableWingGradient();

        // Each layer that sets art_version replaces the value from earlier layers.
        if (root.has("art_version")) {
            builder.artVersion(root.get("art_version").getAsInt());
        }

        // 1. Mutation
        if (root.has("mutation")) {
            com.google.gson.JsonObject mutObj = GsonHelper.m_13930_(root, "mutation");
            // Fallbacks are the builder's current values, so a layer that omits a chance keeps the
            // earlier layer's value: layer one allele_chance 0.05, layer two only palette_chance
            // 0.1, result allele 0.05 and palette 0.1.
            float fallbackAllele = builder.getAlleleMutationChance();
            float fallbackPalette = builder.getPaletteMutationChance();
            float alleleChance = GsonHelper.m_13820_(mutObj, "allele_chance", fallbackAllele);
            float paletteChance = GsonHelper.m_13820_(mutObj, "palette_chance", fallbackPalette);

            // Starts from a copy of the builder's weights, so a layer overrides only the tiers it
            // names: {1:50,2:30} then {2:10,3:5} gives {1:50,2:10,3:5}. Keys must be integer
            // strings, or parseInt throws and ends the layer.
            Map<Integer, Integer> devWeights = new HashMap<>(builder.getDeviationTierWeights());
            if (mutObj.has("deviation_tier_weights")) {
                com.google.gson.JsonObject devObj = GsonHelper.m_13930_(mutObj, "deviation_tier_weights");
                for (Map.Entry<String, com.google.gson.JsonElement> entry : devObj.entrySet()) {
                    devWeights.put(Integer.parseInt(entry.getKey()), entry.getValue().getAsInt());
                }
            }
            builder.mutation(alleleChance, paletteChance, devWeights);
        }

        // 2. Color Loci
        if (root.has("color_loci")) {
            com.google.gson.JsonObject colorLoci = GsonHelper.m_13930_(root, "color_loci");
            for (Map.Entry<String, com.google.gson.JsonElement> locusEntry : colorLoci.entrySet()) {
                String locusName = locusEntry.getKey();
                // valueOf needs the exact, case-sensitive enum constant name; an unknown name
                // throws and, through apply's per-layer catch, stops the rest of the layer.
                Locus locus = Locus.valueOf(locusName);
                com.google.gson.JsonObject locusObj = locusEntry.getValue().getAsJsonObject();

                if (locusObj.has("expression_count")) {
                    int exprCount = GsonHelper.m_13927_(locusObj, "expression_count");
                    builder.addColorLayer(locus, exprCount);
                }

                // Pool
                if (locusObj.has("pool")) {
                    com.google.gson.JsonObject poolObj = locusObj.getAsJsonObject("pool");
                    if (poolObj.has("weights")) {
                        ModifierConfig modConfig = parseModifierWeights(poolObj.getAsJsonObject("weights"));
                        // The same weight parsing is used for structure loci, keyed by locus.
                        builder.setLocusModifierConfig(locus, modConfig);
                    }
                    if (poolObj.has("entries")) {
                        com.google.gson.JsonObject entriesObj = poolObj.getAsJsonObject("entries");

                        // The registered map is copied list by list before appending, so the map
                        // and lists already in PalettePoolRegistry are not changed in place; the
                        // merged copy is registered afterwards.
                        Map<String, List<ResourceLocation>> existingPoolMap = PalettePoolRegistry.getPoolMap(speciesId, locusName);
                        if (existingPoolMap == null) {
                            existingPoolMap = new HashMap<>();
                        } else {
                            Map<String, List<ResourceLocation>> merged = new HashMap<>();
                            existingPoolMap.forEach((k, v) -> merged.put(k, new ArrayList<>(v)));
                            existingPoolMap = merged;
                        }

                        for (Map.Entry<String, com.google.gson.JsonElement> tierEntry : entriesObj.entrySet()) {
                            // Tier keys are lowercased so RARE and rare fill one list:
                            // rare:[ember] in one layer then RARE:[ash] in the next gives rare
                            // with both textures, in that order; duplicates are kept.
                            String tier = tierEntry.getKey().toLowerCase();
                            com.google.gson.JsonArray arr = tierEntry.getValue().getAsJsonArray();
                            List<ResourceLocation> resList = existingPoolMap.computeIfAbsent(tier, k -> new ArrayList<>());
                            for (com.google.gson.JsonElement e : arr) {
                                String textureName = e.getAsString();
                                // Colour-locus textures live under the species' palettes folder,
                                // the same path parsePaletteTaxonomy builds.
                                resList.add(ResourceLocation.fromNamespaceAndPath("bookofdragons",
                                        "textures/entity/dragon/genetics/" + speciesId + "/palettes/" + textureName + ".png"));
                            }
                        }
                        PalettePoolRegistry.register(speciesId, locusName, existingPoolMap);
                    }
                }

                // Link group
                if (locusObj.has("link_group")) {
                    // The group name becomes a bookofdragons rule ID, matching the IDs registered
                    // from linkage.rules.
                    String group = GsonHelper.m_13906_(locusObj, "link_group");
                    ResourceLocation ruleId = ResourceLocation.fromNamespaceAndPath("bookofdragons", group);
                    builder.linkChannel(locusName, group, ruleId);
                }
            }
        }

        // 3. Structure Loci
        if (root.has("structure_loci")) {
            com.google.gson.JsonObject structLoci = GsonHelper.m_13930_(root, "structure_loci");
            for (Map.Entry<String, com.google.gson.JsonElement> locusEntry : structLoci.entrySet()) {
                String locusName = locusEntry.getKey();
                // Structure loci follow the colour-locus steps, plus multi_channel_count and a
                // different texture path.
                Locus locus = Locus.valueOf(locusName);
                com.google.gson.JsonObject locusObj = locusEntry.getValue().getAsJsonObject();

                if (locusObj.has("expression_count")) {
                    int exprCount = GsonHelper.m_13927_(locusObj, "expression_count");
                    builder.addStructureLayer(locus, exprCount);
                }

                if (locusObj.has("multi_channel_count")) {
                    int multiChannelCount = GsonHelper.m_13927_(locusObj, "multi_channel_count");
                    builder.setMultiChannelCount(locus, multiChannelCount);
                }

                // Pool
                if (locusObj.has("pool")) {
                    com.google.gson.JsonObject poolObj = locusObj.getAsJsonObject("pool");
                    if (poolObj.has("weights")) {
                        ModifierConfig modConfig = parseModifierWeights(poolObj.getAsJsonObject("weights"));
                        builder.setLocusModifierConfig(locus, modConfig);
                    }
                    if (poolObj.has("entries")) {
                        com.google.gson.JsonObject entriesObj = poolObj.getAsJsonObject("entries");

                        // Merged the same way as colour pools: copy the registered lists, append,
                        // then register the copy.
                        Map<String, List<ResourceLocation>> existingPoolMap = PalettePoolRegistry.getPoolMap(speciesId, locusName);
                        if (existingPoolMap == null) {
                            existingPoolMap = new HashMap<>();
                        } else {
                            Map<String, List<ResourceLocation>> merged = new HashMap<>();
                            existingPoolMap.forEach((k, v) -> merged.put(k, new ArrayList<>(v)));
                            existingPoolMap = merged;
                        }

                        for (Map.Entry<String, com.google.gson.JsonElement> tierEntry : entriesObj.entrySet()) {
                            String tier = tierEntry.getKey().toLowerCase();
                            com.google.gson.JsonArray arr = tierEntry.getValue().getAsJsonArray();
                            List<ResourceLocation> resList = existingPoolMap.computeIfAbsent(tier, k -> new ArrayList<>());
                            for (com.google.gson.JsonElement e : arr) {
                                String textureName = e.getAsString();
                                // Structure textures sit directly in the species folder, with no
                                // palettes segment, unlike colour-locus entries.
                                resList.add(ResourceLocation.fromNamespaceAndPath("bookofdragons",
                                        "textures/entity/dragon/genetics/" + speciesId + "/" + textureName + ".png"));
                            }
                        }
                        PalettePoolRegistry.register(speciesId, locusName, existingPoolMap);
                    }
                }
            }
        }
    }

    private static ModifierConfig parseModifierWeights(com.google.gson.JsonObject weights) {
        Map<String, Integer> map = new HashMap<>();
        // Named keys win over m1..m4, which in turn fall back to 40/30/20/10: {"RARE":5,"m1":50}
        // gives m1=50, m2=30, m3=5, m4=10.
        int w1 = weights.has("COMMON") ? weights.get("COMMON").getAsInt() : GsonHelper.m_13824_(weights, "m1", 40);
        int w2 = weights.has("UNCOMMON") ? weights.get("UNCOMMON").getAsInt() : GsonHelper.m_13824_(weights, "m2", 30);
        int w3 = weights.has("RARE") ? weights.get("RARE").getAsInt() : GsonHelper.m_13824_(weights, "m3", 20);
        int w4 = weights.has("VERY_RARE") ? weights.get("VERY_RARE").getAsInt() : GsonHelper.m_13824_(weights, "m4", 10);

        // Stored under m1..m4 whichever spelling the JSON used.
        map.put("m1", w1);
        map.put("m2", w2);
        map.put("m3", w3);
        map.put("m4", w4);
        return ModifierConfig.fromMap(map);
    }
    
    public static LinkRule parseLinkRule(com.google.gson.JsonObject ruleObj) {
        com.google.gson.JsonObject modeWeightsObj = GsonHelper.m_13930_(ruleObj, "mode_weights");
        Map<LinkRule.Mode, Integer> modeWeights = new EnumMap<>(LinkRule.Mode.class);
        // Modes missing from mode_weights get weight 0; other keys in that object are not read.
        modeWeights.put(LinkRule.Mode.SAME, GsonHelper.m_13824_(modeWeightsObj, "SAME", 0));
        modeWeights.put(LinkRule.Mode.SIMILAR, GsonHelper.m_13824_(modeWeightsObj, "SIMILAR", 0));
        modeWeights.put(LinkRule.Mode.NONE, GsonHelper.m_13824_(modeWeightsObj, "NONE", 0));

        com.google.gson.JsonObject tierWeightsObj = GsonHelper.m_13930_(ruleObj, "tier_weights");
        Map<Integer, Integer> tierWeights = new HashMap<>();
        for (Map.Entry<String, com.google.gson.JsonElement> tierEntry : tierWeightsObj.entrySet()) {
            // Keys must be integer strings or parseInt throws; {"1":60,"2":40} becomes {1=60,
            // 2=40}.
            int tier = Integer.parseInt(tierEntry.getKey());
            int weight = tierEntry.getValue().getAsInt();
            tierWeights.put(tier, weight);
        }

        return new LinkRule(modeWeights, tierWeights);
    }

    /**
     * Parses the `palette_taxonomy` block and registers each entry into
     * {@link PaletteTaxonomyRegistry}.
     */
    public static int parsePaletteTaxonomy(String speciesId, com.google.gson.JsonObject taxonomy) {
        // Counts each entry registered, including a palette name seen again in a later layer.
        int count = 0;
        for (Map.Entry<String, com.google.gson.JsonElement> paletteEntry : taxonomy.entrySet()) {
            String paletteName = paletteEntry.getKey();
            com.google.gson.JsonObject coord = paletteEntry.getValue().getAsJsonObject();

            // primary is read as a string and sat, temp and light as integers, together forming
            // the palette's coordinate.
            String primary = GsonHelper.m_13906_(coord, "primary");
            int sat = GsonHelper.m_13927_(coord, "sat");
            int temp = GsonHelper.m_13927_(coord, "temp");
            int light = GsonHelper.m_13927_(coord, "light");

            ResourceLocation paletteId = ResourceLocation.fromNamespaceAndPath(
                    "bookofdragons",
                    "textures/entity/dragon/genetics/" + speciesId + "/palettes/" + paletteName + ".png"
            );

            PaletteTaxonomyRegistry.register(paletteId, new PaletteCoord(primary, sat, temp, light));
            // The returned count is per call, that is per layer, not a species total.
            count++;
        }
        return count;
    }
}
