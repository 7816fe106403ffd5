package net.lannefen.bookofdragons.genetics;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

/**
 * Central registry for all {@link LinkRule} instances, keyed by ResourceLocation.
 */
public final class LinkRuleRegistry {

    /**
     * Plain HashMap with no synchronization; registering the same id again replaces the earlier
     * rule.
     */
    private static final Map<ResourceLocation, LinkRule> REGISTRY = new HashMap<>();

    private LinkRuleRegistry() {}

    /**
     * Registers a LinkRule under the given ResourceLocation.
     */
    public static void register(ResourceLocation id, LinkRule rule) {
        // A later call with an existing id silently overwrites the earlier rule.
        REGISTRY.put(id, rule);
    }

    /**
     * Retrieves a registered LinkRule by ResourceLocation.
     * @return the rule, or null if not found
     */
    public static LinkRule get(ResourceLocation id) {
        return REGISTRY.get(id);
    }

    /**
     * Clears all registered rules.
     */
    public static void clear() {
        // Empties the whole registry, so get returns null for every id until rules are registered
        // again.
        REGISTRY.clear();
    }

    /** Returns the number of registered rules. */
    public static int size() {
        return REGISTRY.size();
    }
}
