/*
 * Loads per-archetype lists of weighted dragon entries from a JSON file in the Forge config folder
 * and serves them through static lookups. init copies a bundled default file when none exists,
 * adds any archetypes found in the bundled default but missing from the user file, then parses
 * every key not starting with an underscore into roostDragons under its lower-cased name. Lookups
 * lower-case the archetype too, so names match regardless of case. If anything in init throws,
 * five built-in archetypes are put into the map instead. The map and the initialized flag are
 * shared static state, and init does nothing once either path has set the flag.
 */
package net.lannefen.bookofdragons.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.logging.LogUtils;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.lannefen.bookofdragons.entity.data.DragonType;
import net.minecraftforge.fml.loading.FMLPaths;

import org.slf4j.Logger;

/**
 * Configuration for Roost spawning with support for weighted dragon spawns.
 * Allows per-dragon weight control and optional NBT data.
 */
public class RoostConfig {
    private static final Logger LOGGER = LogUtils.getLogger();
    /**
     * Pretty printing only shapes the migrated file written back to disk.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final String CONFIG_FILE_NAME = "roost_config.json";
    
    /**
     * Represents a dragon entry with weight and optional NBT data.
     */
    public static class DragonEntry {
        public final String dragon;
        public final int weight;
        /**
         * Only filled from an "nbt" field; string entries and the fallback defaults always leave
         * it null.
         */
        public final String nbt; // Optional, may be null
        
        public DragonEntry(String dragon, int weight, String nbt) {
            this.dragon = dragon;
            this.weight = weight;
            this.nbt = nbt;
        }
    }
    
    /**
     * Keys are lower-cased archetype names; values are mutable lists when parsed from JSON and
     * immutable List.of lists from the fallback, and getWeightedDragons hands them out directly.
     */
    private static Map<String, List<DragonEntry>> roostDragons = new HashMap<>();
    /**
     * Set after a successful load, after the fallback, and also when no file could be created, so
     * init runs its file work at most once per successful call.
     */
    private static boolean initialized = false;
    
    /**
     * Initialize the configuration system.
     */
    public static void init() {
        if (initialized) return;
        
        Path configFile = getConfigFilePath();
        
        try {
            // Creates the bookofdragons folder so the copy and later writes have a parent
            // directory.
            Files.createDirectories(configFile.getParent());
            
            // Copy default if not exists
            if (!Files.exists(configFile)) {
                // If the bundled resource is missing nothing is copied, the load below is skipped,
                // and the map stays empty while initialized still becomes true.
                copyDefaultConfig(configFile);
            }
            
            // Load config
            if (Files.exists(configFile)) {
                String json = Files.readString(configFile, StandardCharsets.UTF_8);
                // Malformed JSON throws here and falls through to the catch, which switches to the
                // built-in defaults.
                JsonObject configJson = GSON.fromJson(json, JsonObject.class);
                
                // Check for missing sections and migrate
                boolean migrated = checkAndMigrateConfig(configJson, configFile);
                if (migrated) {
                    LOGGER.info("[RoostConfig] Config migrated with new entries");
                }
                
                // Parsed after migration so archetypes added from the bundled default are usable
                // in this same session.
                loadFromJson(configJson);
                LOGGER.info("[RoostConfig] Loaded {} roost archetypes: {}", roostDragons.size(), roostDragons.keySet());
            }
            
            initialized = true;
            
        } catch (Exception e) {
            LOGGER.error("[RoostConfig] Failed to initialize!", e);
            // loadDefaults also sets initialized, so a failed load is not retried by later init
            // calls.
            loadDefaults();
        }
    }
    
    /**
     * Get weighted dragon entries for an archetype.
     */
    public static List<DragonEntry> getWeightedDragons(String archetype) {
        // Lower-cased to match how keys are stored; a missing or empty archetype yields an empty
        // list with a warning.
        List<DragonEntry> entries = roostDragons.get(archetype.toLowerCase());
        if (entries == null || entries.isEmpty()) {
            LOGGER.warn("[RoostConfig] No dragons for archetype: {}", archetype);
            return Collections.emptyList();
        }
        return entries;
    }
    
    /**
     * Get list of allowed dragon types for an archetype.
     * Unknown dragon names are excluded.
     */
    public static List<DragonType> getAllowedDragons(String archetype) {
        // Keeps the configured order and any duplicates; entries whose name DragonType.fromString
        // maps to null are dropped, so the result can be shorter than the weighted list.
        List<DragonEntry> entries = getWeightedDragons(archetype);
        List<DragonType> result = new ArrayList<>();
        for (DragonEntry entry : entries) {
            DragonType type = DragonType.fromString(entry.dragon);
            if (type != null) {
                result.add(type);
            }
        }
        return result;
    }
    
    /**
     * Get spawn weight for a specific dragon in an archetype.
     */
    public static int getSpawnWeight(String archetype, String dragonName) {
        // Reads the map directly, so unknown archetypes log no warning; 100 is returned both for
        // an unknown archetype and an unknown dragon, and the first case-insensitive name match
        // wins when a dragon is listed twice.
        List<DragonEntry> entries = roostDragons.get(archetype.toLowerCase());
        if (entries == null) return 100; // Default
        
        for (DragonEntry entry : entries) {
            if (entry.dragon.equalsIgnoreCase(dragonName)) {
                return entry.weight;
            }
        }
        return 100;
    }
    
