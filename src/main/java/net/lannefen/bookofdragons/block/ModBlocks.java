/*
 * Declares the mod's blocks under the "bookofdragons" namespace and queues them on a Forge
 * DeferredRegister, so each block is built by its supplier only when the registry event fires
 * after register has been called. Only the anvil also gets a BlockItem, queued on ModItems.ITEMS
 * through registerBlockWithItem. The seven scale piles and the roost controller are registered on
 * BLOCKS alone. Each scale pile is handed the ModItems entry for its scale type and resolves it
 * only when it needs the item.
 */
package net.lannefen.bookofdragons.block;

import java.util.function.Supplier;

import net.lannefen.bookofdragons.block.custom.PlaceableDragonScaleBlock;
import net.lannefen.bookofdragons.block.custom.RoostControllerBlock;
import net.lannefen.bookofdragons.block.custom.VikingAnvilBlock;
import net.lannefen.bookofdragons.item.ModItems;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class ModBlocks {
    /**
     * Holds every block entry of this class. Each entry is only a RegistryObject handle until this
     * register is attached to the bus in register.
     */
    public static final DeferredRegister<Block> BLOCKS =
            DeferredRegister.create(ForgeRegistries.BLOCKS, "bookofdragons");

    /**
     * Goes through registerBlockWithItem, so this is the only block here that also gets a
     * BlockItem, under the same name "viking_anvil".
     */
    public static final RegistryObject<Block> VIKING_ANVIL = registerBlockWithItem("viking_anvil",
            () -> new VikingAnvilBlock(BlockBehaviour.Properties.m_284310_()
                    .m_60913_(5.0f, 1200.0f).m_60999_().m_60918_(SoundType.f_56749_).m_60955_()));

    /**
     * This pile keeps ModItems.NIGHTFURY_SCALES as the only item that can grow it. The six entries
     * below repeat the same properties and differ only in name and linked scale item.
     */
    public static final RegistryObject<Block> PLACEABLE_NIGHTFURY_SCALES = BLOCKS.register("placeable_nightfury_scales",
            () -> new PlaceableDragonScaleBlock(
                    BlockBehaviour.Properties.m_284310_()
                            .m_60966_()
                            .m_60918_(SoundType.f_56745_)
                            .m_60910_()
                            .m_60955_(),
                    ModItems.NIGHTFURY_SCALES)
    );
    public static final RegistryObject<Block> PLACEABLE_NADDER_SCALES = BLOCKS.register("placeable_nadder_scales",
            () -> new PlaceableDragonScaleBlock(
                    BlockBehaviour.Properties.m_284310_()
                            .m_60966_()
                            .m_60918_(SoundType.f_56745_)
                            .m_60910_()
                            .m_60955_(),
                    ModItems.DEADLYNADDER_SCALES)
    );
    public static final RegistryObject<Block> PLACEABLE_NIGHTMARE_SCALES = BLOCKS.register("placeable_nightmare_scales",
            () -> new PlaceableDragonScaleBlock(
                    BlockBehaviour.Properties.m_284310_()
                            .m_60966_()
                            .m_60918_(SoundType.f_56745_)
                            .m_60910_()
                            .m_60955_(),
                    ModItems.MONSTROUSNIGHTMARE_SCALES)
    );
    public static final RegistryObject<Block> PLACEABLE_GRONCKLE_SCALES = BLOCKS.register("placeable_gronckle_scales",
            () -> new PlaceableDragonScaleBlock(
                    BlockBehaviour.Properties.m_284310_()
                            .m_60966_()
                            .m_60918_(SoundType.f_56745_)
                            .m_60910_()
                            .m_60955_(),
                    ModItems.GRONCKLE_SCALES)
    );
    public static final RegistryObject<Block> PLACEABLE_ZIPPLEBACK_SCALES = BLOCKS.register("placeable_zippleback_scales",
            () -> new PlaceableDragonScaleBlock(
                    BlockBehaviour.Properties.m_284310_()
                            .m_60966_()
                            .m_60918_(SoundType.f_56745_)
                            .m_60910_()
                            .m_60955_(),
                    ModItems.ZIPPLEBACK_SCALES)
    );
    public static final RegistryObject<Block> PLACEABLE_SKRILL_SCALES = BLOCKS.register("placeable_skrill_scales",
            () -> new PlaceableDragonScaleBlock(
                    BlockBehaviour.Properties.m_284310_()
                            .m_60966_()
                            .m_60918_(SoundType.f_56745_)
                            .m_60910_()
                            .m_60955_(),
                    ModItems.SKRILL_SCALES)
    );
    public static final RegistryObject<Block> PLACEABLE_WHISPERINGDEATH_SCALES = BLOCKS.register("placeable_whisperingdeath_scales",
            () -> new PlaceableDragonScaleBlock(
                    BlockBehaviour.Properties.m_284310_()
                            .m_60966_()
                            .m_60918_(SoundType.f_56745_)
                            .m_60910_()
                            .m_60955_(),
                    ModItems.WHISPERINGDEATH_SCALES)
    );

    /**
     * Registered without a BlockItem. ModBlockEntities builds its block entity type from this
     * entry, so that type's supplier needs this block to exist already.
     */
    public static final RegistryObject<Block> ROOST_CONTROLLER = BLOCKS.register("roost_controller",
            () -> new RoostControllerBlock(BlockBehaviour.Properties.m_284310_()
                    .m_60913_(-1.0f, 3600000f).m_60910_().m_60955_().m_222994_()));

    /**
     * Registers the block and a BlockItem under one name, and returns the block handle so a field
     * can hold it.
     */
    private static <T extends Block> RegistryObject<T> registerBlockWithItem(String name, Supplier<T> block) {
        RegistryObject<T> toReturn = BLOCKS.register(name, block);
        // toReturn.get() sits inside the lambda, so it runs only when the item is created during
        // item registration. Calling it here, before the block is registered, would throw.
        ModItems.ITEMS.register(name, () -> new BlockItem(toReturn.get(), new Item.Properties()));
        return toReturn;
    }

    /**
     * Attaches BLOCKS to the bus; without this call none of these blocks are created. The
     * BlockItem queued by registerBlockWithItem lives on ModItems.ITEMS, which needs its own
     * attachment.
     */
    public static void register(IEventBus eventBus){
        BLOCKS.register(eventBus);
    }
}
