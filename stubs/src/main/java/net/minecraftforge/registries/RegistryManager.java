// Plain stand-in for net.minecraftforge.registries.RegistryManager of Forge: only what the mod calls.
package net.minecraftforge.registries;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;

/**
 * Holds every registry by its key. A registry is made the first time its key is asked for, so a
 * DeferredRegister for any key has a registry to fill.
 */
public class RegistryManager {
    public static final RegistryManager ACTIVE = new RegistryManager();

    private final Map<ResourceKey<?>, ForgeRegistry<?>> registries = new LinkedHashMap<>();

    @SuppressWarnings("unchecked")
    public synchronized <V> ForgeRegistry<V> getRegistry(ResourceKey<? extends Registry<V>> key) {
        // An unknown key makes a new, empty registry here. Forge's manager gives null for it.
        return (ForgeRegistry<V>) registries.computeIfAbsent(key,
                k -> new ForgeRegistry<>((ResourceKey<Registry<V>>) key));
    }

    /**
     * Every registry, blocks first and items second (items may name their blocks), then the rest in
     * the order they were first asked for: the order in which the host fires registration.
     */
    public synchronized List<ForgeRegistry<?>> getRegistries() {
        List<ForgeRegistry<?>> ordered = new ArrayList<>();
        ordered.add(getRegistry(ForgeRegistries.Keys.BLOCKS));
        ordered.add(getRegistry(ForgeRegistries.Keys.ITEMS));
        for (ForgeRegistry<?> registry : registries.values()) {
            if (!ordered.contains(registry)) {
                ordered.add(registry);
            }
        }
        return ordered;
    }
}
