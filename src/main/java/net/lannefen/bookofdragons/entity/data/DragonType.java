package net.lannefen.bookofdragons.entity.data;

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
 * Enum representing different dragon species with their associated data.
 * Uses DragonClass for content class and DragonWeightClass for physics.
 */
public enum DragonType {
    /**
     * The lambda delays reading the registered entity type until getEntityType is called, so the
     * enum can load before registration finishes.
     */
    NIGHTFURY("Night Fury", () -> ModEntities.NIGHTFURY.get(), EggSize.MEDIUM,
             ParticleTypes.f_123799_,
             new EggHatchCondition[]{EggHatchCondition.DARKNESS}, new int[]{1}, 1, 1),
    
    DEADLY_NADDER("Deadly Nadder", () -> ModEntities.DEADLYNADDER.get(), EggSize.MEDIUM,
             ParticleTypes.f_123744_,
             new EggHatchCondition[]{EggHatchCondition.LIGHT_LEVEL}, new int[]{10}, 1, 2),
    
    MONSTROUS_NIGHTMARE("Monstrous Nightmare", () -> ModEntities.MONSTROUSNIGHTMARE.get(), EggSize.LARGE,
             ParticleTypes.f_123744_,
             new EggHatchCondition[]{EggHatchCondition.ON_FIRE}, new int[]{0}, 1, 1),
    
    GRONCKLE("Gronckle", () -> ModEntities.GRONCKLE.get(), EggSize.SMALL,
             ParticleTypes.f_123777_,
             null, null, 1, 2),
    
    HIDEOUS_ZIPPLEBACK("Hideous Zippleback", () -> ModEntities.HIDDEOUS_ZIPPLEBACK.get(), EggSize.LARGE,
             ParticleTypes.f_123762_,
             new EggHatchCondition[]{EggHatchCondition.IN_WATER, EggHatchCondition.DARKNESS}, new int[]{0, 3}, 1, 1),
    
    SKRILL("Skrill", () -> ModEntities.SKRILL.get(), EggSize.MEDIUM,
              ParticleTypes.f_175830_,
              new EggHatchCondition[]{EggHatchCondition.ON_FIRE}, new int[]{0}, 1, 1),
    
    WHISPERING_DEATH("Whispering Death", () -> ModEntities.WHISPERING_DEATH.get(), EggSize.LARGE,
              ParticleTypes.f_123777_,
              null, null, 1, 1);
    
    private final String displayName;
    private final EntityTypeSupplier entityTypeSupplier;
    private final EggSize eggSize;
    private final int baseHatchTime; // in ticks (20 ticks = 1 second)
    private final ParticleOptions hatchParticle;
    @Nullable
    private final EggHatchCondition[] hatchConditions;
    @Nullable
    private final int[] conditionParameters; // Parameters for each condition (e.g., light level value)
    private final int minSpawnCount;
    private final int maxSpawnCount;
    
    DragonType(String displayName, EntityTypeSupplier entityTypeSupplier, EggSize eggSize,
               ParticleOptions hatchParticle, 
               EggHatchCondition[] hatchConditions, int[] conditionParameters,
               int minSpawnCount, int maxSpawnCount) {
        this.displayName = displayName;
        this.entityTypeSupplier = entityTypeSupplier;
        this.eggSize = eggSize;
        // Every type gets the same 26000 ticks, 1300 seconds, whatever the constructor receives;
        // no constructor argument sets it.
        this.baseHatchTime = 26000; // Just over 21 minutes
        this.hatchParticle = hatchParticle;
        this.hatchConditions = hatchConditions;
        this.conditionParameters = conditionParameters;
        this.minSpawnCount = minSpawnCount;
        this.maxSpawnCount = maxSpawnCount;
    }
    
    public String getDisplayName() {
        return displayName;
    }
    
