/*
 * Keeps species configs in a static map keyed by lower-cased id, so register, getConfig and
 * hasConfig ignore case. Unregistered ids get a freshly built config with gradient and glow, which
 * is never stored.
 */
package net.lannefen.bookofdragons.genetics.config;

import java.util.HashMap;
import java.util.Map;

public final class SpeciesGeneticsConfigRegistry {

    private static final Map<String, SpeciesGeneticsConfig> REGISTRY = new HashMap<>();

    private SpeciesGeneticsConfigRegistry() {}

    /**
     * Registering an id again replaces the earlier config.
     */
    public static void register(String speciesId, SpeciesGeneticsConfig config) {
        REGISTRY.put(speciesId.toLowerCase(), config);
    }

    public static SpeciesGeneticsConfig getConfig(String speciesId) {
        SpeciesGeneticsConfig config = REGISTRY.get(speciesId.toLowerCase());
        if (config != null) {
            return config;
        }
        return SpeciesGeneticsConfig.builder(speciesId).enableGradient().enableGlow().build();
    }

    public static boolean hasConfig(String speciesId) {
        return REGISTRY.containsKey(speciesId.toLowerCase());
    }

    public static void clear() {
        REGISTRY.clear();
    }

    public static int size() {
        return REGISTRY.size();
    }
}
