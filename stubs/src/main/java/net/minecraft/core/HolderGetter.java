// Plain stand-in for net.minecraft.core.HolderGetter of Minecraft: only what the mod calls.
package net.minecraft.core;

import net.minecraft.resources.ResourceKey;

import java.util.Optional;

/** Looks entries of one registry up by key. */
public interface HolderGetter<T> {
    /** get(key): the entry, or empty when the registry has none under the key */
    Optional<Holder<T>> m_254902_(ResourceKey<T> key);
}
