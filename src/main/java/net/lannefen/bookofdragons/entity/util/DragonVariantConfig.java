package net.lannefen.bookofdragons.entity.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.logging.LogUtils;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.util.RandomSource;
import net.minecraftforge.fml.loading.FMLPaths;

import org.slf4j.Logger;

/**
 * Configuration loader for dragon variants.
 * Loads variant settings from dragon_variants.json in the mod's config folder.
 * 
 * Example config (config/bookofdragons/dragon_variants.json):
 * {
 *   "nightfury": [
 *     { "variant": 0, "weight": 50, "name": "Nightfury" },
 *     { "variant": 1, "weight": 5, "name": "Albino" },
 *     { "variant": 2, "weight": 30, "name": "Amethyst" },
 *     { "variant": 3, "weight": 15, "name": "Coal" }
 *   ],
 *   "deadly_nadder": [
 *     { "variant": 0, "weight": 33, "name": "Deadly Nadder" },
 *     { "variant": 1, "weight": 33, "name": "Orange" },
 *     { "variant": 2, "weight": 34, "name": "Blue" }
 *   ]
 * }
 */
public class DragonVariantConfig {
    
    private static final Logger LOGGER = LogUtils.getLogger();
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final String CONFIG_FILE_NAME = "dragon_variants.json";
    
    // Cache of loaded variants: dragon type -> list of variant data
    private static final Map<String, List<VariantData>> dragonVariants = new HashMap<>();
    
    // Flag to track if config has been loaded
    private static boolean loaded = false;
    
    /**
     * Data class for variant information.
     */
    public static class VariantData {
        public final int variantId;
        public final int weight;
        public final String name;
        
        public VariantData(int variantId, int weight, String name) {
            this.variantId = variantId;
            this.weight = weight;
            // A missing name becomes "Variant " plus the id, e.g. "Variant 3".
            this.name = name != null ? name : "Variant " + variantId;
        }
    }
    
    /**
     * Gets the path to the config file in the config/bookofdragons folder.
     */
    private static Path getConfigFilePath() {
        return FMLPaths.CONFIGDIR.get().resolve("bookofdragons").resolve(CONFIG_FILE_NAME);
    }
    
    /**
     * Loads the dragon variant configuration from the config folder.
     * If the config file doesn't exist, it copies the default from the mod jar.
     * Safe to call multiple times.
     */
    public static void loadConfig() {
        // The flag is set after any successful load and also by loadDefaults, so the file is read
        // at most once per run. Edits made later are not picked up.
        if (loaded) {
            return;
        }
        
        Path configFile = getConfigFilePath();
        
        // Try to load from config folder first
        try {
            // Create config directory if needed
            Files.createDirectories(configFile.getParent());
            
            // If config file doesn't exist, copy default from jar
            if (!Files.exists(configFile)) {
                // The jar default is copied only when no file exists, so an existing user file is
                // never replaced here.
                copyDefaultConfig(configFile);
            }
            
            // Load from config file
            if (Files.exists(configFile)) {
                try (Reader reader = Files.newBufferedReader(configFile, StandardCharsets.UTF_8)) {
                    JsonObject configJson = GSON.fromJson(reader, JsonObject.class);
                    
                    // Check if config needs upgrading (new dragons added)
                    boolean upgraded = checkAndMigrateConfig(configJson, configFile);
                    if (upgraded) {
                        LOGGER.info("Upgraded dragon variant config structure");
                    }
                    
                    loadFromJson(configJson);
                    LOGGER.info("Loaded dragon variants from config: {}", configFile);
                    loaded = true;
                    return;
                }
            }
        } catch (Exception e) {
            // Any failure, including malformed JSON or a missing variant or weight field, falls
            // through to the jar copy. Entries already put into the cache before the failure stay
            // there.
            LOGGER.error("Failed to load dragon_variants.json from config folder", e);
        }
        
        // Fallback: try loading from jar resources
        try {
            InputStream stream = DragonVariantConfig.class.getResourceAsStream("/data/bookofdragons/dragon_variants.json");
            if (stream != null) {
                // The jar copy is loaded as is, with no key migration.
                loadFromReader(new java.io.InputStreamReader(stream, StandardCharsets.UTF_8));
                LOGGER.info("Loaded dragon variants from JAR resources (fallback)");
                loaded = true;
                return;
            }
        } catch (Exception e) {
            LOGGER.error("Failed to load dragon_variants.json from JAR", e);
        }
        
        LOGGER.warn("Using hardcoded default dragon variants");
        // Last resort; it also marks the config as loaded.
        loadDefaults();
    }
    
