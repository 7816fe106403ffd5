// Plain stand-in for net.minecraftforge.registries.RegistryObject of Forge: only what the mod calls.
package net.minecraftforge.registries;

import java.util.NoSuchElementException;
import java.util.function.Supplier;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/**
 * A reference to an entry of a registry, made before the entry exists. It is filled when the host
 * fires registration for its registry; until then {@link #get()} fails.
 */
public final class RegistryObject<T> implements Supplier<T> {
    private final ResourceLocation name;
    private final ResourceKey<? extends Registry<?>> registryKey;
    private T value;

    RegistryObject(ResourceLocation name, ResourceKey<? extends Registry<?>> registryKey) {
        this.name = name;
        this.registryKey = registryKey;
    }

    /** The registered value. Throws if registration has not run for this entry yet. */
    @Override
    public T get() {
        if (value == null) {
            throw new NullPointerException("Registry Object not present: " + name);
        }
        return value;
    }

    public ResourceLocation getId() {
        return name;
    }

    public ResourceKey<? extends Registry<?>> getRegistryKey() {
        return registryKey;
    }

    public boolean isPresent() {
        return value != null;
    }

    /** Reads the value registered under this object's name from the registry. */
    @SuppressWarnings("unchecked")
    void updateReference(IForgeRegistry<?> registry) {
        Object found = registry.getValue(name);
        // Forge leaves the object empty when the name was not registered. This stub throws
        // instead.
        if (found == null) {
            throw new NoSuchElementException("No value registered as " + name + " in " + registry.getRegistryKey());
        }
        this.value = (T) found;
    }

    @Override
    public String toString() {
        return "RegistryObject[" + name + (value == null ? ", unresolved]" : "]");
    }
}
