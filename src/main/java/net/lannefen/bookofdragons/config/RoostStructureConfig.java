/*
 * Maps each roost type key to its spacing and separation, seeded with six built-in entries.
 * validate runs each entry's own check and passes its key as the log label "RoostStructure.<key>".
 * Entries that are added or replaced in the map are validated the same way as the defaults.
 */
package net.lannefen.bookofdragons.config;

import java.util.HashMap;
import java.util.Map;

public class RoostStructureConfig {
    public static class RoostTypeConfig {
        public int spacing = 24;
        public int separation = 12;

        public void validate(String roostType) {
            spacing = ConfigValidator.clampInt("RoostStructure." + roostType, "spacing", spacing, 1, 100);
            // Separation is clamped after spacing and capped by it. So spacing 10 with separation
            // 15 ends with separation 10.
            separation = ConfigValidator.clampInt("RoostStructure." + roostType, "separation", separation, 1, spacing);
        }
    }

    /**
     * createDefaults builds a new HashMap on each call, so every instance starts with its own map.
     */
    public Map<String, RoostTypeConfig> roosts = createDefaults();

    private static Map<String, RoostTypeConfig> createDefaults() {
        Map<String, RoostTypeConfig> defaults = new HashMap<>();

        // Strike Roost - Rare, spread far apart
        RoostTypeConfig strike = new RoostTypeConfig();
        strike.spacing = 32;
        strike.separation = 16;
        defaults.put("strike_roost", strike);

        // Tracker Nest - Medium rarity
        RoostTypeConfig tracker = new RoostTypeConfig();
        tracker.spacing = 24;
        tracker.separation = 12;
        defaults.put("tracker_nest", tracker);

        // Boulder Roost - More common
        RoostTypeConfig boulder = new RoostTypeConfig();
        boulder.spacing = 20;
        boulder.separation = 10;
        defaults.put("boulder_roost", boulder);

        // Stoker Den - Medium rarity
        RoostTypeConfig stoker = new RoostTypeConfig();
        stoker.spacing = 24;
        stoker.separation = 12;
        defaults.put("stoker_den", stoker);

        // Mystery Burrow - Medium rarity
        RoostTypeConfig mystery = new RoostTypeConfig();
        mystery.spacing = 24;
        mystery.separation = 12;
        defaults.put("mystery_burrow", mystery);

        // Sharp Nest - Rare
        RoostTypeConfig sharp = new RoostTypeConfig();
        sharp.spacing = 28;
        sharp.separation = 14;
        defaults.put("sharp_nest", sharp);

        return defaults;
    }

    public void validate() {
        // HashMap gives no fixed order, so the order of the warnings across roost types can vary.
        for (Map.Entry<String, RoostTypeConfig> entry : roosts.entrySet()) {
            entry.getValue().validate(entry.getKey());
        }
    }
}
