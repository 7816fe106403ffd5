package net.lannefen.bookofdragons.entity.util;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import javax.annotation.Nullable;

import net.lannefen.bookofdragons.entity.ModEntities;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;

/**
 * Enum of all unique dragon types that players can collect in the Book of Dragons.
 * Each dragon has a unique name, abilities, and characteristics.
 * 
 * DragonType HOLDS THE DATA FOR THAT DRAGON - ITS OWN STATS, EGG PROPERTIES, ETC.
 */
public enum DragonType {

    // ===== UNIQUE DRAGON TYPES =====
    // The 7 dragons that players can have in the book
    NIGHTFURY("Night Fury",
              () -> ModEntities.NIGHTFURY.get(),
              EggSize.MEDIUM, 26000, ParticleTypes.f_123799_,
              new EggHatchCondition[]{EggHatchCondition.DARKNESS},  // Prefers darkness
              new int[]{1},
              1, 1),  // Spawns alone
    
    DEADLY_NADDER("Deadly Nadder",
              () -> ModEntities.DEADLYNADDER.get(),
              EggSize.MEDIUM, 26000, ParticleTypes.f_123744_,
              new EggHatchCondition[]{EggHatchCondition.LIGHT_LEVEL},  // Prefers light
              new int[]{10},
              1, 2),  // Spawns in groups of up to 2
    
    MONSTROUS_NIGHTMARE("Monstrous Nightmare",
              () -> ModEntities.MONSTROUSNIGHTMARE.get(),
              EggSize.LARGE, 26000, ParticleTypes.f_123744_,
              new EggHatchCondition[]{EggHatchCondition.ON_FIRE},  // Prefers fire
              new int[]{0},
              1, 1),  // Spawns alone
    
    GRONCKLE("Gronckle",
              () -> ModEntities.GRONCKLE.get(),
              EggSize.SMALL, 26000, ParticleTypes.f_123777_,
              null,  // No special requirements - hatches easily
              null,  // No parameters needed
              1, 2),  // Spawns in groups of up to 2
    
    /**
     * The conditions array and the parameters array are parallel: parameter i belongs to condition
     * i, so here IN_WATER takes 0 and DARKNESS takes 3.
     */
    HIDEOUS_ZIPPLEBACK("Hideous Zippleback",
              () -> ModEntities.HIDDEOUS_ZIPPLEBACK.get(),
              EggSize.LARGE, 26000, ParticleTypes.f_123762_,
              new EggHatchCondition[]{EggHatchCondition.IN_WATER, EggHatchCondition.DARKNESS},  // Two conditions: water AND darkness
              new int[]{0, 3},  // One parameter per condition
              1, 1),  // Spawns alone
    
    SKRILL("Skrill",
              () -> ModEntities.SKRILL.get(),
              EggSize.MEDIUM, 26000, ParticleTypes.f_175830_,
              new EggHatchCondition[]{EggHatchCondition.ON_FIRE},  // Prefers fire
              new int[]{0},
              1, 1),  // Spawns alone
    
    WHISPERING_DEATH("Whispering Death",
              () -> ModEntities.WHISPERING_DEATH.get(),
              EggSize.LARGE, 26000, ParticleTypes.f_123777_,
              null,  // No special requirements - hatches easily
              null,  // No parameters needed
              1, 1);  // Spawns alone
    
    /**
     * Functional interface supplying the entity type of a dragon.
     */
    @FunctionalInterface
    public interface EntityTypeSupplier {
        EntityType<? extends Mob> get();
    }

    private final String displayName;
    private final EntityTypeSupplier entityTypeSupplier;
    private final EggSize eggSize;
    private final int baseHatchTime;  // Base incubation time in ticks
    private final ParticleOptions hatchParticle;  // Particle that appears when hatching
    private final EggHatchCondition[] hatchConditions;  // What conditions make this egg hatch easily
    private final int[] conditionParameters;  // Parameters for conditions (e.g., fire level, light level, water depth)
    private final int minSpawnCount;  // Minimum number that can spawn at once
    private final int maxSpawnCount;  // Maximum number that can spawn at once (1 = no groups)

