// Plain stand-in for net.minecraft.nbt.NbtUtils of Minecraft: only what the mod calls.
package net.minecraft.nbt;

import net.minecraft.core.Holder;
import net.minecraft.core.HolderGetter;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraftforge.registries.ForgeRegistries;

import java.util.Map;
import java.util.Optional;

public final class NbtUtils {
    private NbtUtils() {
    }

    /** writeBlockState: {Name:"ns:block", Properties:{name:"value",...}} */
    public static CompoundTag m_129202_(BlockState state) {
        CompoundTag tag = new CompoundTag();
        Block block = state.m_60734_();
        ResourceLocation id = ForgeRegistries.BLOCKS.getKey(block);
        // A block with no registry id falls back to its description id, so block.minecraft.stone
        // gives minecraft:stone, but Minecraft takes the name from the block registry only.
        tag.m_128359_("Name", id != null ? id.toString() : nameFromDescription(block));
        Map<Property<?>, Comparable<?>> values = state.m_61148_();
        if (!values.isEmpty()) {
            CompoundTag properties = new CompoundTag();
            for (Map.Entry<Property<?>, Comparable<?>> e : values.entrySet()) {
                properties.m_128359_(e.getKey().m_61708_(), valueName(e.getKey(), e.getValue()));
            }
            tag.m_128365_("Properties", properties);
        }
        return tag;
    }

    /** readBlockState: air when the name is missing or unknown; unknown properties or values are skipped */
    public static BlockState m_247651_(HolderGetter<Block> blocks, CompoundTag tag) {
        if (!tag.m_128425_("Name", Tag.TAG_STRING)) {
            return Blocks.f_50016_.m_49966_();
        }
        // A name that fails to parse gives air here, but Minecraft's reader throws on it.
        ResourceLocation id = ResourceLocation.m_135820_(tag.m_128461_("Name"));
        if (id == null) {
            return Blocks.f_50016_.m_49966_();
        }
        Optional<Holder<Block>> holder = blocks.m_254902_(ResourceKey.m_135785_(Registries.f_256747_, id));
        if (holder.isEmpty()) {
            return Blocks.f_50016_.m_49966_();
        }
        BlockState state = holder.get().m_203334_().m_49966_();
        if (tag.m_128425_("Properties", Tag.TAG_COMPOUND)) {
            CompoundTag properties = tag.m_128469_("Properties");
            for (Property<?> property : state.m_61148_().keySet()) {
                if (properties.m_128425_(property.m_61708_(), Tag.TAG_STRING)) {
                    state = setValue(state, property, properties.m_128461_(property.m_61708_()));
                }
            }
        }
        return state;
    }

    private static <T extends Comparable<T>> BlockState setValue(BlockState state, Property<T> property, String text) {
        Optional<T> value = property.m_6215_(text);
        // An unknown value is dropped silently here, but Minecraft logs a warning.
        return value.isPresent() ? state.m_61124_(property, value.get()) : state;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Comparable<T>> String valueName(Property<T> property, Comparable<?> value) {
        return property.m_6940_((T) value);
    }

    private static String nameFromDescription(Block block) {
        String description = block.m_7705_();
        String rest = description.startsWith("block.") ? description.substring(6) : description;
        int dot = rest.indexOf('.');
        return dot > 0 ? rest.substring(0, dot) + ":" + rest.substring(dot + 1) : "minecraft:" + rest;
    }
}
