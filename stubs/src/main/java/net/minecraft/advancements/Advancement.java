// Plain stand-in for net.minecraft.advancements.Advancement of Minecraft: only what the mod calls.
package net.minecraft.advancements;

import net.minecraft.resources.ResourceLocation;

/** An advancement, known by its id. */
public class Advancement {
    private final ResourceLocation id;

    public Advancement(ResourceLocation id) {
        this.id = id;
    }

    /** The advancement's id. */
    public ResourceLocation m_138327_() {
        return id;
    }

    @Override
    public String toString() {
        return "Advancement[" + id + "]";
    }
}
