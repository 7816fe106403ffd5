package net.lannefen.bookofdragons.entity.data;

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
 * Loads dragon variant configurations from JSON config.
 * Allows server admins and addon developers to add new variants.
 */
public class DragonVariantConfig {
    private static final Logger LOGGER = LogUtils.getLogger();
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final String CONFIG_FILE_NAME = "dragon_variants.json";
    // Map: dragon type -> list of variant data
    private static final Map<String, List<VariantData>> dragonVariants = new HashMap<>();
    /**
     * Set only after a successful load; the getters use it to load lazily on first call, so no
     * reload happens until restart.
     */
    private static boolean loaded = false;

    /**
     * Simple data class to hold variant information
     */
    public static class VariantData {
        public final int variantId;
        public final int weight;
        public final String name;

        /**
         * A null name becomes "Variant " plus the id, so variant 3 with no name reads "Variant 3".
         */
        public VariantData(int variantId, int weight, String name) {
            this.variantId = variantId;
            this.weight = weight;
            this.name = name != null ? name : "Variant " + variantId;
        }
    }

    /**
     * Gets the path to the config file in the game's config directory
     */
    private static Path getConfigFilePath() {
        return FMLPaths.CONFIGDIR.get().resolve("bookofdragons").resolve(CONFIG_FILE_NAME);
    }

    /**
     * Loads variant configuration from config folder.
     * If the file doesn't exist, copies the default from mod resources.
     */
    public static void loadConfig() {
        // Repeat calls are no-ops once any source has loaded.
        if (loaded) return;

        Path configFile = getConfigFilePath();

        try {
            // Create config directory if it doesn't exist
            Files.createDirectories(configFile.getParent());

            // If config file doesn't exist, copy default from resources
            if (!Files.exists(configFile)) {
                // If the copy and the basic fallback both fail, the file is still missing and the
                // next check skips to the JAR fallback.
                copyDefaultConfig(configFile);
            }

            // Load from config folder file
            if (Files.exists(configFile)) {
                try (Reader reader = Files.newBufferedReader(configFile, StandardCharsets.UTF_8)) {
                    // Parsing happens before migration, so keys renamed or added by migration are
                    // part of what loadFromJson reads.
                    JsonObject configJson = GSON.fromJson(reader, JsonObject.class);

                    // Check for missing dragons and auto-upgrade
                    boolean needsUpgrade = checkAndMigrateConfig(configJson, configFile);

                    if (needsUpgrade) {
                        LOGGER.info("Upgraded dragon variant config structure");
                    }

                    // Entries are merged into the map, not cleared first, so a type missing here
                    // keeps whatever was already stored.
                    loadFromJson(configJson);
                    LOGGER.info("Loaded dragon variants from config: {}", configFile);
                    loaded = true;
                    return;
                }
            }
        } catch (Exception e) {
            // Any parse or IO failure drops through to the JAR copy, and after that to the
            // hardcoded table.
            LOGGER.error("Failed to load {} from config folder", CONFIG_FILE_NAME, e);
        }

        // Fallback: try to load from JAR resources
        try {
            // This stream is not closed after reading.
            InputStream stream = DragonVariantConfig.class.getResourceAsStream("/data/bookofdragons/" + CONFIG_FILE_NAME);
            if (stream != null) {
                loadFromReader(new InputStreamReader(stream, StandardCharsets.UTF_8));
                LOGGER.info("Loaded dragon variants from JAR resources (fallback)");
                loaded = true;
                return;
            }
        } catch (Exception e) {
            LOGGER.error("Failed to load {} from JAR", CONFIG_FILE_NAME, e);
        }

        // Last resort: hardcoded defaults
        LOGGER.warn("Using hardcoded default dragon variants");
        loadDefaults();
    }

