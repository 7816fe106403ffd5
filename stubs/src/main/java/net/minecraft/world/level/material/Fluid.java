// Plain stand-in for net.minecraft.world.level.material.Fluid of Minecraft: only what the mod calls.
package net.minecraft.world.level.material;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.tags.TagKey;

public class Fluid {
    private final String name;
    private final FluidState defaultState;
    private final Set<TagKey<Fluid>> tags = new HashSet<>();

    public Fluid(String name) {
        this.name = name;
        this.defaultState = new FluidState(this, "minecraft:empty".equals(name) ? 0 : 8);
    }

    public FluidState m_76145_() {
        return defaultState;
    }

    /** Tags this fluid is bound to. */
    public Set<TagKey<Fluid>> tags() {
        return tags;
    }

    public boolean is(TagKey<Fluid> tag) {
        return tags.contains(tag);
    }

    @Override
    public String toString() {
        return "Fluid{" + name + "}";
    }
}
