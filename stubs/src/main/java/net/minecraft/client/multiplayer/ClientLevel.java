// Plain stand-in for net.minecraft.client.multiplayer.ClientLevel of Minecraft: only what the mod calls.
package net.minecraft.client.multiplayer;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

/** The client's copy of a world. */
public class ClientLevel extends Level {
    public ClientLevel(ResourceKey<Level> dimension) {
        super(dimension, true);
    }

    public ClientLevel() {
        this(Level.f_46428_);
    }

    /** A particle added on the client is kept, and made by its provider in the particle engine. */
    @Override
    public void m_7106_(net.minecraft.core.particles.ParticleOptions particle, double x, double y, double z, double dx, double dy, double dz) {
        super.m_7106_(particle, x, y, z, dx, dy, dz);
        net.minecraft.client.Minecraft.m_91087_().particleEngine.m_107370_(particle, x, y, z, dx, dy, dz);
    }

    @Override
    public void m_6493_(net.minecraft.core.particles.ParticleOptions particle, boolean force, double x, double y, double z, double dx, double dy, double dz) {
        super.m_6493_(particle, force, x, y, z, dx, dy, dz);
        net.minecraft.client.Minecraft.m_91087_().particleEngine.m_107370_(particle, x, y, z, dx, dy, dz);
    }

    /** The entities to draw: every entity the client level holds. */
    public Iterable<Entity> m_104735_() {
        return entities();
    }
}
