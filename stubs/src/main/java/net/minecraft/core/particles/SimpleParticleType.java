// Plain stand-in for net.minecraft.core.particles.SimpleParticleType of Minecraft: only what the mod calls.
package net.minecraft.core.particles;

import java.util.Map;

import com.mojang.brigadier.StringReader;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.ForgeRegistries;

/** A particle type without parameters: the type is its own options. */
public class SimpleParticleType extends ParticleType<SimpleParticleType> implements ParticleOptions {
    private static final ParticleOptions.Deserializer<SimpleParticleType> DESERIALIZER = new ParticleOptions.Deserializer<>() {
        @Override
        public SimpleParticleType m_5739_(ParticleType<SimpleParticleType> type, StringReader reader) {
            return (SimpleParticleType) type;
        }

        @Override
        public SimpleParticleType m_6507_(ParticleType<SimpleParticleType> type, FriendlyByteBuf buffer) {
            return (SimpleParticleType) type;
        }
    };

    private final Codec<SimpleParticleType> codec = Codec.of(
            new Codec.Encoder<>() {
                @Override
                public <T> DataResult<T> encode(DynamicOps<T> ops, SimpleParticleType input) {
                    return DataResult.success(ops.createMap(Map.of()));
                }
            },
            new Codec.Decoder<>() {
                @Override
                public <T> DataResult<SimpleParticleType> decode(DynamicOps<T> ops, T input) {
                    return DataResult.success(SimpleParticleType.this);
                }
            });

    public SimpleParticleType(boolean overrideLimiter) {
        super(overrideLimiter, DESERIALIZER);
    }

    @Override
    public SimpleParticleType m_6012_() {
        return this;
    }

    @Override
    public Codec<SimpleParticleType> m_7652_() {
        return codec;
    }

    /** Nothing to write: the type has no parameters. */
    @Override
    public void m_7711_(FriendlyByteBuf buffer) {
    }

    @Override
    public String m_5942_() {
        ResourceLocation id = ForgeRegistries.PARTICLE_TYPES.getKey(this);
        // An unregistered type gives the text "null" here. The game calls toString on the key, so
        // it would throw.
        return String.valueOf(id);
    }
}
