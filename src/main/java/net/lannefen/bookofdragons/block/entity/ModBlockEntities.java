/*
 * Queues one block entity type under the "bookofdragons" namespace, linking
 * RoostControllerBlockEntity to the roost controller block from ModBlocks.
 */
package net.lannefen.bookofdragons.block.entity;

import net.lannefen.bookofdragons.block.ModBlocks;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class ModBlockEntities {
    public static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITIES = DeferredRegister.create(ForgeRegistries.BLOCK_ENTITY_TYPES, "bookofdragons");

    /**
     * ModBlocks.ROOST_CONTROLLER.get() runs inside the supplier, so it is resolved only when this
     * type is built, after the block has been registered.
     */
    public static final RegistryObject<BlockEntityType<RoostControllerBlockEntity>> ROOST_CONTROLLER_ENTITY =
            BLOCK_ENTITIES.register("roost_controller_entity", () -> BlockEntityType.Builder.m_155273_(
                    RoostControllerBlockEntity::new, ModBlocks.ROOST_CONTROLLER.get()).m_58966_(null));


    /**
     * Must be called with the mod's bus, or the block entity type is never created.
     */
    public static void register(IEventBus eventBus){
        BLOCK_ENTITIES.register(eventBus);
    }
}