    /**
     * Constructor for dragon types.
     * @param displayName The display name of the dragon
     * @param entityTypeSupplier Supplier for the entity type
     * @param eggSize The egg size category
     * @param baseHatchTime The base time in ticks for the egg to hatch
     * @param hatchParticle The particle that appears when the dragon hatches
     * @param hatchConditions Conditions that make this egg hatch easily
     * @param conditionParameters Parameters for the conditions
     * @param minSpawnCount Minimum number that can spawn together
     * @param maxSpawnCount Maximum number that can spawn together (1 = no groups)
     */
    DragonType(String displayName, EntityTypeSupplier entityTypeSupplier,
               EggSize eggSize, int baseHatchTime, ParticleOptions hatchParticle,
               EggHatchCondition[] hatchConditions, int[] conditionParameters,
               int minSpawnCount, int maxSpawnCount) {
        this.displayName = displayName;
        this.entityTypeSupplier = entityTypeSupplier;
        this.eggSize = eggSize;
        this.baseHatchTime = baseHatchTime;
        this.hatchParticle = hatchParticle;
        this.hatchConditions = hatchConditions;
        this.conditionParameters = conditionParameters;
        this.minSpawnCount = minSpawnCount;
        this.maxSpawnCount = maxSpawnCount;
    }

    public String getDisplayName() {
        return displayName;
    }

    /**
     * Gets the entity type for this dragon.
     * @return The entity type for this dragon
     */
    public EntityType<? extends Mob> getEntityType() {
        // The supplier is called on each request, so the entity type is looked up only when asked
        // for, not when the enum is initialised.
        return entityTypeSupplier.get();
    }

    public EggSize getEggSize() {
        return eggSize;
    }

    public int getBaseHatchTime() {
        return baseHatchTime;
    }

    public ParticleOptions getHatchParticle() {
        return hatchParticle;
    }

    /**
     * Gets the conditions that make this egg hatch easily.
     * @return Array of conditions, or null if no special conditions
     */
    @Nullable
    public EggHatchCondition[] getHatchConditions() {
        return hatchConditions;
    }

    /**
     * Gets the parameters for the hatch conditions.
     * @return Array of parameters corresponding to conditions, or null if no conditions
     */
    @Nullable
    public int[] getConditionParameters() {
        return conditionParameters;
    }

    /**
     * Checks if this egg has special hatching conditions.
     * @return True if this egg has special conditions
     */
    public boolean requiresHatchConditions() {
        // A null array and an empty array both count as "no conditions", so callers need not tell
        // the two apart.
        return hatchConditions != null && hatchConditions.length > 0;
    }

    /**
     * Gets a human-readable description of the hatching conditions.
     * @return String describing the conditions, or "No special conditions" if none
     */
    public String getConditionsDescription() {
        if (!requiresHatchConditions()) {
            return "No special conditions";
        }
        
        StringBuilder desc = new StringBuilder();
        for (int i = 0; i < hatchConditions.length; i++) {
            if (i > 0) desc.append(" AND ");
            // conditionParameters is read by the same index as hatchConditions, so it must have at
            // least as many entries as there are conditions or this throws
            // ArrayIndexOutOfBoundsException.
            desc.append(hatchConditions[i].getDescription(conditionParameters[i]));
        }
        return desc.toString();
    }

    /**
     * Gets the serialized name, used e.g. in egg texture paths.
     * Converts enum name to lowercase (e.g., deadly_nadder).
     * @return The serialized name
     */
    public String getSerializedName() {
        // Locale.ROOT keeps the result the same whatever the default locale is. Texture paths and
        // saved names depend on it, so renaming a constant changes both.
        return name().toLowerCase(java.util.Locale.ROOT);
    }

    /**
     * Gets the dragon class for this dragon type.
     * This determines the base stats the dragon starts with.
     * @return The dragon class
     */
    public DragonClass getDragonClass() {
        // This switch expression has no default, so a new constant will not compile until it gets
        // a class here. The same holds for the weight class, render scale and collision scale
        // switches.
        return switch (this) {
            case NIGHTFURY -> DragonClass.STRIKE;
            case DEADLY_NADDER -> DragonClass.TRACKER;
            case MONSTROUS_NIGHTMARE -> DragonClass.STOKER;
            case GRONCKLE -> DragonClass.BOULDER;
            case HIDEOUS_ZIPPLEBACK -> DragonClass.MYSTERY;
            case SKRILL -> DragonClass.STRIKE;
            case WHISPERING_DEATH -> DragonClass.BOULDER;
        };
    }

