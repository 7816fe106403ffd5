package net.lannefen.bookofdragons.client.gui.book.data;

import net.lannefen.bookofdragons.entity.data.DragonType;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.biome.Biome;

/**
 * Data record for a dragon species entry in the Book of Dragons.
 *
 * @param type              Species enum value
 * @param iconTexture       Icon texture for the species
 * @param description       Flavour / lore text
 * @param diet              Dietary requirements text
 * @param habitat           Preferred biome / weather text
 * @param combatInfo        Combat behaviour summary
 * @param roostBiomes       Biome tag that can spawn this species
 * @param hatchingCondition Human-readable egg-hatching requirement
 */
public record DragonBookEntry(
        DragonType type,
        ResourceLocation iconTexture,
        Component description,
        Component diet,
        Component habitat,
        Component combatInfo,
        TagKey<Biome> roostBiomes,
        Component hatchingCondition
) {
    /** Convenience: species-specific display name from translation key. */
    public Component getDisplayName() {
        // The key is "entity.bookofdragons." plus the lower-cased enum constant name, so renaming
        // a DragonType constant changes which translation is looked up.
        return Component.m_237115_("entity.bookofdragons." + type.getSerializedName());
    }
}
