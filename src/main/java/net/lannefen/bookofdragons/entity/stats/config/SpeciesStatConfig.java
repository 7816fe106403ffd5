/*
 * Gson target for one species JSON file. Every field starts with a default, so a file keeps the
 * default for any key it leaves out. toProfile converts the result into an immutable
 * SpeciesStatProfile, parsing id strings into ResourceLocations and food lists into sets.
 */
package net.lannefen.bookofdragons.entity.stats.config;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import net.lannefen.bookofdragons.entity.data.DragonClass;
import net.lannefen.bookofdragons.entity.data.DragonWeightClass;
import net.lannefen.bookofdragons.entity.stats.ClassStatProfile;
import net.lannefen.bookofdragons.entity.stats.MovementMode;
import net.lannefen.bookofdragons.entity.stats.PrimaryAttribute;
import net.lannefen.bookofdragons.entity.stats.SpeciesStatProfile;
import net.minecraft.resources.ResourceLocation;

/**
 * Datapack-loadable JSON representation of a species stat profile.
 */
public class SpeciesStatConfig {
    /**
     * JSON keys must match these field names exactly, mixing camelCase and snake_case as written,
     * because the loader's Gson sets no naming policy; enum values are given by constant name.
     */
    public DragonClass dragonClass = DragonClass.STRIKE;
    public DragonWeightClass weightClass = DragonWeightClass.MEDIUM;
    public PrimaryAttribute positiveSpecialty = PrimaryAttribute.ATH;
    public PrimaryAttribute negativeSpecialty = PrimaryAttribute.CON;
    public MovementMode defaultMovementMode = MovementMode.AERIAL;

    public String attack_id = "bookofdragons:standard_fire";

    /**
     * A food key present in JSON replaces the whole default list, so listing one food drops the
     * salmon default.
     */
    public List<String> favorite_food = new ArrayList<>(List.of("minecraft:salmon"));
    public List<String> special_food = new ArrayList<>(List.of("minecraft:tropical_fish"));
    public List<String> general_food = new ArrayList<>(List.of("minecraft:cod"));

    public int favorite_affection = 15;
    public int special_affection = 50;

    // Nested stat range objects
    public StatRange conRange = new StatRange(20, 50);
    /**
     * Each default pair spans 30, and together they equal the fallback ranges in
     * SpeciesStatRegistry.
     */
    public StatRange athRange = new StatRange(70, 100);
    public StatRange agiRange = new StatRange(45, 75);
    public StatRange prwRange = new StatRange(65, 95);
    public StatRange potRange = new StatRange(60, 90);
    public StatRange vigRange = new StatRange(40, 70);

    /**
     * Without a no-arg constructor, a range object that Gson builds from JSON starts from zeroes,
     * not from the field default, so {"floor": 30} alone yields a ceiling of 0.
     */
    public static class StatRange {
        public int floor;
        public int ceiling;

        public StatRange(int floor, int ceiling) {
            this.floor = floor;
            this.ceiling = ceiling;
        }
    }

    /**
     * Arguments go as floor/ceiling pairs in the order CON, ATH, AGI, PRW, POT, VIG, so the
     * defaults give create(20, 50, 70, 100, 45, 75, 65, 95, 60, 90, 40, 70).
     */
    public ClassStatProfile toClassStatProfile() {
        return ClassStatProfile.create(
            conRange.floor, conRange.ceiling,
            athRange.floor, athRange.ceiling,
            agiRange.floor, agiRange.ceiling,
            prwRange.floor, prwRange.ceiling,
            potRange.floor, potRange.ceiling,
            vigRange.floor, vigRange.ceiling
        );
    }

    /**
     * Duplicate food entries collapse into one set element. An id string that is not a valid
     * ResourceLocation throws here, and the loader catches that and skips the file.
     */
    public SpeciesStatProfile toProfile() {
        return new SpeciesStatProfile(
            dragonClass, weightClass, positiveSpecialty, negativeSpecialty, defaultMovementMode,
            toClassStatProfile(),
            new ResourceLocation(attack_id),
            favorite_food.stream().map(ResourceLocation::new).collect(Collectors.toSet()),
            special_food.stream().map(ResourceLocation::new).collect(Collectors.toSet()),
            general_food.stream().map(ResourceLocation::new).collect(Collectors.toSet()),
            favorite_affection,
            special_affection
        );
    }
}
