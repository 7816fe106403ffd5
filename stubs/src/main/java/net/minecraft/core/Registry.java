// Plain stand-in for net.minecraft.core.Registry of Minecraft: only what the mod calls.
package net.minecraft.core;

import java.util.Set;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/** A registry of game objects by name; its key names it among the registries. */
public interface Registry<T> extends Iterable<T> {

    ResourceKey<? extends Registry<T>> key();

    /** The name the value is registered under, or null when it is not registered here. */
    ResourceLocation getKey(T value);

    /** The value registered under the name, or null. */
    T get(ResourceLocation name);

    boolean containsKey(ResourceLocation name);

    Set<ResourceLocation> keySet();
}
