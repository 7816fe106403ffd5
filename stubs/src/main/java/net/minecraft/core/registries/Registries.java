// Plain stand-in for net.minecraft.core.registries.Registries of Minecraft: only what the mod calls.
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureProcessorType;

/** The keys naming the game's registries. */
public class Registries {
    /** Blocks. */
    public static final ResourceKey<Registry<Block>> f_256747_ = key("block");
    /** Items. */
    public static final ResourceKey<Registry<Item>> f_256913_ = key("item");
    /** Dimensions (levels). */
    public static final ResourceKey<Registry<Level>> f_256858_ = key("dimension");
    /** Structures. */
    public static final ResourceKey<Registry<Structure>> f_256944_ = key("worldgen/structure");
    /** Structure processor types. */
    public static final ResourceKey<Registry<StructureProcessorType<?>>> f_256983_ = key("worldgen/structure_processor");
    /** Creative mode tabs. */
    public static final ResourceKey<Registry<CreativeModeTab>> f_279569_ = key("creative_mode_tab");

    private Registries() {
    }

    private static <T> ResourceKey<Registry<T>> key(String name) {
        return ResourceKey.createRegistryKey(new ResourceLocation(name));
    }
}
