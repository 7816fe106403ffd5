package net.lannefen.bookofdragons.genetics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import net.minecraft.resources.ResourceLocation;

/**
 * Global registry mapping palette ResourceLocations to their PaletteCoordinates
 * in the taxonomic hierarchy.
 *
 * Key absent = palette has no classify declaration.
 */
public final class PaletteTaxonomyRegistry {

    private PaletteTaxonomyRegistry() {}

    private static final Map<ResourceLocation, PaletteCoord> REGISTRY = new HashMap<>();

    /**
     * A second registration for the same palette replaces its coordinate.
     */
    public static void register(ResourceLocation paletteId, PaletteCoord coord) {
        REGISTRY.put(paletteId, coord);
    }

    public static PaletteCoord get(ResourceLocation paletteId) {
        return REGISTRY.get(paletteId);
    }

    /**
     * Get tier distance between two palettes, or -1 if either has no taxonomy declaration.
     */
    public static int distanceTier(ResourceLocation a, ResourceLocation b) {
        PaletteCoord coordA = REGISTRY.get(a);
        PaletteCoord coordB = REGISTRY.get(b);
        // -1 means "unknown", which callers must tell apart from a real distance of 0.
        if (coordA == null || coordB == null) return -1;
        return coordA.tierDistance(coordB);
    }

    /**
     * Group candidate palettes by tier distance from an anchor.
     * Returns a TreeMap from tier distance to list of palette IDs at that distance.
     * Palettes with no declaration (or a missing anchor) are assigned Integer.MAX_VALUE
     * and are always included.
     *
     * @param candidates the pool to group
     * @param anchorId the anchor palette to measure distance from
     * @param maxTier maximum tier distance to include (negative = include all)
     */
    public static TreeMap<Integer, List<ResourceLocation>> findCandidatesByTier(
            List<ResourceLocation> candidates, ResourceLocation anchorId, int maxTier) {
        // A missing anchor sends every candidate to the Integer.MAX_VALUE bucket.
        PaletteCoord anchor = REGISTRY.get(anchorId);
        TreeMap<Integer, List<ResourceLocation>> buckets = new TreeMap<>();

        for (ResourceLocation candidate : candidates) {
            PaletteCoord coord = REGISTRY.get(candidate);
            int tier;
            // The MAX_VALUE sentinel makes unclassified palettes sort last in the TreeMap.
            if (anchor == null || coord == null) {
                tier = Integer.MAX_VALUE;
            } else {
                tier = anchor.tierDistance(coord);
            }

            // Unclassified palettes are exempt from the maxTier cut, so they survive even maxTier
            // 0; a negative maxTier disables the cut.
            if (maxTier >= 0 && tier > maxTier && tier != Integer.MAX_VALUE) {
                continue;
            }

            // Duplicate candidates are kept, each adding another entry to its bucket.
            buckets.computeIfAbsent(tier, k -> new ArrayList<>()).add(candidate);
        }

        return buckets;
    }

    public static void clear() {
        REGISTRY.clear();
    }

    public static int size() {
        return REGISTRY.size();
    }
}
