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

    /** The entities to draw: every entity the client level holds. */
    public Iterable<Entity> m_104735_() {
        return entities();
    }
}
