/*
 * Registers a point of interest tied to the viking anvil block and a hooligan profession that
 * claims that point as its job site. The register method must be handed the mod event bus so both
 * deferred registers fire.
 */
package net.lannefen.bookofdragons.villager;

import com.google.common.collect.ImmutableSet;

import net.lannefen.bookofdragons.block.ModBlocks;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.ai.village.poi.PoiType;
import net.minecraft.world.entity.npc.VillagerProfession;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class ModVillagers {
    public static final DeferredRegister<PoiType> POI_TYPES =
            DeferredRegister.create(ForgeRegistries.POI_TYPES, "bookofdragons");
    public static final DeferredRegister<VillagerProfession> VILLAGER_PROFESSIONS =
            DeferredRegister.create(ForgeRegistries.VILLAGER_PROFESSIONS, "bookofdragons");

    /**
     * The supplier reads the anvil's block states only when the registry event runs, so the blocks
     * must already be registered. The two 1s are the point's ticket count and search range.
     */
    public static final RegistryObject<PoiType> VIKING_POI = POI_TYPES.register("viking_poi",
            () -> new PoiType(ImmutableSet.copyOf(ModBlocks.VIKING_ANVIL.get().m_49965_().m_61056_()),
                    1, 1));

    /**
     * Both job-site predicates accept only the viking point of interest, looked up each time they
     * are tested. The requested-item and secondary-block sets are empty.
     */
    public static final RegistryObject<VillagerProfession> HOOLIGAN = VILLAGER_PROFESSIONS.register("hooligan",
            () -> new VillagerProfession("hooligan", x -> x.get() == VIKING_POI.get(), x -> x.get() == VIKING_POI.get(),
                    ImmutableSet.of(), ImmutableSet.of(), SoundEvents.f_12575_));

    public static void register(IEventBus eventBus) {
        POI_TYPES.register(eventBus);
        VILLAGER_PROFESSIONS.register(eventBus);
    }
}
