// Plain stand-in for net.minecraftforge.registries.IForgeRegistry of Forge: only what the mod calls.
package net.minecraftforge.registries;

import java.util.Collection;
import java.util.Set;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/** Forge's view of a registry: values by name and names by value. */
public interface IForgeRegistry<V> extends Iterable<V> {

    ResourceKey<Registry<V>> getRegistryKey();

    void register(ResourceLocation name, V value);

    boolean containsKey(ResourceLocation name);

    /** The value registered under the name, or null. */
    V getValue(ResourceLocation name);

    /** The name the value is registered under, or null. */
    ResourceLocation getKey(V value);

    Set<ResourceLocation> getKeys();

    Collection<V> getValues();
}