    public EntityType<? extends Mob> getEntityType() {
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
     * Gets the array of hatching conditions for this dragon type.
     * @return array of conditions, or null if no conditions
     */
    @Nullable
    public EggHatchCondition[] getHatchConditions() {
        return hatchConditions;
    }
    
    /**
     * Gets the array of condition parameters for this dragon type.
     * Parameters correspond to each condition (e.g., light level value for LIGHT_LEVEL).
     * @return array of condition parameters, or null if no conditions
     */
    @Nullable
    public int[] getConditionParameters() {
        return conditionParameters;
    }
    
    /**
     * Checks if this dragon requires specific conditions to hatch.
     */
    public boolean requiresHatchConditions() {
        // A null array and an empty array both mean no conditions, so GRONCKLE and
        // WHISPERING_DEATH, which pass null, report false.
        return hatchConditions != null && hatchConditions.length > 0;
    }
    
    /**
     * Gets an " AND "-separated string of all hatching conditions for display.
     */
    public String getConditionsDescription() {
        if (!requiresHatchConditions()) {
            return "No special conditions";
        }
        
        StringBuilder desc = new StringBuilder();
        for (int i = 0; i < hatchConditions.length; i++) {
            if (i > 0) desc.append(" AND ");
            // Assumes conditionParameters has at least as many entries as hatchConditions; a
            // shorter array throws here. The Zippleback pair reads as the IN_WATER text with 0,
            // then " AND ", then the DARKNESS text with 3.
            desc.append(hatchConditions[i].getDescription(conditionParameters[i]));
        }
        return desc.toString();
    }
    
    public String getSerializedName() {
        // Locale.ROOT keeps the name stable whatever the system locale, since it forms saved keys
        // and texture paths.
        return name().toLowerCase(Locale.ROOT);
    }
    
    /**
     * Gets the content class for this dragon type.
     */
    public DragonClass getDragonClass() {
        // Two species can share a class: NIGHTFURY and SKRILL are both STRIKE, GRONCKLE and
        // WHISPERING_DEATH both BOULDER. SHARP and TIDAL have no species here.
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
     * Gets the weight class for physics calculations.
     */
    public DragonWeightClass getWeightClass() {
        // Weight class is set per species, separate from egg size; GRONCKLE has a SMALL egg but
        // MEDIUM weight.
        return switch (this) {
            case NIGHTFURY -> DragonWeightClass.MEDIUM;
            case DEADLY_NADDER -> DragonWeightClass.MEDIUM;
            case MONSTROUS_NIGHTMARE -> DragonWeightClass.HEAVY;
            case GRONCKLE -> DragonWeightClass.MEDIUM;
            case HIDEOUS_ZIPPLEBACK -> DragonWeightClass.HEAVY;
            case SKRILL -> DragonWeightClass.MEDIUM;
            case WHISPERING_DEATH -> DragonWeightClass.HEAVY;
        };
    }
    
    /**
     * Gets the minimum number of dragons that can spawn.
     */
    public int getMinSpawnCount() {
        return minSpawnCount;
    }
    
    /**
     * Gets the maximum number of dragons that can spawn.
     */
    public int getMaxSpawnCount() {
        return maxSpawnCount;
    }
    
    /**
     * Gets the texture resource location for this dragon's egg.
     */
    public ResourceLocation getEggTexture() {
        // NIGHTFURY resolves to bookofdragons:textures/entity/egg/nightfury_egg.png, so renaming a
        // constant also needs a renamed texture.
        return ResourceLocation.fromNamespaceAndPath("bookofdragons",
            "textures/entity/egg/" + getSerializedName() + "_egg.png");
    }
    
    /**
     * Gets the model resource location for this dragon's egg.
     * Uses the generic Dragon Egg model for all dragon types.
     */
    public ResourceLocation getEggModel() {
        return ResourceLocation.fromNamespaceAndPath("bookofdragons",
            "geo/eggs/generic_dragon_egg.geo.json");
    }
    
    /**
     * Gets the animation resource location for this dragon's egg.
     * Uses the generic Dragon Egg animation for all dragon types.
     */
    public ResourceLocation getEggAnimations() {
        return ResourceLocation.fromNamespaceAndPath("bookofdragons",
            "animations/eggs/generic_dragon_egg.animation.json");
    }
    
    /**
     * Supplies the entity type for a dragon type.
     */
    @FunctionalInterface
    public interface EntityTypeSupplier {
        EntityType<? extends Mob> get();
    }
    
    /**
     * Gets a DragonType from its serialized name.
     * @param name The serialized name (e.g., "nightfury")
     * @return The matching DragonType, or NIGHTFURY if not found
     */
    public static DragonType fromString(String name) {
        for (DragonType type : values()) {
            // Matching ignores case, so "NightFury" finds NIGHTFURY.
            if (type.getSerializedName().equalsIgnoreCase(name)) {
                return type;
            }
        }
        // Unknown or null names quietly become NIGHTFURY, so a bad saved value loads as a Night
        // Fury instead of failing.
        return NIGHTFURY; // Default fallback
    }
    
    /**
     * Gets the render scale for this dragon type based on its egg size.
     * This allows different dragon types to render at different sizes.
     * 
     * Scale values:
     * - SMALL: 0.5x (small dragons like Gronckle)
     * - MEDIUM: 1.0x (standard size - most dragons)
     * - LARGE: 1.35x (large dragons like Monstrous Nightmare)
     * 
     * @return the scale multiplier for rendering
     */
    public float getRenderScale() {
        // LARGE renders 1.35 times as big but its collision box uses 1.0, so visuals and hitbox do
        // not scale by the same factor.
        return switch (eggSize) {
            case SMALL -> 0.5f;
            case MEDIUM -> 1.0f;
            case LARGE -> 1.35f;
        };
    }
    
    /**
     * Gets the collision scale for this dragon type based on its egg size.
     * 
     * Scale values:
     * - SMALL: 0.6x
     * - MEDIUM: 0.8x
     * - LARGE: 1.0x
     * 
     * @return the scale multiplier for collision boxes
     */
    public float getCollisionScale() {
        // SMALL collision is 0.6 against a 0.5 render scale, so the hitbox of a small dragon is
        // slightly larger than its model ratio.
        return switch (eggSize) {
            case SMALL -> 0.6f;
            case MEDIUM -> 0.8f;
            case LARGE -> 1.0f;
        };
    }
    
    /**
     * Gets all dragon types that belong to the specified class.
     */
    public static List<DragonType> getTypesForClass(DragonClass dragonClass) {
        // Scans all constants on every call; the list returned is unmodifiable.
        return Arrays.stream(values())
                .filter(type -> type.getDragonClass() == dragonClass)
                .toList();
    }
    
    /**
     * Gets a random dragon type from the specified class.
     */
    public static DragonType getRandomTypeForClass(DragonClass dragonClass, RandomSource random) {
        List<DragonType> types = getTypesForClass(dragonClass);
        // SHARP and TIDAL have no species, so they always reach this fallback and yield NIGHTFURY
        // regardless of the requested class.
        if (types.isEmpty()) {
            return NIGHTFURY; // Fallback
        }
        // Each species in the class is equally likely; for STRIKE, NIGHTFURY and SKRILL each have
        // a one in two chance.
        return types.get(random.m_188503_(types.size()));
    }
}