    /**
     * Checks if the user's config needs upgrading by comparing against default.
     * Renames old-format keys and adds any new dragon types that are missing from the user's config.
     * 
     * @param userConfig The user's config JSON
     * @param configFile Path to save the upgraded config
     * @return true if the config was upgraded
     */
    private static boolean checkAndMigrateConfig(JsonObject userConfig, Path configFile) {
        boolean changed = false;
        
        // Load the default config from JAR for comparison
        JsonObject defaultConfig = null;
        try (InputStream stream = DragonVariantConfig.class.getResourceAsStream("/data/bookofdragons/dragon_variants.json")) {
            if (stream != null) {
                defaultConfig = GSON.fromJson(new java.io.InputStreamReader(stream, StandardCharsets.UTF_8), JsonObject.class);
            }
        } catch (Exception e) {
            LOGGER.warn("Could not load default config for migration check", e);
        }
        
        if (defaultConfig == null) {
            return false;
        }
        
        // Migration mapping: old key -> new key
        Map<String, String> migrationMap = new HashMap<>();
        migrationMap.put("deadlynadder", "deadly_nadder");
        migrationMap.put("monstrousnightmare", "monstrous_nightmare");
        migrationMap.put("hiddeouszippleback", "hideous_zippleback");
        migrationMap.put("whisperingdeath", "whispering_death");
        
        // Rename old keys to new format
        for (Map.Entry<String, String> migration : migrationMap.entrySet()) {
            // A key is renamed only when the new key is absent. When both exist, the new key's
            // data wins and the old key is dropped.
            if (userConfig.has(migration.getKey())) {
                JsonElement oldData = userConfig.get(migration.getKey());
                if (!userConfig.has(migration.getValue())) {
                    userConfig.add(migration.getValue(), oldData);
                    userConfig.remove(migration.getKey());
                    changed = true;
                    LOGGER.info("Fixed config key: {} -> {}", migration.getKey(), migration.getValue());
                } else {
                    // Both old and new exist, remove old
                    userConfig.remove(migration.getKey());
                    changed = true;
                }
            }
        }
        
        // Compare dragon entries - add any missing ones
        for (Map.Entry<String, JsonElement> entry : defaultConfig.entrySet()) {
            String key = entry.getKey();
            
            // Skip comment fields
            if (key.startsWith("_")) {
                continue;
            }
            
            // If the user's config doesn't have this dragon, add it
            if (!userConfig.has(key)) {
                // A missing dragon gets the whole default entry, with all of its variants.
                userConfig.add(key, entry.getValue());
                changed = true;
                LOGGER.info("Added missing dragon config: {}", key);
            }
        }
        
        // Save the upgraded config if changes were made
        if (changed) {
            try {
                // Add comment header if missing
                if (!userConfig.has("_comment")) {
                    userConfig.addProperty("_comment", "Dragon variant configuration. Add new variants by adding texture files and entries here.");
                }
                // The whole file is rewritten with pretty printing, so the user's formatting is
                // not kept.
                Files.writeString(configFile, GSON.toJson(userConfig), StandardCharsets.UTF_8);
                return true;
            } catch (Exception e) {
                LOGGER.error("Failed to save migrated config", e);
            }
        }
        
        // Also reached when saving failed, even though userConfig was changed in memory.
        return false;
    }
    
