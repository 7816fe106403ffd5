package net.lannefen.bookofdragons.entity.util;

import net.lannefen.bookofdragons.config.ModCommonConfig;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;

/**
 * Weight class for dragon species.
 * Weight classes modify the base stats provided by DragonClass.
 * 
 * Each dragon species has BOTH:
 * - A DragonClass (STRIKE, TRACKER, etc.) which sets base stats
 * - A DragonWeightClass (LIGHT, MEDIUM, HEAVY) which applies multipliers to those stats
 */
public enum DragonWeightClass {
    
    LIGHT,
    
    MEDIUM,
    
    HEAVY;
    
    // ==================== STAT APPLICATION ====================
    
    /**
     * Creates a builder with all attribute modifiers applied multiplicatively.
     * Stats are MULTIPLIED by weight class values.
     */
    public AttributeSupplier.Builder applyToStats(DragonClass dragonClass) {
        // Each base stat from the class is multiplied by this weight class's modifier. A base
        // health of 40 with a 1.5 health multiplier gives 60. Attack speed and follow range always
        // use 1.0, so they pass through unchanged.
        return TamableAnimal.m_21552_()
                .m_22268_(Attributes.f_22276_, dragonClass.getBaseMaxHealth() * getHealthModifier())
                .m_22268_(Attributes.f_22281_, dragonClass.getBaseAttackDamage() * getDamageModifier())
                .m_22268_(Attributes.f_22283_, dragonClass.getBaseAttackSpeed() * getAttackSpeedModifier())
                .m_22268_(Attributes.f_22279_, dragonClass.getBaseMovementSpeed() * getMovementSpeedModifier())
                .m_22268_(Attributes.f_22280_, dragonClass.getBaseFlyingSpeed() * getFlyingSpeedModifier())
                .m_22268_(Attributes.f_22284_, dragonClass.getBaseArmor() * getArmorModifier())
                .m_22268_(Attributes.f_22277_, dragonClass.getBaseFollowRange() * getFollowRangeModifier());
    }
    
    /**
     * Returns the base inertia factor of the dragon class; no weight class modifier is applied.
     */
    public float applyToInertiaFactor(DragonClass dragonClass) {
        // The weight class does not affect this or the other flight-handling values below. They
        // come from the dragon class alone.
        return (float)(dragonClass.getBaseInertiaFactor());
    }
    
    /**
     * Returns the base vertical drag of the dragon class; no weight class modifier is applied.
     */
    public float applyToVerticalDrag(DragonClass dragonClass) {
        return (float)(dragonClass.getBaseVerticalDrag());
    }
    
    /**
     * Returns the base turn speed of the dragon class; no weight class modifier is applied.
     */
    public float applyToTurnSpeed(DragonClass dragonClass) {
        return (float)(dragonClass.getBaseTurnSpeed());
    }
    
    /**
     * Returns the base turn speed inertia factor of the dragon class; no weight class modifier is applied.
     */
    public float applyToTurnSpeedInertiaFactor(DragonClass dragonClass) {
        return (float)(dragonClass.getBaseTurnSpeedInertiaFactor());
    }
    
    /**
     * Returns the base yaw difference roll factor of the dragon class; no weight class modifier is applied.
     */
    public float applyToYawDifferenceRollFactor(DragonClass dragonClass) {
        return (float)(dragonClass.getBaseYawDifferenceRollFactor());
    }
    
    /**
     * Returns the base dive modifier of the dragon class; no weight class modifier is applied.
     */
    public float applyToDiveModifier(DragonClass dragonClass) {
        return (float)(dragonClass.getBaseDiveModifier());
    }
    
    // ==================== DISPLAY & INFO ====================
    
    /**
     * Gets the display name for this weight class.
     */
    public String getDisplayName() {
        // "HEAVY" becomes "Heavy". Only the first letter stays upper case.
        return name().charAt(0) + name().substring(1).toLowerCase();
    }
    
    // ==================== CONFIG-AWARE GETTERS ====================
    
    /**
     * Gets the weight class settings from config, or null if the config is not loaded.
     */
    private ModCommonConfig.WeightClassSettings getSettings() {
        // Before the common config loads, the hardcoded defaults are used. Values read that early,
        // such as attributes built here, do not follow later config edits.
        if (!ModCommonConfig.isLoaded()) {
            return null;
        }
        return ModCommonConfig.getWeightClass(this);
    }
    
    /**
     * Gets the hardcoded defaults as a fallback.
     */
    private ModCommonConfig.WeightClassDefaults getDefaults() {
        return ModCommonConfig.getWeightClassDefaults(this);
    }
    
    /**
     * Gets the health multiplier from config or fallback.
     */
    public double getHealthModifier() {
        var settings = getSettings();
        // Read fresh on each call, so results follow the current config value once the config has
        // loaded.
        return settings != null ? settings.healthMultiplier.get() : getDefaults().healthMultiplier;
    }
    
    /**
     * Gets the attack damage multiplier from config or fallback.
     */
    public double getDamageModifier() {
        var settings = getSettings();
        return settings != null ? settings.attackMultiplier.get() : getDefaults().attackMultiplier;
    }
    
    /**
     * Gets the attack speed modifier.
     * Currently not configurable - returns 1.0 for all weight classes.
     */
    public double getAttackSpeedModifier() {
        return 1.0; // Not configurable yet
    }
    
    /**
     * Gets the movement speed multiplier from config or fallback.
     */
    public double getMovementSpeedModifier() {
        var settings = getSettings();
        return settings != null ? settings.speedMultiplier.get() : getDefaults().speedMultiplier;
    }
    
    /**
     * Gets the flying speed multiplier from config or fallback.
     */
    public double getFlyingSpeedModifier() {
        var settings = getSettings();
        return settings != null ? settings.flySpeedMultiplier.get() : getDefaults().flySpeedMultiplier;
    }
    
    /**
     * Gets the armor multiplier from config or fallback.
     */
    public double getArmorModifier() {
        var settings = getSettings();
        return settings != null ? settings.armorMultiplier.get() : getDefaults().armorMultiplier;
    }
    
    /**
     * Gets the follow range modifier.
     * Currently not configurable - returns 1.0 for all weight classes.
     */
    public double getFollowRangeModifier() {
        return 1.0; // Not configurable yet
    }
    
    // Visual feedback getters
    
    public float getCameraShakeIntensity() {
        // Fixed per weight class; unlike the multipliers, this is not read from config.
        return switch (this) {
            case LIGHT -> 0.1f;
            case MEDIUM -> 0.5f;
            case HEAVY -> 1.0f;
        };
    }
    
    /**
     * Gets the camera distance multiplier from config or fallback.
     */
    public double getCameraDistanceMultiplier() {
        // Unlike the shake intensity, this value can be changed in the config.
        var settings = getSettings();
        return settings != null ? settings.cameraDistanceMultiplier.get() : getDefaults().cameraDistanceMultiplier;
    }
}
