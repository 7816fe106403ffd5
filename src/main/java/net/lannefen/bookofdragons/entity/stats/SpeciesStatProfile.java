/*
 * Holds the fixed stat data for one dragon species: class, weight class, optional positive and
 * negative specialty attributes, movement mode, base stat ranges, attack id, three food sets and
 * two affection amounts. Two helpers turn the specialty and the weight class into flat
 * per-attribute modifiers, and each helper works independently of the other.
 */
package net.lannefen.bookofdragons.entity.stats;

import java.util.Set;

import net.lannefen.bookofdragons.entity.data.DragonClass;
import net.lannefen.bookofdragons.entity.data.DragonWeightClass;
import net.minecraft.resources.ResourceLocation;

/**
 * Immutable stat profile for one dragon species.
 */
public record SpeciesStatProfile(
    DragonClass dragonClass,
    DragonWeightClass weightClass,
    PrimaryAttribute positiveSpecialty,  // Nullable
    PrimaryAttribute negativeSpecialty,  // Nullable
    MovementMode defaultMovementMode,
    ClassStatProfile baseStatRanges,
    ResourceLocation attackId,
    Set<ResourceLocation> favoriteFoods,
    Set<ResourceLocation> specialFoods,
    Set<ResourceLocation> generalFoods,
    int favoriteAffection,
    int specialAffection
) {
    /** Returns the specialty bonus for an attribute. */
    public int getSpecialtyBonus(PrimaryAttribute attr) {
        // Both checks compare enum identity, so a null specialty never matches a non-null
        // attribute. If both specialties name the same attribute, the positive check runs first
        // and the result is +10.
        if (attr == positiveSpecialty) return 10;
        if (attr == negativeSpecialty) return -10;
        return 0;
    }

    /** Returns the weight class bonus for a specific stat. */
    public int getWeightBonus(PrimaryAttribute attr) {
        // Switching on a null weightClass throws, so a profile built with no weight class fails
        // here.
        return switch (weightClass) {
            // For a LIGHT species, ATH and AGI get +5 and CON and PRW get -5; any other attribute
            // gets 0.
            case LIGHT -> (attr == PrimaryAttribute.ATH || attr == PrimaryAttribute.AGI) ? 5 : 
                         ((attr == PrimaryAttribute.CON || attr == PrimaryAttribute.PRW) ? -5 : 0);
            // HEAVY is the mirror of LIGHT, so getWeightBonus(CON) returns 5 and
            // getWeightBonus(AGI) returns -5.
            case HEAVY -> (attr == PrimaryAttribute.ATH || attr == PrimaryAttribute.AGI) ? -5 : 
                         ((attr == PrimaryAttribute.CON || attr == PrimaryAttribute.PRW) ? 5 : 0);
            // MEDIUM gives no modifier for any attribute.
            case MEDIUM -> 0;
        };
    }
}
