package net.lannefen.bookofdragons.genetics;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;

/**
 * Static registry mapping (speciesId, channelId) to tier-to-palette pool maps.
 * Biome-specific overrides are stored separately and take precedence during resolve.
 */
public final class PalettePoolRegistry {

    private PalettePoolRegistry() {}

    // speciesId -> channelId -> (tierId -> [palette_ids])
    private static final Map<String, Map<String, Map<String, List<ResourceLocation>>>> BASE_POOLS = new HashMap<>();

    // speciesId -> channelId -> list of biome overrides (first match wins)
    private static final Map<String, Map<String, List<BiomeOverride>>> BIOME_OVERRIDES = new HashMap<>();

    // Hash lookup: hashCode of the location string -> palette ResourceLocation
    private static final Map<Integer, ResourceLocation> HASH_LOOKUP = new HashMap<>();

    public static void register(String speciesId, String channelId, Map<String, List<ResourceLocation>> tierToPalettes) {
        // Species and channel ids are lowercased here and in resolve and getPoolMap, so lookups
        // ignore case; palette ids and tier keys keep their case.
        BASE_POOLS.computeIfAbsent(speciesId.toLowerCase(), k -> new HashMap<>())
                .put(channelId.toLowerCase(), tierToPalettes);
        // Every palette in the pool is indexed by hash so a stored hash can later be turned back
        // into its ResourceLocation through getByHash.
        for (List<ResourceLocation> palettes : tierToPalettes.values()) {
            for (ResourceLocation rl : palettes) {
                registerHash(rl);
            }
        }
    }

    public static void registerBiomeOverride(String speciesId, String channelId,
                                              Map<String, List<ResourceLocation>> tierToPalettes,
                                              Set<ResourceLocation> biomeIds) {
        // Overrides are appended, never replaced, so resolve checks them in registration order and
        // the first one listing the biome wins.
        BIOME_OVERRIDES.computeIfAbsent(speciesId.toLowerCase(), k -> new HashMap<>())
                .computeIfAbsent(channelId.toLowerCase(), k -> new ArrayList<>())
                .add(new BiomeOverride(biomeIds, tierToPalettes));
        for (List<ResourceLocation> palettes : tierToPalettes.values()) {
            for (ResourceLocation rl : palettes) {
                registerHash(rl);
            }
        }
    }

    /**
     * Two palettes whose strings share a hashCode collide here; the later registration replaces
     * the earlier one in the lookup.
     */
    public static void registerHash(ResourceLocation location) {
        if (location != null) {
            HASH_LOOKUP.put(location.toString().hashCode(), location);
        }
    }

    /**
     * Returns null for a hash that was never registered or was removed by clear.
     */
    public static ResourceLocation getByHash(int hash) {
        return HASH_LOOKUP.get(hash);
    }

    /**
     * Resolve the palette pool for a given species+channel, checking biome overrides first.
     * Returns the tier-to-palettes map, or empty if not found.
     */
    public static Map<String, List<ResourceLocation>> resolve(String speciesId, String channelId,
                                                               ResourceLocation currentBiomeId) {
        // Lowercasing must match register, otherwise mixed-case ids would miss their pools.
        String species = speciesId.toLowerCase();
        String channel = channelId.toLowerCase();

        // Check biome overrides first
        if (currentBiomeId != null) {
            Map<String, List<BiomeOverride>> speciesOverrides = BIOME_OVERRIDES.get(species);
            if (speciesOverrides != null) {
                List<BiomeOverride> overrides = speciesOverrides.get(channel);
                if (overrides != null) {
                    for (BiomeOverride override : overrides) {
                        // An override wins only on an exact biome id match; with a null biome the
                        // overrides are skipped entirely.
                        if (override.biomeIds.contains(currentBiomeId)) {
                            // The registered map itself is returned, not a copy, so callers that
                            // modify it change the registry.
                            return override.tierToPalettes;
                        }
                    }
                }
            }
        }

        // Fall back to base pool
        Map<String, Map<String, List<ResourceLocation>>> speciesPools = BASE_POOLS.get(species);
        if (speciesPools != null) {
            Map<String, List<ResourceLocation>> pool = speciesPools.get(channel);
            if (pool != null) {
                return pool;
            }
        }

        // An empty map rather than null, so callers can pass the result straight to drawFromPool.
        return Collections.emptyMap();
    }



    /**
     * Get the raw pool map for a species+channel without biome override resolution.
     */
    public static Map<String, List<ResourceLocation>> getPoolMap(String speciesId, String channelId) {
        String species = speciesId.toLowerCase();
        String channel = channelId.toLowerCase();
        Map<String, Map<String, List<ResourceLocation>>> speciesPools = BASE_POOLS.get(species);
        if (speciesPools != null) {
            // Unlike resolve, this can return null when either the species or the channel is
            // unknown.
            return speciesPools.get(channel);
        }
        return null;
    }

    /**
     * Random draw from a pool map's tier bucket (falls back to the first non-empty tier,
     * from very_rare down to common).
     * Returns null if the pool is entirely empty.
     */
    public static ResourceLocation drawFromPool(Map<String, List<ResourceLocation>> pool, String tier,
                                                 RandomSource random) {
        // The pool must not be null; an unknown tier or a null tier key simply falls through to
        // the fallback order.
        List<ResourceLocation> palettes = pool.get(tier);
        if (palettes != null && !palettes.isEmpty()) {
            // Draws a uniform index in [0, size); with three palettes each has a one in three
            // chance.
            return palettes.get(random.m_188503_(palettes.size()));
        }
        // Tier fallback: try tiers from rarest to most common
        String[] fallbackOrder = { "very_rare", "rare", "uncommon", "common" };
        // The fallback starts at the rarest tier, so a missing common bucket can yield a very_rare
        // palette.
        for (String fallback : fallbackOrder) {
            palettes = pool.get(fallback);
            if (palettes != null && !palettes.isEmpty()) {
                return palettes.get(random.m_188503_(palettes.size()));
            }
        }
        return null;
    }

    /**
     * All three maps are wiped together so the hash index never outlives the pools it was built
     * from.
     */
    public static void clear() {
        BASE_POOLS.clear();
        BIOME_OVERRIDES.clear();
        HASH_LOOKUP.clear();
    }

    private static class BiomeOverride {
        final Set<ResourceLocation> biomeIds;
        final Map<String, List<ResourceLocation>> tierToPalettes;

        BiomeOverride(Set<ResourceLocation> biomeIds, Map<String, List<ResourceLocation>> tierToPalettes) {
            this.biomeIds = biomeIds;
            this.tierToPalettes = tierToPalettes;
        }
    }
}