    /**
     * Gets the weight class for this dragon type.
     * This determines stat multipliers applied on top of the base class stats.
     * @return The weight class
     */
    public DragonWeightClass getWeightClass() {
        return switch (this) {
            case NIGHTFURY -> DragonWeightClass.MEDIUM;
            case DEADLY_NADDER -> DragonWeightClass.MEDIUM;
            // Each branch picks a base-stat class; changing it changes starting stats for every
            // dragon of that type.
            case MONSTROUS_NIGHTMARE -> DragonWeightClass.HEAVY;
            case GRONCKLE -> DragonWeightClass.MEDIUM;
            case HIDEOUS_ZIPPLEBACK -> DragonWeightClass.HEAVY;
            case SKRILL -> DragonWeightClass.MEDIUM;
            case WHISPERING_DEATH -> DragonWeightClass.HEAVY;
        };
    }

    /**
     * Gets the minimum spawn count for this dragon type.
     * @return Minimum number that can spawn at once
     */
    public int getMinSpawnCount() {
        return minSpawnCount;
    }

    /**
     * Gets the maximum spawn count for this dragon type.
     * @return Maximum number that can spawn at once (1 = no groups)
     */
    public int getMaxSpawnCount() {
        return maxSpawnCount;
    }

    /**
     * Gets the texture path for this dragon's egg.
     * @return ResourceLocation for the egg texture
     */
    public net.minecraft.resources.ResourceLocation getEggTexture() {
        // For DEADLY_NADDER this gives bookofdragons:textures/entity/egg/deadly_nadder_egg.png. A
        // texture file must exist under that exact name.
        return new net.minecraft.resources.ResourceLocation("bookofdragons", 
            "textures/entity/egg/" + getSerializedName() + "_egg.png");
    }

    /**
     * Gets the model path for dragon eggs (always generic).
     * @return ResourceLocation for the egg model
     */
    public net.minecraft.resources.ResourceLocation getEggModel() {
        return new net.minecraft.resources.ResourceLocation("bookofdragons", 
            "geo/entity/egg/generic_dragon_egg.geo.json");
    }

    /**
     * Gets the animations path for dragon eggs (always generic).
     * @return ResourceLocation for the egg animations
     */
    public net.minecraft.resources.ResourceLocation getEggAnimations() {
        return new net.minecraft.resources.ResourceLocation("bookofdragons", 
            "animations/entity/egg/generic_dragon_egg.animation.json");
    }

    /**
     * Gets a dragon type by its serialized name.
     * @param name The serialized name (e.g., "deadly_nadder")
     * @return The dragon type, or NIGHTFURY if not found
     */
    public static DragonType fromString(String name) {
        for (DragonType type : values()) {
            // The match ignores case. A null or unknown name matches nothing and falls through to
            // NIGHTFURY, so a bad stored name silently becomes a Night Fury.
            if (type.getSerializedName().equalsIgnoreCase(name)) {
                return type;
            }
        }
        return NIGHTFURY; // Default fallback
    }

    /**
     * Gets the render scale for this dragon based on egg size.
     * @return Scale factor to apply during rendering
     */
    public float getRenderScale() {
        // Render size and hitbox size are set separately. A SMALL dragon is drawn at 0.5 but
        // collides at 0.6.
        return switch (eggSize) {
            case SMALL -> 0.5f;   // Small dragons hatch at half size
            case MEDIUM -> 1.0f;  // Normal size
            case LARGE -> 1.35f;  // 135% of normal size
        };
    }

    /**
     * Gets the collision/bounding box scale for this dragon based on egg size.
     * @return Scale factor to apply to hitbox dimensions
     */
    public float getCollisionScale() {
        return switch (eggSize) {
            case SMALL -> 0.6f;   // Slightly larger than the render scale
            case MEDIUM -> 0.8f;
            case LARGE -> 1.0f;   // Full hitbox size
        };
    }

    /**
     * Gets all dragon types for a specific dragon class.
     * @param dragonClass The class to filter by
     * @return List of dragon types in that class
     */
    public static List<DragonType> getTypesForClass(DragonClass dragonClass) {
        // The result is an unmodifiable list in enum declaration order. It is empty when no type
        // maps to the class.
        return Arrays.stream(values())
            .filter(type -> type.getDragonClass() == dragonClass)
            .toList();
    }
    
    /**
     * Gets a random dragon type for a specific dragon class.
     * @param dragonClass The class to pick from
     * @param random Random instance
     * @return Random dragon type from that class, or NIGHTFURY as fallback
     */
    public static DragonType getRandomTypeForClass(DragonClass dragonClass, RandomSource random) {
        List<DragonType> types = getTypesForClass(dragonClass);
        // Guards the pick below, which needs at least one candidate.
        if (types.isEmpty()) {
            return NIGHTFURY;
        }
        // Each type of the class has an equal chance. For STRIKE this is NIGHTFURY or SKRILL.
        return types.get(random.m_188503_(types.size()));
    }
}
