/*
 * Keeps one static table from lowercase species id to profile. The datapack loader clears and
 * refills the table on each reload, and lookups for ids that are not in it get a built-in
 * STRIKE/MEDIUM profile.
 */
package net.lannefen.bookofdragons.entity.stats;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import net.lannefen.bookofdragons.entity.data.DragonClass;
import net.lannefen.bookofdragons.entity.data.DragonWeightClass;
import net.minecraft.resources.ResourceLocation;

public class SpeciesStatRegistry {
    /**
     * Static, so every caller in the JVM shares one table; register and getProfile both lowercase
     * their key, so lookups ignore case.
     */
    private static final Map<String, SpeciesStatProfile> PROFILES = new HashMap<>();

    public static void clear() {
        PROFILES.clear();
    }

    public static void register(String speciesId, SpeciesStatProfile profile) {
        // A later registration whose id differs only in case replaces the earlier one; a null id
        // throws.
        PROFILES.put(speciesId.toLowerCase(), profile);
    }

    public static Map<String, SpeciesStatProfile> getAllProfiles() {
        // This is a read-only view, not a snapshot, so later clear or register calls show through
        // it.
        return Collections.unmodifiableMap(PROFILES);
    }

    public static SpeciesStatProfile getProfile(String speciesId) {
        SpeciesStatProfile profile = PROFILES.get(speciesId.toLowerCase());
        // The fallback is built anew on every miss and never stored. Its stat ranges match
        // SpeciesStatConfig's defaults, but it has no specialties and uses GROUND_WALK, whereas a
        // config file with no specialty or movement keys gets ATH/CON and AERIAL.
        if (profile == null) {
            // Default STRIKE / MEDIUM for unknown species
            return new SpeciesStatProfile(
                DragonClass.STRIKE, 
                DragonWeightClass.MEDIUM,
                null, 
                null, 
                MovementMode.GROUND_WALK,
                ClassStatProfile.create(20, 50, 70, 100, 45, 75, 65, 95, 60, 90, 40, 70),
                ResourceLocation.m_214293_("bookofdragons", "standard_fire"),
                Set.of(ResourceLocation.m_214293_("minecraft", "salmon")),
                Set.of(ResourceLocation.m_214293_("minecraft", "tropical_fish")),
                Set.of(ResourceLocation.m_214293_("minecraft", "cod")),
                15, 50
            );
        }
        return profile;
    }
}
