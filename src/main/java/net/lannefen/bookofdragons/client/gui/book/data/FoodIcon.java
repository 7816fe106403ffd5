package net.lannefen.bookofdragons.client.gui.book.data;

import net.lannefen.bookofdragons.entity.data.DragonType;
import net.lannefen.bookofdragons.entity.stats.SpeciesStatProfile;
import net.lannefen.bookofdragons.entity.stats.SpeciesStatRegistry;
import net.minecraft.resources.ResourceLocation;

/**
 * Enum defining food item icons used in the Book of Dragons Database page.
 * Each icon corresponds to a texture file and the natural dimensions of that texture.
 */
public enum FoodIcon {
    /**
     * Width and height are the native pixel size of each texture; the favourite sprites are 52x50
     * and the generic meat and fish sprites 62x62.
     */
    SALMON("overlayfavfoodsalmon", 52, 50),
    CHICKEN("overlayfavfoodchicken", 52, 50),
    COD("overlayfavfoodcod", 52, 50),
    MUTTON("overlayfavfoodmutton", 52, 50),
    BEEF("overlayfavfoodbeef", 52, 50),
    GENERIC_MEAT("overlaygenericfoodmeat", 62, 62),
    GENERIC_FISH("overlaygenericfoodfish", 62, 62),
    GENERIC("overlayfavfood", 52, 50);

    private final String textureName;
    private final int width;
    private final int height;

    FoodIcon(String textureName, int width, int height) {
        this.textureName = textureName;
        this.width = width;
        this.height = height;
    }

    public ResourceLocation getTexture() {
        // Every icon resolves under the bookofdragons namespace in textures/gui/book/.
        return new ResourceLocation("bookofdragons", "textures/gui/book/" + textureName + ".png");
    }

    /** Texture width in pixels. */
    public int getWidth() {
        return width;
    }

    /** Texture height in pixels. */
    public int getHeight() {
        return height;
    }

    /**
     * Map a known item id (e.g. "minecraft:salmon") to its sprite.
     * Unknown ids fall back to filename heuristics via {@code contains}, then the generic sprite.
     */
    private static FoodIcon fromItemId(String itemId) {
        // Exact ids are matched first; cooked and raw variants share a sprite.
        return switch (itemId) {
            case "minecraft:cod", "minecraft:cooked_cod" -> COD;
            case "minecraft:salmon", "minecraft:cooked_salmon" -> SALMON;
            case "minecraft:beef", "minecraft:cooked_beef" -> BEEF;
            // Porkchop has no dedicated sprite and uses the generic meat one.
            case "minecraft:porkchop", "minecraft:cooked_porkchop" -> GENERIC_MEAT;
            case "minecraft:mutton", "minecraft:cooked_mutton" -> MUTTON;
            case "minecraft:chicken", "minecraft:cooked_chicken" -> CHICKEN;
            default -> {
                // Fish words are tested before meat words, so an id containing both gets
                // GENERIC_FISH.
                if (itemId.contains("fish") || itemId.contains("salmon") || itemId.contains("cod")) yield GENERIC_FISH;
                // An id containing "beef" is tested here before the generic meat checks.
                if (itemId.contains("beef")) yield BEEF;
                if (itemId.contains("pork") || itemId.contains("mutton") || itemId.contains("meat")) yield GENERIC_MEAT;
                yield GENERIC;
            }
        };
    }

    /**
     * Resolve the best food icon for a dragon: favorites first, general fallback.
     *
     * Lookup order:
     * 1. Each favorite food item (most-specific sprite)
     * 2. Each general food item
     * 3. Generic sprite
     */
    public static FoodIcon forDragon(DragonType type) {
        // Assumes the registry returns a profile for every species; this method does not check for
        // null.
        SpeciesStatProfile profile = SpeciesStatRegistry.getProfile(type.getSerializedName());

        for (ResourceLocation id : profile.favoriteFoods()) {
            FoodIcon icon = fromItemId(id.toString());
            // GENERIC means no sprite matched, so the loop keeps searching instead of returning
            // it.
            if (icon != GENERIC) return icon;
        }
        for (ResourceLocation id : profile.generalFoods()) {
            // Only the path is checked here, so the namespace is ignored, and "chicken" maps to
            // generic meat rather than CHICKEN.
            String path = id.m_135815_();
            if (path.contains("fish") || path.contains("salmon") || path.contains("cod"))
                return GENERIC_FISH;
            if (path.contains("meat") || path.contains("beef") || path.contains("pork")
                    || path.contains("mutton") || path.contains("chicken"))
                return GENERIC_MEAT;
        }
        // Also reached when both food lists are empty.
        return GENERIC;
    }

    /**
     * Resolve a "general-bucket" icon from the species' general foods only.
     * Differs from {@link #forDragon} by ignoring favorite foods entirely.
     */
    public static FoodIcon generalFoodForDragon(DragonType type) {
        SpeciesStatProfile profile = SpeciesStatRegistry.getProfile(type.getSerializedName());

        for (ResourceLocation id : profile.generalFoods()) {
            String path = id.m_135815_();
            if (path.contains("fish") || path.contains("salmon") || path.contains("cod"))
                return GENERIC_FISH;
            if (path.contains("meat") || path.contains("beef") || path.contains("pork")
                    || path.contains("mutton") || path.contains("chicken"))
                return GENERIC_MEAT;
        }
        return GENERIC;
    }
}
