package net.lannefen.bookofdragons.entity.component;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.lannefen.bookofdragons.entity.base.dragon.DragonBase;
import net.lannefen.bookofdragons.entity.component.ranged.IRangedAttackHandler;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;

/**
 * Registry for managing all components attached to a DragonBase instance.
 *
 * Provides lifecycle management for components (init, tick, save, load)
 * and type-safe access to components by their interface/class.
 */
public class DragonComponentRegistry {
    private final DragonBase host;
    private final List<IDragonComponent> components = new ArrayList<>();
    /**
     * Several keys can map to one component, a concrete class and each directly implemented
     * component interface.
     */
    private final Map<Class<? extends IDragonComponent>, IDragonComponent> componentMap = new HashMap<>();

    /**
     * Creates a new component registry for the given dragon.
     *
     * @param host The DragonBase instance that owns this registry
     */
    public DragonComponentRegistry(DragonBase host) {
        this.host = host;
    }

    /**
     * Registers a component with this registry.
     * The component will be attached to the host and added to the tick/save lists.
     * Components are also registered under their directly implemented component interfaces.
     *
     * @param <T> The component type
     * @param component The component to register
     */
    @SuppressWarnings("unchecked")
    public <T extends IDragonComponent> void register(T component) {
        // List order is the tick, save and load order, so components later in the list see earlier
        // ones' updates within the same tick.
        components.add(component);
        // Register under the exact class
        componentMap.put(component.getClass(), component);
        // Also register under the component interfaces it implements
        for (Class<?> iface : component.getClass().getInterfaces()) {
            if (IDragonComponent.class.isAssignableFrom(iface)) {
                componentMap.put((Class<? extends IDragonComponent>) iface, component);
            }
        }
        // Attached after the map entries exist, so onAttach can already look up this component
        // through the registry.
        component.onAttach(host);
    }

    /**
     * Gets a component by its class type.
     *
     * @param <T> The expected component type
     * @param componentClass The class of the component to retrieve
     * @return The component, or null if not found
     */
    @SuppressWarnings("unchecked")
    public <T extends IDragonComponent> T get(Class<T> componentClass) {
        // An exact key match only, so asking for a superclass that was not registered returns
        // null.
        return (T) componentMap.get(componentClass);
    }

    /**
     * Ticks all components on the server side.
     */
    public void tickServer() {
        for (IDragonComponent component : components) {
            component.serverTick();
        }
    }

    /**
     * Ticks all components on the client side.
     */
    public void tickClient() {
        for (IDragonComponent component : components) {
            component.clientTick();
        }
    }

    /**
     * Saves all components to NBT.
     *
     * @param tag The NBT tag to save to
     */
    public void saveAll(CompoundTag tag) {
        for (IDragonComponent component : components) {
            // All components write into one shared tag, so key names must be unique across
            // components.
            component.save(tag);
        }
    }

    /**
     * Loads all components from NBT.
     *
     * @param tag The NBT tag to load from
     */
    public void loadAll(CompoundTag tag) {
        for (IDragonComponent component : components) {
            component.load(tag);
        }
    }

    /**
     * Notifies all components when a synced data field is updated.
     *
     * @param key The synced data key that was updated
     */
    public void onSyncedDataUpdated(EntityDataAccessor<?> key) {
        for (IDragonComponent component : components) {
            component.onSyncedDataUpdated(key);
        }
    }

    /**
     * Registers goals for all ranged attack handlers.
     */
    public void registerHandlerGoals() {
        for (IDragonComponent component : components) {
            // Only components that also implement the ranged handler interface get goals; the rest
            // are skipped.
            if (component instanceof IRangedAttackHandler handler) {
                handler.registerGoals();
            }
        }
    }
}