    /**
     * Loads variant data from a JSON object.
     */
    private static void loadFromJson(JsonObject root) {
        for (Map.Entry<String, JsonElement> entry : root.entrySet()) {
            String dragonType = entry.getKey();
            
            // Skip comment fields
            if (dragonType.startsWith("_")) {
                continue;
            }
            
            // Every non-comment key must hold an array of objects with integer "variant" and
            // "weight" fields. Anything else throws.
            JsonArray variantArray = entry.getValue().getAsJsonArray();
            List<VariantData> variants = new ArrayList<>();
            
            for (int i = 0; i < variantArray.size(); i++) {
                JsonObject variantObj = variantArray.get(i).getAsJsonObject();
                int variantId = variantObj.get("variant").getAsInt();
                int weight = variantObj.get("weight").getAsInt();
                String name = variantObj.has("name") ? variantObj.get("name").getAsString() : null;
                variants.add(new VariantData(variantId, weight, name));
            }
            
            // Keys are stored lowercased, and both lookups below lowercase their argument too, so
            // matching ignores case.
            dragonVariants.put(dragonType.toLowerCase(), variants);
            LOGGER.debug("Loaded {} variants for {}", variants.size(), dragonType);
        }
    }
    
    /**
     * Loads variant data from a reader.
     */
    private static void loadFromReader(Reader reader) {
        JsonObject root = GSON.fromJson(reader, JsonObject.class);
        loadFromJson(root);
    }
    
    /**
     * Copies the default config from the mod jar to the config folder.
     */
    private static void copyDefaultConfig(Path targetPath) {
        try (InputStream stream = DragonVariantConfig.class.getResourceAsStream("/data/bookofdragons/dragon_variants.json")) {
            if (stream != null) {
                // Files.copy refuses an existing target. This is only reached when the file is
                // absent.
                Files.copy(stream, targetPath);
                LOGGER.info("Created default dragon_variants.json in config folder");
            } else {
                // If no default in jar, create a basic config
                createBasicDefaultConfig(targetPath);
            }
        } catch (Exception e) {
            LOGGER.error("Failed to copy default dragon_variants.json", e);
            // A failed copy still leaves a usable file: one variant 0 with weight 100 per dragon.
            createBasicDefaultConfig(targetPath);
        }
    }
    
    /**
     * Creates a basic default config file.
     */
    private static void createBasicDefaultConfig(Path targetPath) {
        try {
            JsonObject root = new JsonObject();
            root.addProperty("_comment", "Dragon variant configuration. Add new variants by adding texture files and entries here.");
            
            // Add all dragon types with basic entries using serialized names
            String[] dragons = {"nightfury", "deadly_nadder", "monstrous_nightmare", 
                               "gronckle", "hideous_zippleback", "skrill", "whispering_death"};
            
            for (String dragon : dragons) {
                JsonArray variants = new JsonArray();
                JsonObject variant0 = new JsonObject();
                variant0.addProperty("variant", 0);
                variant0.addProperty("weight", 100);
                variant0.addProperty("name", "Default");
                variants.add(variant0);
                root.add(dragon, variants);
            }
            
            Files.writeString(targetPath, GSON.toJson(root), StandardCharsets.UTF_8);
            LOGGER.info("Created basic default dragon_variants.json");
        } catch (Exception e) {
            LOGGER.error("Failed to create basic dragon_variants.json", e);
        }
    }
    
