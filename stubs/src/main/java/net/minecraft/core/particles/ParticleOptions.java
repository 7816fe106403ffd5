// Plain stand-in for net.minecraft.core.particles.ParticleOptions of Minecraft: only what the mod calls.
package net.minecraft.core.particles;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.network.FriendlyByteBuf;

/** A particle to show: its type and the type's parameters. */
public interface ParticleOptions {

    /** The particle type. */
    ParticleType<?> m_6012_();

    /** Writes the parameters to a packet. */
    void m_7711_(FriendlyByteBuf buffer);

    /** The particle as command text: type id, then parameters. */
    String m_5942_();

    /** Reads the parameters of a particle type back from command text or a packet. */
    interface Deserializer<T extends ParticleOptions> {
        T m_5739_(ParticleType<T> type, StringReader reader) throws CommandSyntaxException;

        T m_6507_(ParticleType<T> type, FriendlyByteBuf buffer);
    }
}
