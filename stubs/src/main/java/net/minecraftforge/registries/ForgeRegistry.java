// Plain stand-in for net.minecraftforge.registries.ForgeRegistry of Forge: only what the mod calls.
package net.minecraftforge.registries;

import java.util.Collection;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/**
 * A registry keeping its values by name, in registration order, and each value's name. It serves as
 * both Forge's and the game's view of the registry.
 */
public class ForgeRegistry<V> implements IForgeRegistry<V>, Registry<V> {
    private final ResourceKey<Registry<V>> key;
    private final Map<ResourceLocation, V> byName = new LinkedHashMap<>();
    private final Map<V, ResourceLocation> names = new IdentityHashMap<>();

    public ForgeRegistry(ResourceKey<Registry<V>> key) {
        this.key = key;
    }

    @Override
    public ResourceKey<Registry<V>> getRegistryKey() {
        return key;
    }

    @Override
    public ResourceKey<? extends Registry<V>> key() {
        return key;
    }

    /**
     * Unlike Forge, whose registries are locked after loading and then refuse late additions with
     * an IllegalStateException, this stub accepts registrations at any time and gives values no
     * numeric ids.
     */
    @Override
    public synchronized void register(ResourceLocation name, V value) {
        if (name == null || value == null) {
            throw new IllegalArgumentException("Cannot register a null name or value in " + key);
        }
        if (byName.containsKey(name)) {
            throw new IllegalStateException("Duplicate registration of " + name + " in " + key);
        }
        if (names.containsKey(value)) {
            throw new IllegalStateException("Value for " + name + " is already registered as " + names.get(value) + " in " + key);
        }
        byName.put(name, value);
        names.put(value, name);
    }

    @Override
    public boolean containsKey(ResourceLocation name) {
        return byName.containsKey(name);
    }

    @Override
    public V getValue(ResourceLocation name) {
        return byName.get(name);
    }

    @Override
    public V get(ResourceLocation name) {
        return byName.get(name);
    }

    @Override
    public ResourceLocation getKey(V value) {
        return names.get(value);
    }

    @Override
    public Set<ResourceLocation> getKeys() {
        return Collections.unmodifiableSet(byName.keySet());
    }

    @Override
    public Set<ResourceLocation> keySet() {
        return getKeys();
    }

    @Override
    public Collection<V> getValues() {
        return Collections.unmodifiableCollection(byName.values());
    }

    @Override
    public Iterator<V> iterator() {
        return getValues().iterator();
    }

    @Override
    public String toString() {
        return "Registry[" + key + ", " + byName.size() + " entries]";
    }
}
