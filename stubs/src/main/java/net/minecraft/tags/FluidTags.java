// Plain stand-in for net.minecraft.tags.FluidTags of Minecraft: only what the mod calls.
package net.minecraft.tags;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.material.Fluid;

/**
 * The game's tags of fluids that the mod uses. The stand-in does not know the game's names of these
 * tags; each is given the name minecraft:&lt;its field name&gt;.
 */
public final class FluidTags {
    private static final ResourceKey<Registry<Fluid>> REGISTRY = ResourceKey.createRegistryKey(new ResourceLocation("fluid"));

    public static final TagKey<Fluid> f_13131_ = create("f_13131_");
    public static final TagKey<Fluid> f_13132_ = create("f_13132_");

    private FluidTags() {
    }

    private static TagKey<Fluid> create(String field) {
        return TagKey.m_203882_(REGISTRY, new ResourceLocation("minecraft", field));
    }
}
