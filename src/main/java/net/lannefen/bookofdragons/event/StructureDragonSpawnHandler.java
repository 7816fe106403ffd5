/*
 * On every finalize-spawn, a DragonBase spawned with the STRUCTURE type gets a variant drawn from
 * DragonVariantConfig's weights for its type's serialized name, using the dragon's own random
 * source. Dragons from any other spawn type keep the variant they already had, and non-dragon mobs
 * are ignored.
 */
package net.lannefen.bookofdragons.event;

import com.mojang.logging.LogUtils;

import net.lannefen.bookofdragons.entity.base.dragon.DragonBase;
import net.lannefen.bookofdragons.entity.data.DragonVariantConfig;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraftforge.event.entity.living.MobSpawnEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.slf4j.Logger;

/**
 * Randomizes structure-spawned dragon variants.
 * Picks a weighted variant from {@code DragonVariantConfig} per dragon type.
 */
@Mod.EventBusSubscriber(modid = "bookofdragons", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class StructureDragonSpawnHandler {
    private static final Logger LOGGER = LogUtils.getLogger();

    @SubscribeEvent
    public static void onDragonFinalizeSpawn(MobSpawnEvent.FinalizeSpawn pEvent) {
        if (!(pEvent.getEntity() instanceof DragonBase dragon)) return;

        if (pEvent.getSpawnType() == MobSpawnType.STRUCTURE) {
            LOGGER.info("Structure-spawned dragon detected: {}", dragon.getDragonType());
            String dragonTypeName = dragon.getDragonType().getSerializedName();
            int randomVariant = DragonVariantConfig.selectWeightedVariant(
                    dragonTypeName, dragon.m_217043_());
            // The variant is set during finalizing, before the dragon finishes joining the level.
            dragon.setVariant(randomVariant);
            LOGGER.info("Randomized dragon variant to: {}", randomVariant);
        }
    }
}
