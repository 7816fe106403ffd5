package net.lannefen.bookofdragons.entity.util;

import net.lannefen.bookofdragons.config.ModCommonConfig;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/**
 * Enum defining all available dragon classes with their stat configurations
 * Each class has its own base attributes, flight stats and food items
 * All values are configurable via ModCommonConfig.DragonClassSettings
 */
public enum DragonClass {
    BOULDER,
    MYSTERY,
    SHARP,
    STOKER,
    STRIKE,
    TIDAL,
    TRACKER;
    
    /**
     * Getter method to access class settings from config (null if config not loaded)
     */
    private ModCommonConfig.DragonClassSettings getSettings() {
        // Returns null before the config is loaded; every getter below must check for null and
        // fall back to getDefaults().
        return ModCommonConfig.isLoaded() ? ModCommonConfig.getDragonClass(this) : null;
    }
    
    /**
     * Getter method to access class defaults (fallback if config not loaded)
     */
    private ModCommonConfig.DragonClassDefaults getDefaults() {
        return ModCommonConfig.getDragonClassDefaults(this);
    }
    
    /**
     * Helper method to resolve food item string to ItemStack
     */
    private ItemStack resolveFoodItem(String itemName) {
        // Only the listed item ids are recognised; any other id, including a valid item not in
        // this list, becomes cod rather than failing.
        return switch(itemName) {
            case "minecraft:salmon" -> new ItemStack(Items.f_42527_);
            case "minecraft:cod" -> new ItemStack(Items.f_42526_);
            case "minecraft:mutton" -> new ItemStack(Items.f_42658_);
            case "minecraft:beef" -> new ItemStack(Items.f_42579_);
            case "minecraft:chicken" -> new ItemStack(Items.f_42581_);
            case "minecraft:rabbit" -> new ItemStack(Items.f_42697_);
            case "minecraft:porkchop" -> new ItemStack(Items.f_42485_);
            case "minecraft:golden_apple" -> new ItemStack(Items.f_42436_);
            case "minecraft:enchanted_golden_apple" -> new ItemStack(Items.f_42437_);
            default -> new ItemStack(Items.f_42526_); // Safe fallback
        };
    }
    
    /**
     * Gets the formatted display name with first letter uppercase
     */
    public String getDisplayName() {
        // Assumes a non-empty constant name; for example STOKER becomes "Stoker".
        return this.name().charAt(0) + this.name().substring(1).toLowerCase();
    }
    
    // ===== BASE ATTRIBUTES =====
    
    /**
     * Gets the base maximum health for this dragon class
     */
    public double getBaseMaxHealth() {
        var s = getSettings();
        return s != null ? s.maxHealth.get() : getDefaults().maxHealth;
    }
    
    /**
     * Gets the base attack damage for this dragon class
     */
    public double getBaseAttackDamage() {
        var s = getSettings();
        return s != null ? s.attackDamage.get() : getDefaults().attackDamage;
    }
    
    /**
     * Gets the base attack speed for this dragon class
     */
    public double getBaseAttackSpeed() {
        var s = getSettings();
        return s != null ? s.attackSpeed.get() : getDefaults().attackSpeed;
    }
    
    /**
     * Gets the base movement speed for this dragon class
     */
    public double getBaseMovementSpeed() {
        var s = getSettings();
        return s != null ? s.movementSpeed.get() : getDefaults().movementSpeed;
    }
    
    /**
     * Gets the sprint speed multiplier for this dragon class.
     */
    public double getSprintModifier() {
        var s = getSettings();
        return s != null ? s.sprintModifier.get() : getDefaults().sprintModifier;
    }
    
    /**
     * Gets the base flying speed for this dragon class (used when airborne)
     */
    public double getBaseFlyingSpeed() {
        var s = getSettings();
        return s != null ? s.flyingSpeed.get() : getDefaults().flyingSpeed;
    }
    
    /**
     * Gets the base armor value for this dragon class
     */
    public double getBaseArmor() {
        var s = getSettings();
        return s != null ? s.armor.get() : getDefaults().armor;
    }

    /**
     * Gets the base follow range (mob AI aggro radius) for this dragon class.
     */
    public double getBaseFollowRange() {
        var s = getSettings();
        return s != null ? s.followRange.get() : getDefaults().followRange;
    }
    
    // ===== FLIGHT ATTRIBUTES =====
    
    /**
     * Gets the base inertia factor for flight movement
     */
    public float getBaseInertiaFactor() {
        var s = getSettings();
        // Defaults are stored as doubles and cast to float, matching the narrowing done on the
        // config path.
        return s != null ? s.baseInertiaFactor.get().floatValue() : (float) getDefaults().baseInertiaFactor;
    }
    
    /**
     * Gets the base vertical drag factor
     */
    public float getBaseVerticalDrag() {
        var s = getSettings();
        return s != null ? s.baseVerticalDrag.get().floatValue() : (float) getDefaults().baseVerticalDrag;
    }
    
    /**
     * Gets the base turn speed for flying
     */
    public float getBaseTurnSpeed() {
        var s = getSettings();
        return s != null ? s.baseTurnSpeed.get().floatValue() : (float) getDefaults().baseTurnSpeed;
    }
    
    /**
     * Gets the base turn speed inertia factor
     */
    public float getBaseTurnSpeedInertiaFactor() {
        var s = getSettings();
        return s != null ? s.baseTurnSpeedInertiaFactor.get().floatValue() : (float) getDefaults().baseTurnSpeedInertiaFactor;
    }
    
