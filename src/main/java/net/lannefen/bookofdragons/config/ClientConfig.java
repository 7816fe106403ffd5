package net.lannefen.bookofdragons.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.mojang.logging.LogUtils;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraftforge.fml.loading.FMLPaths;

import org.slf4j.Logger;

/**
 * Client-only settings kept as JSON under the config directory in bookofdragons/client.json, and
 * loaded lazily into a single static instance.
 */
public class ClientConfig {
    private static final Logger LOGGER = LogUtils.getLogger();
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final String CONFIG_FILE = "client.json";
    
    private static ClientConfig INSTANCE;
    
    /**
     * Sprint behavior mode for dragon mounting
     * "toggle" - Tap sprint key to toggle, tap again to stop
     * "hold" - Hold sprint key while mounting
     */
    public String sprintMode = "toggle";
    
    /**
     * Enable/disable dynamic camera roll when turning
     */
    public boolean cameraRollEnabled = true;

    /**
     * Third-person camera distance for all dragon mounts
     * Default: 8.0
     */
    public double thirdPersonDistance = 8.0;

    /**
     * First-person FOV offset for all dragon mounts
     * Range: -50.0 to 50.0, Default: 0.0 (no offset)
     */
    public double firstPersonFovOffset = 0.0;
    
    /**
     * Get the current client config instance, loading from file if necessary
     */
    public static ClientConfig get() {
        // Lazy load with no locking, so two threads calling it at once may both call load().
        if (INSTANCE == null) {
            load();
        }
        return INSTANCE;
    }
    
    /**
     * Check if sprint should be in toggle mode
     */
    public static boolean isSprintToggleMode() {
        // Case-insensitive, so "TOGGLE" and "Toggle" match too.
        return "toggle".equalsIgnoreCase(get().sprintMode);
    }
    
    /**
     * Check if sprint should be in hold mode
     */
    public static boolean isSprintHoldMode() {
        return "hold".equalsIgnoreCase(get().sprintMode);
    }
    
    /**
     * Check if camera roll is enabled
     */
    public static boolean isCameraRollEnabled() {
        return get().cameraRollEnabled;
    }

    /**
     * Get the third-person camera distance for dragons
     */
    public static double getThirdPersonDistance() {
        return get().thirdPersonDistance;
    }

    
    public static void load() {
        // Must resolve to the same path as in save(), or the written file would not be read back.
        Path configDir = FMLPaths.CONFIGDIR.get().resolve("bookofdragons");
        Path configFile = configDir.resolve(CONFIG_FILE);
        
        try {
            // Ensure config directory exists
            if (!Files.exists(configDir)) {
                Files.createDirectories(configDir);
            }
            
            // Create default config if it doesn't exist
            if (!Files.exists(configFile)) {
                INSTANCE = new ClientConfig();
                // INSTANCE must be set before save(), because save() serializes get() and would
                // otherwise call load() again.
                save();
                LOGGER.info("Created default client config: {}", configFile);
                return;
            }
            
            // Load existing config
            String json = Files.readString(configFile);
            // Fields missing from the JSON keep their initializer defaults. A file that is empty
            // or contains only "null" makes Gson return null, which is handled below.
            INSTANCE = GSON.fromJson(json, ClientConfig.class);
            
            if (INSTANCE == null) {
                INSTANCE = new ClientConfig();
            }
            
            // Validate loaded values
            validateAndFix();
            
            LOGGER.info("Loaded client config: sprintMode={}, cameraRollEnabled={}", 
                INSTANCE.sprintMode, INSTANCE.cameraRollEnabled);
            
        } catch (IOException | JsonParseException e) {
            LOGGER.error("Failed to load client config, using defaults", e);
            INSTANCE = new ClientConfig();
        }
    }
    
    public static void save() {
        Path configDir = FMLPaths.CONFIGDIR.get().resolve("bookofdragons");
        Path configFile = configDir.resolve(CONFIG_FILE);
        
        try {
            if (!Files.exists(configDir)) {
                Files.createDirectories(configDir);
            }
            
            // If nothing has been loaded yet, get() triggers load() first.
            String json = GSON.toJson(get());
            Files.writeString(configFile, json);
            LOGGER.debug("Saved client config");
            
        } catch (IOException e) {
            LOGGER.error("Failed to save client config", e);
        }
    }
    
    /**
     * Resets unknown sprint modes to "hold", even though the field default is "toggle". Only
     * rewrites the file when something changed. thirdPersonDistance is not checked.
     */
    private static void validateAndFix() {
        boolean needsSave = false;

        // Validate sprintMode
        if (!"hold".equalsIgnoreCase(INSTANCE.sprintMode) && !"toggle".equalsIgnoreCase(INSTANCE.sprintMode)) {
            LOGGER.warn("Invalid sprintMode '{}', resetting to 'hold'", INSTANCE.sprintMode);
            INSTANCE.sprintMode = "hold";
            needsSave = true;
        }

        // Validate firstPersonFovOffset
        if (INSTANCE.firstPersonFovOffset < -50.0) {
            LOGGER.warn("Invalid firstPersonFovOffset {}, clamping to -50.0", INSTANCE.firstPersonFovOffset);
            INSTANCE.firstPersonFovOffset = -50.0;
            needsSave = true;
        } else if (INSTANCE.firstPersonFovOffset > 50.0) {
            LOGGER.warn("Invalid firstPersonFovOffset {}, clamping to 50.0", INSTANCE.firstPersonFovOffset);
            INSTANCE.firstPersonFovOffset = 50.0;
            needsSave = true;
        }

        if (needsSave) {
            save();
        }
    }
}
