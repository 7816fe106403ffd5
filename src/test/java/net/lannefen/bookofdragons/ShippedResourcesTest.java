/*
 * Boots the mod and reads each shipped data set back through its loader: roost weights for six
 * archetypes, the variants and attack of each species, four named attacks, and a translation for
 * every mod item and entity type.
 */
package net.lannefen.bookofdragons;

import net.lannefen.bookofdragons.config.RoostConfig;
import net.lannefen.bookofdragons.entity.ModEntities;
import net.lannefen.bookofdragons.entity.component.ranged.data.DragonAttackManager;
import net.lannefen.bookofdragons.entity.data.DragonVariantConfig;
import net.lannefen.bookofdragons.entity.stats.SpeciesStatRegistry;
import net.lannefen.bookofdragons.item.ModItems;
import net.minecraft.locale.Language;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraftforge.registries.RegistryObject;
import org.junit.jupiter.api.Test;
import standin.GameHost;

import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

/** Every shipped data file and default, read through the mod's own loaders at the start. */
class ShippedResourcesTest {

    @Test
    void everyShippedFileIsReadByItsLoader() {
        GameHost.boot();
        for (String archetype : List.of("cliff", "strike", "cave", "glade", "wetland", "barrens")) {
            // Each archetype name must yield a non-empty weighted dragon list.
            assertFalse(RoostConfig.getWeightedDragons(archetype).isEmpty(), archetype);
        }
        for (String species : ModStartTest.SPECIES) {
            assertTrue(DragonVariantConfig.getVariantCount(species) > 1, species);
            // The attack id comes from the species' stat profile, so this links the stat data to
            // the attack data. A renamed attack file breaks it here.
            ResourceLocation attack = SpeciesStatRegistry.getProfile(species).attackId();
            assertNotNull(DragonAttackManager.getInstance().getAttack(attack), species + " " + attack);
        }
        for (String id : List.of("standard_fire", "gas_breath", "gas_ignition", "water_wave")) {
            assertNotNull(DragonAttackManager.getInstance().getAttack(new ResourceLocation("bookofdragons", id)), id);
        }
        Language lang = Language.getInstance();
        for (RegistryObject<Item> item : ModItems.ITEMS.getEntries()) {
            String key = item.get().m_5524_();
            // A lookup result equal to the key itself means no translation was found for it.
            assertNotEquals(key, lang.m_6834_(key));
        }
        for (RegistryObject<?> type : ModEntities.ENTITY_TYPES.getEntries()) {
            // Entity keys are built as entity.<namespace>.<path> from each registered id.
            String key = "entity." + type.getId().m_135827_() + "." + type.getId().m_135815_();
            assertNotEquals(key, lang.m_6834_(key));
        }
    }
}