    /**
     * Get all configured archetype names.
     */
    public static Set<String> getAllArchetypes() {
        // Returns the map's live key view, not a copy.
        return roostDragons.keySet();
    }
    
    private static Path getConfigFilePath() {
        // Resolves to bookofdragons/roost_config.json inside Forge's config directory.
        return FMLPaths.CONFIGDIR.get().resolve("bookofdragons").resolve(CONFIG_FILE_NAME);
    }
    
    private static void loadFromJson(JsonObject root) {
        for (Map.Entry<String, JsonElement> entry : root.entrySet()) {
            String key = entry.getKey();
            // Underscore keys are treated as comments both here and during migration.
            if (key.startsWith("_")) continue; // Skip comments
            
            try {
                // A value that is not an array throws, and the catch below skips only this
                // archetype while the others still load.
                JsonArray dragonsArray = entry.getValue().getAsJsonArray();
                List<DragonEntry> dragons = new ArrayList<>();
                
                for (JsonElement element : dragonsArray) {
                    if (element.isJsonObject()) {
                        JsonObject obj = element.getAsJsonObject();
                        // An object without a "dragon" field throws here, dropping the whole
                        // archetype rather than just this entry.
                        String dragon = obj.get("dragon").getAsString();
                        // Example: {"dragon":"skrill"} becomes weight 100 with nbt null; elements
                        // that are neither objects nor primitives are ignored.
                        int weight = obj.has("weight") ? obj.get("weight").getAsInt() : 100;
                        String nbt = obj.has("nbt") ? obj.get("nbt").getAsString() : null;
                        dragons.add(new DragonEntry(dragon, weight, nbt));
                    } else if (element.isJsonPrimitive()) {
                        // Simple string with default weight
                        dragons.add(new DragonEntry(element.getAsString(), 100, null));
                    }
                }
                
                // put replaces any earlier list, so two keys differing only by case leave
                // whichever came last in iteration.
                roostDragons.put(key.toLowerCase(), dragons);
                LOGGER.info("[RoostConfig] Loaded archetype '{}' with {} dragons", key, dragons.size());
                
            } catch (Exception e) {
                LOGGER.error("[RoostConfig] Failed to parse entry: {}", key, e);
            }
        }
    }
    
    private static boolean checkAndMigrateConfig(JsonObject userConfig, Path configFile) {
        boolean changed = false;
        JsonObject defaultConfig = null;
        
        // Same bundled resource that copyDefaultConfig copies from.
        try (InputStream stream = RoostConfig.class.getResourceAsStream("/data/bookofdragons/roost_config.json")) {
            if (stream != null) {
                defaultConfig = GSON.fromJson(new InputStreamReader(stream, StandardCharsets.UTF_8), JsonObject.class);
            }
        } catch (Exception e) {
            LOGGER.warn("[RoostConfig] Could not load default for migration", e);
        }
        
        // Without the bundled default there is nothing to compare against, so the user file is
        // left as is.
        if (defaultConfig == null) return false;
        
        // Check for missing archetypes
        for (Map.Entry<String, JsonElement> entry : defaultConfig.entrySet()) {
            String key = entry.getKey();
            if (key.startsWith("_")) continue;
            
            // Only whole missing archetypes are added; an existing archetype's list is never
            // merged with the default's dragons.
            if (!userConfig.has(key)) {
                userConfig.add(key, entry.getValue());
                changed = true;
                LOGGER.info("[RoostConfig] Added missing archetype: {}", key);
            }
        }
        
        if (changed) {
            try {
                // The whole user object is rewritten pretty-printed; a write failure is only
                // logged, and the in-memory additions still get loaded.
                Files.writeString(configFile, GSON.toJson(userConfig), StandardCharsets.UTF_8);
            } catch (Exception e) {
                LOGGER.error("[RoostConfig] Failed to save migrated config", e);
            }
        }
        
        return changed;
    }
    
    private static void copyDefaultConfig(Path targetPath) {
        try (InputStream stream = RoostConfig.class.getResourceAsStream("/data/bookofdragons/roost_config.json")) {
            if (stream != null) {
                // Files.copy without options fails if the target exists, which is why it is only
                // called after the existence check in init.
                Files.copy(stream, targetPath);
                LOGGER.info("[RoostConfig] Created default roost_config.json");
            }
        } catch (Exception e) {
            LOGGER.error("[RoostConfig] Failed to copy default config", e);
        }
    }
    
    /**
     * Fallback weights per archetype; put overwrites only these five keys and does not clear
     * archetypes already loaded before a failure.
     */
    private static void loadDefaults() {
        // Fallback defaults with weights
        roostDragons.put("cliff", List.of(new DragonEntry("nightfury", 30, null), new DragonEntry("skrill", 70, null)));
        roostDragons.put("cave", List.of(new DragonEntry("gronckle", 50, null), new DragonEntry("whispering_death", 50, null)));
        roostDragons.put("glade", List.of(new DragonEntry("deadly_nadder", 60, null), new DragonEntry("hideous_zippleback", 40, null)));
        roostDragons.put("wetland", List.of(new DragonEntry("hideous_zippleback", 100, null)));
        roostDragons.put("barrens", List.of(new DragonEntry("monstrous_nightmare", 50, null), new DragonEntry("gronckle", 50, null)));
        initialized = true;
    }
    
    /**
     * True after either the file path or the fallback has run.
     */
    public static boolean isInitialized() {
        return initialized;
    }
}