    /**
     * Checks if user config has all dragons from default config and adds missing ones.
     * Returns true if config was modified.
     */
    private static boolean checkAndMigrateConfig(JsonObject userConfig, Path configFile) {
        // Becomes true on any rename, any removed old key or any added dragon, and only then is
        // the file rewritten.
        boolean changed = false;

        // Load default config for comparison
        JsonObject defaultConfig = null;
        try (InputStream stream = DragonVariantConfig.class.getResourceAsStream("/data/bookofdragons/" + CONFIG_FILE_NAME)) {
            if (stream != null) {
                defaultConfig = GSON.fromJson(new InputStreamReader(stream, StandardCharsets.UTF_8), JsonObject.class);
            }
        } catch (Exception e) {
            LOGGER.warn("Could not load default config for migration check", e);
        }

        // Without the bundled default there is nothing to compare against, so the user file is
        // left as it is.
        if (defaultConfig == null) return false;

        // First, rename old keys without underscores to the current format
        Map<String, String> migrationMap = new HashMap<>();
        migrationMap.put("deadlynadder", "deadly_nadder");
        migrationMap.put("monstrousnightmare", "monstrous_nightmare");
        migrationMap.put("hiddeouszippleback", "hideous_zippleback");
        migrationMap.put("whisperingdeath", "whispering_death");

        // When both the old and new keys exist, the new key's data wins and the old entry is
        // dropped.
        for (Map.Entry<String, String> migration : migrationMap.entrySet()) {
            if (userConfig.has(migration.getKey())) {
                JsonElement oldData = userConfig.get(migration.getKey());
                if (!userConfig.has(migration.getValue())) {
                    // Migrate the data to new key
                    userConfig.add(migration.getValue(), oldData);
                    userConfig.remove(migration.getKey());
                    changed = true;
                    LOGGER.info("Fixed config key: {} -> {}", migration.getKey(), migration.getValue());
                } else {
                    // New key already exists, just remove old one
                    userConfig.remove(migration.getKey());
                    changed = true;
                }
            }
        }

        // Check for missing dragons (skip comment fields starting with _)
        for (Map.Entry<String, JsonElement> entry : defaultConfig.entrySet()) {
            String key = entry.getKey();

            // Skip comment fields
            if (key.startsWith("_")) continue;

            if (!userConfig.has(key)) {
                userConfig.add(key, entry.getValue());
                changed = true;
                LOGGER.info("Added missing dragon config: {}", key);
            }
        }

        // Save changes if needed
        if (changed) {
            try {
                // Add comment if it doesn't exist
                if (!userConfig.has("_comment")) {
                    userConfig.addProperty("_comment", "Dragon variant configuration. Add new variants by adding texture files and entries here.");
                }
                // Rewrites the whole file with pretty printing, so the user's own formatting is
                // not kept.
                Files.writeString(configFile, GSON.toJson(userConfig), StandardCharsets.UTF_8);
                return true;
            } catch (Exception e) {
                LOGGER.error("Failed to save migrated config", e);
                // A failed save still leaves the in-memory changes in place, so this load uses the
                // migrated data anyway.
                return false;
            }
        }

        return false;
    }

    /**
     * Loads config data from JSON object
     */
    private static void loadFromJson(JsonObject root) {
        for (Map.Entry<String, JsonElement> entry : root.entrySet()) {
            String dragonType = entry.getKey();

            // Skip comment fields
            if (dragonType.startsWith("_")) continue;

            // Every key not starting with "_" must map to an array of objects that each have
            // "variant" and "weight"; a missing field or wrong shape throws and aborts the whole
            // load.
            JsonArray variantArray = entry.getValue().getAsJsonArray();
            List<VariantData> variants = new ArrayList<>();

            for (int i = 0; i < variantArray.size(); i++) {
                JsonObject variantObj = variantArray.get(i).getAsJsonObject();
                int variantId = variantObj.get("variant").getAsInt();
                int weight = variantObj.get("weight").getAsInt();
                String name = variantObj.has("name") ? variantObj.get("name").getAsString() : null;

                variants.add(new VariantData(variantId, weight, name));
            }

            // Keys are stored lower-cased, matching the lower-cased lookups in the getters.
            dragonVariants.put(dragonType.toLowerCase(), variants);
            LOGGER.debug("Loaded {} variants for {}", variants.size(), dragonType);
        }
    }

    /**
     * Loads config data from a Reader (for fallback)
     */
    private static void loadFromReader(Reader reader) {
        JsonObject root = GSON.fromJson(reader, JsonObject.class);
        loadFromJson(root);
    }

