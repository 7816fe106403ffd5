package net.lannefen.bookofdragons.client.gui.book.data;

import net.lannefen.bookofdragons.config.RoostConfig;
import net.lannefen.bookofdragons.entity.data.DragonType;
import net.minecraft.resources.ResourceLocation;

/**
 * Enum defining habitat/biome type icons used in Book of Dragons
 * Used to show where dragons live
 */
public enum HabitatIcon {
    MOUNTAIN("overlayhabitatmountain"),
    PLAINS("overlayhabitatplains"),
    SWAMP("overlayhabitatswamp"),
    /**
     * CAVE and BARRENS share a texture, so they look the same when drawn.
     */
    CAVE("overlayhabitatbarrens"),    // No distinct cave texture; rendered as barrens-style rock gray.
    BARRENS("overlayhabitatbarrens"), // Dry terrain
    UNKNOWN("overlayhabitat");        // Fallback

    /** Icon canvas size in pixels. */
    public static final int SIZE = 62;

    private final String textureName;

    HabitatIcon(String textureName) {
        this.textureName = textureName;
    }

    /**
     * Get the ResourceLocation for this icon's texture
     * @return ResourceLocation pointing to the texture file
     */
    public ResourceLocation getTexture() {
        return new ResourceLocation("bookofdragons", "textures/gui/book/" + textureName + ".png");
    }

    /**
     * Resolve the habitat icon for a dragon species by finding where it's most
     * prominent in the roost config's archetype weighted lists.
     *
     * Lookup order:
     *   1. Iterate every archetype in the roost config
     *   2. Find entries where dragon matches (case-insensitive)
     *   3. Pick the highest-weight occurrence; tie goes to alphabetically first archetype
     *   4. Map the winning archetype name to its HabitatIcon enum
     *
     * Returns UNKNOWN if the dragon isn't in any archetype.
     */
    public static HabitatIcon forDragon(DragonType type) {
        String lookFor = type.getSerializedName();
        String bestArchetype = null;
        // Starting at -1 lets the first match win even when its weight is 0.
        int bestWeight = -1;

        for (String archetype : RoostConfig.getAllArchetypes()) {
            for (RoostConfig.DragonEntry entry : RoostConfig.getWeightedDragons(archetype)) {
                // The match ignores case, so config entries may be written in any case.
                if (!entry.dragon.equalsIgnoreCase(lookFor)) continue;
                if (entry.weight > bestWeight
                        || (entry.weight == bestWeight && (bestArchetype == null || archetype.compareTo(bestArchetype) < 0))) {
                    bestWeight = entry.weight;
                    bestArchetype = archetype;
                }
            }
        }
        if (bestArchetype == null) return UNKNOWN;
        return fromArchetype(bestArchetype);
    }

    /** Map archetype name (glade, wetland, cliff, cave, barrens) to a HabitatIcon. */
    private static HabitatIcon fromArchetype(String archetype) {
        // Names are lower-cased first, so config archetypes match these cases in any case;
        // unlisted names give UNKNOWN.
        return switch (archetype.toLowerCase()) {
            case "glade"   -> PLAINS;
            case "wetland" -> SWAMP;
            case "cliff"   -> MOUNTAIN;
            case "cave"    -> CAVE;
            case "barrens" -> BARRENS;
            default        -> UNKNOWN;
        };
    }
}
