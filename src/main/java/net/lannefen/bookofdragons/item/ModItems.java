/*
 * Declares every item in the mod with a deferred register and keeps a table from dragon type to
 * egg item. Each item is built inside a supplier, so constructors run when Forge registers items,
 * not when this class loads. Any block needed by a scale item is therefore fetched at that time.
 * register hands the deferred register to the event bus and then fills the egg table.
 * getEggItemForType reads that table, so lookups depend on register having run first.
 */
package net.lannefen.bookofdragons.item;

import java.util.EnumMap;
import java.util.Map;

import net.lannefen.bookofdragons.block.ModBlocks;
import net.lannefen.bookofdragons.entity.data.DragonType;
import net.lannefen.bookofdragons.item.custom.BookOfDragonsItem;
import net.lannefen.bookofdragons.item.custom.DragonDebugTameStick;
import net.lannefen.bookofdragons.item.custom.DragonDiggingDebugStickItem;
import net.lannefen.bookofdragons.item.custom.DragonMoodDebugStick;
import net.lannefen.bookofdragons.item.custom.DragonPathfindingDebugStickItem;
import net.lannefen.bookofdragons.item.custom.DragonEggItem;
import net.lannefen.bookofdragons.item.custom.DragonRoostMapItem;
import net.lannefen.bookofdragons.item.custom.DragonWhistleItem;
import net.lannefen.bookofdragons.item.custom.FireproofScalemailItem;
import net.lannefen.bookofdragons.item.custom.PlaceableFireproofScalesItem;
import net.lannefen.bookofdragons.item.custom.RattlestaffItem;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class ModItems {
    /**
     * Every id registered below is placed under the bookofdragons namespace.
     */
    public static final DeferredRegister<Item> ITEMS = DeferredRegister.create(ForgeRegistries.ITEMS, "bookofdragons");


    /**
     * The only item here built with default properties and no m_41487_ call.
     */
    public static final RegistryObject<Item> RATTLE_STAFF = ITEMS.register("rattlestaff",
            () -> new RattlestaffItem(new Item.Properties()));

    public static final RegistryObject<Item> DRAGON_WHISTLE = ITEMS.register("dragon_whistle",
            () -> new DragonWhistleItem(new Item.Properties().m_41487_(1)));

    public static final RegistryObject<Item> BOOK_OF_DRAGONS = ITEMS.register("book_of_dragons",
            () -> new BookOfDragonsItem(new Item.Properties().m_41487_(1).m_41486_()));

    /**
     * The four debug items are registered like the others but are not added to the creative tab.
     */
    public static final RegistryObject<Item> DEBUG_TAME_STICK = ITEMS.register("debug_tame_stick",
            () -> new DragonDebugTameStick(new Item.Properties().m_41487_(1)));
    public static final RegistryObject<Item> DEBUG_DIGGING_STICK = ITEMS.register("debug_digging_stick",
            () -> new DragonDiggingDebugStickItem(new Item.Properties().m_41487_(1)));
    public static final RegistryObject<Item> DEBUG_MOOD_STICK = ITEMS.register("debug_mood_stick",
            () -> new DragonMoodDebugStick(new Item.Properties().m_41487_(1)));
    public static final RegistryObject<Item> DEBUG_PATHFINDING_STICK = ITEMS.register("debug_pathfinding_stick",
            () -> new DragonPathfindingDebugStickItem(new Item.Properties().m_41487_(1)));

    public static final RegistryObject<Item> CLIFF_ROOST_MAP = ITEMS.register("cliff_roost_map",
            () -> new DragonRoostMapItem(TagKey.m_203882_(Registries.f_256944_, new ResourceLocation("bookofdragons", "roost_cliff")),
                    "Cliff Roost", 0x708090,
                    new Item.Properties().m_41487_(1)));

    /**
     * Registered like the other roost maps but left out of the creative tab's list.
     */
    public static final RegistryObject<Item> STRIKE_ROOST_MAP = ITEMS.register("strike_roost_map",
            () -> new DragonRoostMapItem(TagKey.m_203882_(Registries.f_256944_, new ResourceLocation("bookofdragons", "roost_strike")),
                    "Strike Roost", 0x483D8B,
                    new Item.Properties().m_41487_(1)));

    public static final RegistryObject<Item> CAVE_ROOST_MAP = ITEMS.register("cave_roost_map",
            () -> new DragonRoostMapItem(TagKey.m_203882_(Registries.f_256944_, new ResourceLocation("bookofdragons", "roost_cave")),
                    "Cave Roost", 0x8B4513,
                    new Item.Properties().m_41487_(1)));

    public static final RegistryObject<Item> GLADE_ROOST_MAP = ITEMS.register("glade_roost_map",
            () -> new DragonRoostMapItem(TagKey.m_203882_(Registries.f_256944_, new ResourceLocation("bookofdragons", "roost_glade")),
                    "Glade Roost", 0x228B22,
                    new Item.Properties().m_41487_(1)));

    public static final RegistryObject<Item> WETLAND_ROOST_MAP = ITEMS.register("wetland_roost_map",
            () -> new DragonRoostMapItem(TagKey.m_203882_(Registries.f_256944_, new ResourceLocation("bookofdragons", "roost_wetland")),
                    "Wetland Roost", 0x2E8B57,
                    new Item.Properties().m_41487_(1)));

    public static final RegistryObject<Item> BARRENS_ROOST_MAP = ITEMS.register("barrens_roost_map",
            () -> new DragonRoostMapItem(TagKey.m_203882_(Registries.f_256944_, new ResourceLocation("bookofdragons", "roost_barrens")),
                    "Barrens Roost", 0xFF4500,
                    new Item.Properties().m_41487_(1)));

    public static final RegistryObject<Item> NIGHTFURY_SCALES = ITEMS.register("nightfury_scales",
            () -> new PlaceableFireproofScalesItem((Block) ModBlocks.PLACEABLE_NIGHTFURY_SCALES.get(),
                    new Item.Properties().m_41487_(64).m_41486_(),
                    "Night Fury", 0x2C2C2C));

    public static final RegistryObject<Item> DEADLYNADDER_SCALES = ITEMS.register("deadlynadder_scales",
            () -> new PlaceableFireproofScalesItem((Block) ModBlocks.PLACEABLE_NADDER_SCALES.get(),
                    new Item.Properties().m_41487_(64).m_41486_(),
                    "Deadly Nadder", 0xFFD700));

    public static final RegistryObject<Item> MONSTROUSNIGHTMARE_SCALES = ITEMS.register("monstrousnightmare_scales",
            () -> new PlaceableFireproofScalesItem((Block) ModBlocks.PLACEABLE_NIGHTMARE_SCALES.get(),
                    new Item.Properties().m_41487_(64).m_41486_(),
                    "Monstrous Nightmare", 0xFF4500));

    public static final RegistryObject<Item> GRONCKLE_SCALES = ITEMS.register("gronckle_scales",
            () -> new PlaceableFireproofScalesItem((Block) ModBlocks.PLACEABLE_GRONCKLE_SCALES.get(),
                    new Item.Properties().m_41487_(64).m_41486_(),
                    "Gronckle", 0x8B4513));

    /**
     * The registry id "hiddeouszippleback_scales" differs from the field name. Saves and data
     * files refer to the id, so changing this string changes which item they resolve to.
     */
    public static final RegistryObject<Item> ZIPPLEBACK_SCALES = ITEMS.register("hiddeouszippleback_scales",
            () -> new PlaceableFireproofScalesItem((Block) ModBlocks.PLACEABLE_ZIPPLEBACK_SCALES.get(),
                    new Item.Properties().m_41487_(64).m_41486_(),
                    "Hideous Zippleback", 0x32CD32));

    public static final RegistryObject<Item> SKRILL_SCALES = ITEMS.register("skrill_scales",
            () -> new PlaceableFireproofScalesItem((Block) ModBlocks.PLACEABLE_SKRILL_SCALES.get(),
                    new Item.Properties().m_41487_(64).m_41486_(),
                    "Skrill", 0x9370DB));

    public static final RegistryObject<Item> WHISPERINGDEATH_SCALES = ITEMS.register("whisperingdeath_scales",
            () -> new PlaceableFireproofScalesItem((Block) ModBlocks.PLACEABLE_WHISPERINGDEATH_SCALES.get(),
                    new Item.Properties().m_41487_(64).m_41486_(),
                    "Whispering Death", 0x8B4513));

    public static final RegistryObject<Item> FIREPROOF_SCALEMAIL = ITEMS.register("fireproof_scalemail",
            () -> new FireproofScalemailItem(new Item.Properties().m_41487_(16).m_41486_()));

    public static final RegistryObject<Item> GRONCKLE_IRON = ITEMS.register("gronckle_iron",
            () -> new Item(new Item.Properties().m_41487_(64)));


    public static final RegistryObject<Item> NIGHTFURY_EGG = ITEMS.register("nightfury_egg",
            () -> new DragonEggItem(DragonType.NIGHTFURY, new Item.Properties().m_41487_(16)));

    public static final RegistryObject<Item> DEADLY_NADDER_EGG = ITEMS.register("deadly_nadder_egg",
            () -> new DragonEggItem(DragonType.DEADLY_NADDER, new Item.Properties().m_41487_(16)));

    public static final RegistryObject<Item> MONSTROUS_NIGHTMARE_EGG = ITEMS.register("monstrous_nightmare_egg",
            () -> new DragonEggItem(DragonType.MONSTROUS_NIGHTMARE, new Item.Properties().m_41487_(16)));


    public static final RegistryObject<Item> GRONCKLE_EGG = ITEMS.register("gronckle_egg",
            () -> new DragonEggItem(DragonType.GRONCKLE, new Item.Properties().m_41487_(16)));

    public static final RegistryObject<Item> HIDDEOUS_ZIPPLEBACK_EGG = ITEMS.register("hiddeous_zippleback_egg",
            () -> new DragonEggItem(DragonType.HIDEOUS_ZIPPLEBACK, new Item.Properties().m_41487_(16)));

    public static final RegistryObject<Item> SKRILL_EGG = ITEMS.register("skrill_egg",
            () -> new DragonEggItem(DragonType.SKRILL, new Item.Properties().m_41487_(16)));

    public static final RegistryObject<Item> WHISPERING_DEATH_EGG = ITEMS.register("whispering_death_egg",
            () -> new DragonEggItem(DragonType.WHISPERING_DEATH, new Item.Properties().m_41487_(16)));

    /**
     * Holds RegistryObjects rather than items, so it can be filled before items exist and resolved
     * later with get(). It stays empty until register runs populateEggMap.
     */
    private static final Map<DragonType, RegistryObject<Item>> DRAGON_EGG_MAP = new EnumMap<>(DragonType.class);

    /**
     * Puts in one entry for each of the seven egg items declared above. A DragonType not listed
     * has no entry and falls through to the fallback in getEggItemForType.
     */
    private static void populateEggMap() {
        DRAGON_EGG_MAP.put(DragonType.NIGHTFURY, NIGHTFURY_EGG);
        DRAGON_EGG_MAP.put(DragonType.DEADLY_NADDER, DEADLY_NADDER_EGG);
        DRAGON_EGG_MAP.put(DragonType.MONSTROUS_NIGHTMARE, MONSTROUS_NIGHTMARE_EGG);
        DRAGON_EGG_MAP.put(DragonType.GRONCKLE, GRONCKLE_EGG);
        DRAGON_EGG_MAP.put(DragonType.HIDEOUS_ZIPPLEBACK, HIDDEOUS_ZIPPLEBACK_EGG);
        DRAGON_EGG_MAP.put(DragonType.SKRILL, SKRILL_EGG);
        DRAGON_EGG_MAP.put(DragonType.WHISPERING_DEATH, WHISPERING_DEATH_EGG);
    }

    public static Item getEggItemForType(DragonType type) {
        // EnumMap.get returns null for a missing key and also for a null type. Both cases, and any
        // lookup before register, reach the NIGHTFURY_EGG return.
        RegistryObject<Item> itemSupplier = DRAGON_EGG_MAP.get(type);
        if (itemSupplier != null) {
            return itemSupplier.get();
        }
        return NIGHTFURY_EGG.get(); // Default fallback
    }

    /**
     * The deferred register is handed to the event bus before the egg table is filled. Calling
     * this more than once would re-put the same seven entries into the map.
     */
    public static void register(IEventBus eventBus) {
        ITEMS.register(eventBus);
        populateEggMap();
    }
}
