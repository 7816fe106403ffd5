/*
 * Provides static helpers that return either the given value or a replacement, and log an SLF4J
 * warning whenever they replace it. The config name and field name are used only in that log
 * message. The clamp family pulls a value to the nearest inclusive bound. The ensurePositive
 * family swaps any zero or negative value for a default the caller supplies, and that default is
 * not checked.
 */
package net.lannefen.bookofdragons.config;

import com.mojang.logging.LogUtils;

import org.slf4j.Logger;

public class ConfigValidator {
    private static final Logger LOGGER = LogUtils.getLogger();

    /**
     * Both bounds are inclusive, so value 1 with min 1 comes back unchanged and logs nothing. min
     * is tested before max.
     */
    public static int clampInt(String configName, String fieldName, int value, int min, int max) {
        if (value < min) {
            LOGGER.warn("Config '{}': field '{}' value {} is below minimum {}. Clamping to {}.",
                    configName, fieldName, value, min, min);
            return min;
        }
        if (value > max) {
            LOGGER.warn("Config '{}': field '{}' value {} is above maximum {}. Clamping to {}.",
                    configName, fieldName, value, max, max);
            return max;
        }
        return value;
    }

    public static float clampFloat(String configName, String fieldName, float value, float min, float max) {
        // A NaN fails both comparisons and is returned as it is, without a warning.
        if (value < min) {
            LOGGER.warn("Config '{}': field '{}' value {} is below minimum {}. Clamping to {}.",
                    configName, fieldName, value, min, min);
            return min;
        }
        if (value > max) {
            LOGGER.warn("Config '{}': field '{}' value {} is above maximum {}. Clamping to {}.",
                    configName, fieldName, value, max, max);
            return max;
        }
        return value;
    }

    /**
     * Works like the int and float versions: value 1.5 with bounds 0.0 and 1.0 logs a warning and
     * returns 1.0.
     */
    public static double clampDouble(String configName, String fieldName, double value, double min, double max) {
        if (value < min) {
            LOGGER.warn("Config '{}': field '{}' value {} is below minimum {}. Clamping to {}.",
                    configName, fieldName, value, min, min);
            return min;
        }
        if (value > max) {
            LOGGER.warn("Config '{}': field '{}' value {} is above maximum {}. Clamping to {}.",
                    configName, fieldName, value, max, max);
            return max;
        }
        return value;
    }

    /**
     * Zero counts as not positive, so 0 gets the default just as -1 does. There is no upper limit.
     */
    public static int ensurePositive(String configName, String fieldName, int value, int defaultValue) {
        if (value <= 0) {
            LOGGER.warn("Config '{}': field '{}' value {} must be positive. Using default {}.",
                    configName, fieldName, value, defaultValue);
            return defaultValue;
        }
        return value;
    }

    /**
     * Java picks this overload from the argument types. A float field with a float default lands
     * here.
     */
    public static float ensurePositive(String configName, String fieldName, float value, float defaultValue) {
        if (value <= 0) {
            LOGGER.warn("Config '{}': field '{}' value {} must be positive. Using default {}.",
                    configName, fieldName, value, defaultValue);
            return defaultValue;
        }
        return value;
    }

    public static double ensurePositive(String configName, String fieldName, double value, double defaultValue) {
        if (value <= 0) {
            LOGGER.warn("Config '{}': field '{}' value {} must be positive. Using default {}.",
                    configName, fieldName, value, defaultValue);
            return defaultValue;
        }
        return value;
    }
}
