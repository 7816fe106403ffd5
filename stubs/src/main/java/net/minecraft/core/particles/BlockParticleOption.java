// Plain stand-in for net.minecraft.core.particles.BlockParticleOption of Minecraft: only what the mod calls.
package net.minecraft.core.particles;

import com.mojang.brigadier.StringReader;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * A particle showing a block (dust, debris). The block travels by its registry name, and is read
 * back as that block's default state.
 */
public class BlockParticleOption implements ParticleOptions {
    public static final ParticleOptions.Deserializer<BlockParticleOption> DESERIALIZER = new ParticleOptions.Deserializer<>() {
        @Override
        public BlockParticleOption m_5739_(ParticleType<BlockParticleOption> type, StringReader reader)
                throws com.mojang.brigadier.exceptions.CommandSyntaxException {
            reader.expect(' ');
            // Reads only a block name and gives that block's default state. Minecraft parses a
            // whole block state with its properties, and reports an unknown block as a command
            // syntax error rather than an IllegalArgumentException.
            return new BlockParticleOption(type, defaultState(ResourceLocation.m_135818_(reader)));
        }

        @Override
        public BlockParticleOption m_6507_(ParticleType<BlockParticleOption> type, FriendlyByteBuf buffer) {
            return new BlockParticleOption(type, defaultState(buffer.m_130281_()));
        }
    };

    private final ParticleType<BlockParticleOption> type;
    private final BlockState state;

    public BlockParticleOption(ParticleType<BlockParticleOption> type, BlockState state) {
        this.type = type;
        this.state = state;
    }

    /** The codec of a block particle type: the block's name as a string. */
    static Codec<BlockParticleOption> codec(ParticleType<BlockParticleOption> type) {
        return Codec.of(
                new Codec.Encoder<>() {
                    @Override
                    public <T> DataResult<T> encode(DynamicOps<T> ops, BlockParticleOption input) {
                        return DataResult.success(ops.createString(String.valueOf(input.blockName())));
                    }
                },
                new Codec.Decoder<>() {
                    @Override
                    public <T> DataResult<BlockParticleOption> decode(DynamicOps<T> ops, T input) {
                        return ops.getStringValue(input).map(name -> new BlockParticleOption(type, defaultState(new ResourceLocation(name))));
                    }
                });
    }

    private static BlockState defaultState(ResourceLocation name) {
        Block block = ForgeRegistries.BLOCKS.getValue(name);
        if (block == null) {
            throw new IllegalArgumentException("Unknown block " + name);
        }
        return block.m_49966_();
    }

    private ResourceLocation blockName() {
        return ForgeRegistries.BLOCKS.getKey(state.m_60734_());
    }

    public BlockState getState() {
        return state;
    }

    @Override
    public ParticleType<BlockParticleOption> m_6012_() {
        return type;
    }

    @Override
    public void m_7711_(FriendlyByteBuf buffer) {
        // Writes the block name, whereas Minecraft writes the state's numeric id so that its
        // properties survive.
        buffer.m_130085_(blockName());
    }

    @Override
    public String m_5942_() {
        return ForgeRegistries.PARTICLE_TYPES.getKey(type) + " " + blockName();
    }
}