    /**
     * Gets the base yaw difference roll factor
     * Controls visual banking when turning during flight
     */
    public float getBaseYawDifferenceRollFactor() {
        var s = getSettings();
        return s != null ? s.baseYawDifferenceRollFactor.get().floatValue() : (float) getDefaults().baseYawDifferenceRollFactor;
    }
    
    /**
     * Gets the base dive modifier for vertical speed boost when diving
     */
    public float getBaseDiveModifier() {
        var s = getSettings();
        return s != null ? s.baseDiveModifier.get().floatValue() : (float) getDefaults().baseDiveModifier;
    }
    
    /**
     * Gets the camera lean multiplier for this dragon class
     */
    public float getCameraLeanMultiplier() {
        var s = getSettings();
        return s != null ? s.cameraLeanMultiplier.get().floatValue() : (float) getDefaults().cameraLeanMultiplier;
    }
    
    /**
     * Gets the ground deadzone angle for idle behavior
     */
    public float getGroundDeadzoneAngle() {
        var s = getSettings();
        return s != null ? s.groundDeadzoneAngle.get().floatValue() : (float) getDefaults().groundDeadzoneAngle;
    }
    
    /**
     * Gets the ground deadzone delay for idle behavior
     */
    public int getGroundDeadzoneDelay() {
        var s = getSettings();
        return s != null ? s.groundDeadzoneDelay.get() : getDefaults().groundDeadzoneDelay;
    }
    
    /**
     * Gets the hover deadzone angle for airborne behavior
     */
    public float getHoverDeadzoneAngle() {
        var s = getSettings();
        return s != null ? s.hoverDeadzoneAngle.get().floatValue() : (float) getDefaults().hoverDeadzoneAngle;
    }
    
    /**
     * Gets the hover deadzone delay for airborne behavior
     */
    public int getHoverDeadzoneDelay() {
        var s = getSettings();
        return s != null ? s.hoverDeadzoneDelay.get() : getDefaults().hoverDeadzoneDelay;
    }
    
    /**
     * Gets the backward speed multiplier for this class
     */
    public float getBackwardSpeedMultiplier() {
        var s = getSettings();
        return s != null ? s.backwardSpeedMultiplier.get().floatValue() : (float) getDefaults().backwardSpeedMultiplier;
    }
    
    // ===== FOOD ITEMS =====
    
    /**
     * Gets the favorite food item for taming this class
     */
    public ItemStack getFavoriteFood() {
        // Each call builds a fresh ItemStack, so callers can modify the result without affecting
        // later calls.
        var s = getSettings();
        String itemString = s != null ? s.favoriteFood.get() : getDefaults().favoriteFood;
        return resolveFoodItem(itemString);
    }
    
    /**
     * Gets the alternative food item for taming this class
     */
    public ItemStack getAlternativeFood() {
        var s = getSettings();
        String itemString = s != null ? s.alternativeFood.get() : getDefaults().alternativeFood;
        return resolveFoodItem(itemString);
    }
    
    /**
     * Gets the breeding food item for this class
     */
    public ItemStack getBreedingFood() {
        var s = getSettings();
        String itemString = s != null ? s.breedingFood.get() : getDefaults().breedingFood;
        return resolveFoodItem(itemString);
    }
    
    // ===== DYNAMIC FLIGHT STATS SYSTEM =====
    
    /**
     * Calculate improved stat by interpolating from base to max value
     * Uses boostFactor {0.0-1.0} to scale between base and maximum
     */
    public static float improveInertia(float base, float boostFactor) {
        // Linear interpolation: boostFactor 0 gives base and 1 gives max; values outside 0..1 are
        // not clamped and will extrapolate. Example: base 0.05 gives max 0.5, so boost 0.5 yields
        // 0.275.
        float max = Math.min(0.95f, base * 10.0f);
        return base + (max - base) * boostFactor;
    }
    
    public static float improveVerticalDrag(float base, float boostFactor) {
        // Cap stays below 1 so drag never fully removes decay. Example: base 0.98 gives max 0.995,
        // boost 1 yields 0.995; a base already above 0.995 makes the result shrink as boost rises.
        float max = Math.min(0.995f, base + 0.04f);
        return base + (max - base) * boostFactor;
    }
    
    public static float improveTurnSpeed(float base, float boostFactor) {
        // Doubling capped at 50. Example: base 10, boost 0.5 yields 15.
        float max = Math.min(50.0f, base * 2.0f);
        return base + (max - base) * boostFactor;
    }
    
    public static float improveTurnInertia(float base, float boostFactor) {
        // Moves toward a lower value, so boost reduces turn inertia. Floor is 0.5; with a base
        // below 0.5 the floor exceeds the base and boost raises the value instead. Example: base
        // 0.9 gives min 0.5, boost 1 yields 0.5.
        float min = Math.max(0.5f, base * 0.5f);
        return base + (min - base) * boostFactor;
    }

    public static float improveRollFactor(float base, float boostFactor) {
        // Example: base 0.2 gives max 0.3, boost 0.5 yields 0.25; a base above 0.5 is pulled down
        // toward 0.5.
        float max = Math.min(0.5f, base * 1.5f);
        return base + (max - base) * boostFactor;
    }
    
    public static float improveDiveModifier(float base, float boostFactor) {
        // Example: base 1.2 gives max 1.8, boost 1 yields 1.8; capped at 2.5 for bases above about
        // 1.67.
        float max = Math.min(2.5f, base * 1.5f);
        return base + (max - base) * boostFactor;
    }
}
