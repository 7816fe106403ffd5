// Plain stand-in for net.minecraft.core.particles.ParticleType of Minecraft: only what the mod calls.
package net.minecraft.core.particles;

import com.mojang.serialization.Codec;

/** A kind of particle, with how its parameters are read and encoded. */
public abstract class ParticleType<T extends ParticleOptions> {
    private final boolean overrideLimiter;
    private final ParticleOptions.Deserializer<T> deserializer;

    public ParticleType(boolean overrideLimiter, ParticleOptions.Deserializer<T> deserializer) {
        this.overrideLimiter = overrideLimiter;
        this.deserializer = deserializer;
    }

    /** Whether particles of this type are shown even far away or when particles are reduced. */
    public boolean getOverrideLimiter() {
        return overrideLimiter;
    }

    public ParticleOptions.Deserializer<T> getDeserializer() {
        return deserializer;
    }

    /** The codec of this type's parameters. */
    public abstract Codec<T> m_7652_();
}
