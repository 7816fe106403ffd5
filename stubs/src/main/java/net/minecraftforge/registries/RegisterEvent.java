// Plain stand-in for net.minecraftforge.registries.RegisterEvent of Forge: only what the mod calls.
package net.minecraftforge.registries;

import java.util.function.Supplier;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.eventbus.api.Event;

/**
 * Posted on the mod bus once for each registry: listeners register their entries into it. The host
 * posts it for every registry of {@link RegistryManager#getRegistries()}, in that order.
 */
public class RegisterEvent extends Event {
    private final ResourceKey<? extends Registry<?>> registryKey;
    private final ForgeRegistry<?> registry;

    public RegisterEvent(ForgeRegistry<?> registry) {
        this.registryKey = registry.getRegistryKey();
        this.registry = registry;
    }

    public ResourceKey<? extends Registry<?>> getRegistryKey() {
        return registryKey;
    }

    public ForgeRegistry<?> getRegistry() {
        return registry;
    }

    /** Registers the supplied value under the name, if the key is this event's registry. */
    @SuppressWarnings("unchecked")
    public <T> void register(ResourceKey<? extends Registry<T>> key, ResourceLocation name, Supplier<T> valueSupplier) {
        if (registryKey.equals(key)) {
            ((ForgeRegistry<T>) registry).register(name, valueSupplier.get());
        }
    }
}