    /**
     * Copies the default config from JAR resources to the config folder
     */
    private static void copyDefaultConfig(Path targetPath) {
        try (InputStream stream = DragonVariantConfig.class.getResourceAsStream("/data/bookofdragons/" + CONFIG_FILE_NAME)) {
            if (stream != null) {
                // Files.copy throws if the target already exists; the caller only gets here when
                // it does not.
                Files.copy(stream, targetPath);
                LOGGER.info("Created default {} in config folder", CONFIG_FILE_NAME);
            } else {
                // If default doesn't exist, create a basic one
                createBasicDefaultConfig(targetPath);
            }
        } catch (Exception e) {
            LOGGER.error("Failed to copy default {}", CONFIG_FILE_NAME, e);
            // Runs after any failure in the copy, including one that left a partial file behind.
            createBasicDefaultConfig(targetPath);
        }
    }

    /**
     * Creates a basic default config file if none exists
     */
    private static void createBasicDefaultConfig(Path targetPath) {
        try {
            JsonObject root = new JsonObject();
            root.addProperty("_comment", "Dragon variant configuration. Add new variants by adding texture files and entries here.");

            // Add all dragon types with basic variant
            String[] dragons = {"nightfury", "deadly_nadder", "monstrous_nightmare", "gronckle",
                    "hideous_zippleback", "skrill", "whispering_death"};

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
            LOGGER.info("Created basic default {}", CONFIG_FILE_NAME);
        } catch (Exception e) {
            LOGGER.error("Failed to create basic {}", CONFIG_FILE_NAME, e);
        }
    }

    /**
     * Hardcoded fallback defaults
     */
    private static void loadDefaults() {
        // Used only when neither the config folder nor the JAR resource could be read.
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

        dragonVariants.put("monstrous_nightmare", Arrays.asList(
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

        dragonVariants.put("hideous_zippleback", Arrays.asList(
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
     * Gets the number of available variants for a dragon type
     */
    public static int getVariantCount(String dragonType) {
        // The map comes from whichever source loaded; if none did, the hardcoded defaults fill it.
        if (!loaded) loadConfig();

        List<VariantData> variants = dragonVariants.get(dragonType.toLowerCase());
        if (variants == null || variants.isEmpty()) {
            // Unknown or empty types still report one variant, id 0.
            return 1; // At least default
        }

        // Find the maximum variant ID (since this might not be sequential)
        int maxVariantId = 0;
        for (VariantData variant : variants) {
            if (variant.variantId > maxVariantId) {
                maxVariantId = variant.variantId;
            }
        }

        // Comes from the highest id, not the number of entries: ids {0, 2, 5} give 6.
        return maxVariantId + 1; // IDs are 0-based
    }

    /**
     * Selects a variant using weighted probability
     */
    public static int selectWeightedVariant(String dragonType, RandomSource random) {
        if (!loaded) loadConfig();

        List<VariantData> variants = dragonVariants.get(dragonType.toLowerCase());
        if (variants == null || variants.isEmpty()) {
            // Matches getVariantCount, which reports a single variant 0 for unknown types.
            return 0; // Default fallback
        }

        // Optimization: If only one variant, return it immediately
        if (variants.size() == 1) {
            // Skips the weight sum, so a lone variant is returned even with weight 0.
            return variants.get(0).variantId;
        }

        // Calculate total weight
        int totalWeight = 0;
        for (VariantData variant : variants) {
            // Weights are summed as given; if the total is not positive, the bound passed to the
            // random call is not valid.
            totalWeight += variant.weight;
        }

        // Select random value
        int randomValue = random.m_188503_(totalWeight);
        int currentWeight = 0;

        // Find the variant based on weight distribution
        for (VariantData variant : variants) {
            currentWeight += variant.weight;
            // A strict less-than keeps each variant's share equal to its weight and skips
            // zero-weight entries.
            if (randomValue < currentWeight) {
                return variant.variantId;
            }
        }

        // Fallback (shouldn't reach here, but just in case)
        return variants.get(0).variantId;
    }
}