    /**
     * Loads hardcoded default variants.
     */
    private static void loadDefaults() {
        dragonVariants.put("nightfury", Arrays.asList(
            new VariantData(0, 50, "Nightfury"),
            new VariantData(1, 5, "Albino"),
            new VariantData(2, 30, "Amethyst"),
            new VariantData(3, 15, "Coal")
        ));
        dragonVariants.put("deadly_nadder", Arrays.asList(
            new VariantData(0, 50, "Deadly Nadder"),
            new VariantData(1, 10, "Toxic"),
            new VariantData(2, 15, "Coral"),
            new VariantData(3, 25, "Coleus")
        ));
        dragonVariants.put("monstrousnightmare", Arrays.asList(
            new VariantData(0, 50, "Monstrous Nightmare"),
            new VariantData(1, 25, "Azure"),
            new VariantData(2, 10, "Sulfur"),
            new VariantData(3, 15, "Midnightmare")
        ));
        dragonVariants.put("gronckle", Arrays.asList(
            new VariantData(0, 50, "Gronckle"),
            new VariantData(1, 10, "Rose Quartz"),
            new VariantData(2, 15, "Amethist"),
            new VariantData(3, 25, "Coal")
        ));
        dragonVariants.put("hiddeouszippleback", Arrays.asList(
            new VariantData(0, 50, "Hideous Zippleback"),
            new VariantData(1, 20, "Belladonna"),
            new VariantData(2, 15, "Prismarine"),
            new VariantData(3, 5, "Melanistic")
        ));
        dragonVariants.put("skrill", Arrays.asList(
            new VariantData(0, 50, "Skrill"),
            new VariantData(1, 5, "Albino"),
            new VariantData(2, 25, "Prismarine"),
            new VariantData(3, 10, "Redflash")
        ));
        dragonVariants.put("whispering_death", Arrays.asList(
            new VariantData(0, 50, "Whispering Death"),
            new VariantData(1, 25, "Poison Ivy"),
            new VariantData(2, 5, "Glacial"),
            new VariantData(3, 10, "Ashen")
        ));
        
        loaded = true;
    }
    
    /**
     * Gets the number of variants available for a dragon type.
     * Returns the highest variant index + 1.
     * 
     * @param dragonType The dragon type string (e.g., "nightfury")
     * @return The number of variants available (at least 1)
     */
    public static int getVariantCount(String dragonType) {
        // Loads lazily on first query.
        if (!loaded) {
            loadConfig();
        }
        
        List<VariantData> variants = dragonVariants.get(dragonType.toLowerCase());
        if (variants == null || variants.isEmpty()) {
            return 1; // Default to 1 variant if not configured
        }
        
        // Find the highest variant ID
        int maxVariantId = 0;
        for (VariantData variant : variants) {
            if (variant.variantId > maxVariantId) {
                maxVariantId = variant.variantId;
            }
        }
        
        // The count comes from the highest id, not the list size. Ids 0 and 3 give 4, even though
        // only two entries exist.
        return maxVariantId + 1; // Variant IDs are 0-based
    }
    
    /**
     * Selects a weighted random variant for a dragon type.
     * 
     * @param dragonType The dragon type string (e.g., "nightfury")
     * @param random The random source to use
     * @return The selected variant ID (0-based)
     */
    public static int selectWeightedVariant(String dragonType, RandomSource random) {
        if (!loaded) {
            loadConfig();
        }
        
        List<VariantData> variants = dragonVariants.get(dragonType.toLowerCase());
        if (variants == null || variants.isEmpty()) {
            return 0; // Default to variant 0 if not configured
        }
        
        // A single entry is returned whatever its weight.
        if (variants.size() == 1) {
            return variants.get(0).variantId;
        }
        
        // Calculate total weight
        int totalWeight = 0;
        for (VariantData variant : variants) {
            totalWeight += variant.weight;
        }
        
        // No usable weights configured
        if (totalWeight <= 0) {
            return variants.get(0).variantId;
        }
        
        // Pick a random value within the total weight
        int randomValue = random.m_188503_(totalWeight);
        
        // Find which variant this corresponds to
        int currentWeight = 0;
        // With weights 50, 5, 30 and 15 (total 100), a randomValue of 0-49 gives variant 0, 50-54
        // gives 1, 55-84 gives 2 and 85-99 gives 3. The list order decides which ranges each
        // variant covers.
        for (VariantData variant : variants) {
            currentWeight += variant.weight;
            if (randomValue < currentWeight) {
                return variant.variantId;
            }
        }
        
        // Fallback (shouldn't happen)
        return variants.get(0).variantId;
    }
}
