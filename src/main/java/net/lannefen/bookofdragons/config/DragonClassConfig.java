/*
 * Groups the settings for one dragon class into a display name and four nested holders: flight,
 * control, base stats and food. Each holder is created with its own defaults. validate(name) goes
 * through the numeric fields of flight, control and base stats and rewrites out-of-range values
 * through ConfigValidator, logging under "DragonClass.<name>". The food strings and the display
 * name are left exactly as set. validate works on whatever holder objects the public fields
 * reference when it is called.
 */
package net.lannefen.bookofdragons.config;

public class DragonClassConfig {
    public String displayName = "Unknown";
    public FlightParameters flightParameters = new FlightParameters();
    public PlayerControl playerControl = new PlayerControl();
    public BaseStats baseStats = new BaseStats();
    public Food food = new Food();

    public static class FlightParameters {
        public float baseInertiaFactor = 0.1f;
        public float baseVerticalDrag = 0.97f;
        public float baseTurnSpeed = 20.0f;
        public float baseTurnSpeedInertiaFactor = 2.5f;
        public float baseYawDifferenceRollFactor = 0.25f;
        public float baseDiveModifier = 1.5f;
        public float cameraLeanMultiplier = 1.0f;
    }

    public static class PlayerControl {
        public float groundDeadzoneAngle = 90f;
        public int groundDeadzoneDelay = 30;
        public float hoverDeadzoneAngle = 90f;
        public int hoverDeadzoneDelay = 30;
        public float backwardSpeedMultiplier = 0.5f;
    }

    public static class BaseStats {
        public double maxHealth = 100.0;
        public double attackDamage = 8.0;
        public double attackSpeed = 1.0;
        public double movementSpeed = 0.25;
        public double sprintModifier = 1.3;
        public double flyingSpeed = 1.3;
        public double armor = 2.0;
        public double followRange = 24.0;
    }

    public static class Food {
        /**
         * None of the food strings are checked, so a string that names no item still gets through
         * validate.
         */
        public String favoriteFood = "minecraft:salmon";
        public String alternativeFood = "minecraft:cod";
        public String breedingFood = "minecraft:golden_apple";
    }

    /**
     * Each nested holder is dereferenced here, so a null flightParameters, playerControl or
     * baseStats field makes this throw NullPointerException.
     */
    public void validate(String dragonClassName) {
        // Validate flight parameters
        flightParameters.baseInertiaFactor = ConfigValidator.clampFloat("DragonClass." + dragonClassName, "baseInertiaFactor", flightParameters.baseInertiaFactor, 0.01f, 1.0f);
        // The range stops short of 1.0, so 1.0 or anything above it comes back as 0.999, and 0.5
        // comes back as 0.9.
        flightParameters.baseVerticalDrag = ConfigValidator.clampFloat("DragonClass." + dragonClassName, "baseVerticalDrag", flightParameters.baseVerticalDrag, 0.9f, 0.999f);
        flightParameters.baseTurnSpeed = ConfigValidator.clampFloat("DragonClass." + dragonClassName, "baseTurnSpeed", flightParameters.baseTurnSpeed, 5.0f, 50.0f);
        flightParameters.baseTurnSpeedInertiaFactor = ConfigValidator.clampFloat("DragonClass." + dragonClassName, "baseTurnSpeedInertiaFactor", flightParameters.baseTurnSpeedInertiaFactor, 0.5f, 10.0f);
        flightParameters.baseYawDifferenceRollFactor = ConfigValidator.clampFloat("DragonClass." + dragonClassName, "baseYawDifferenceRollFactor", flightParameters.baseYawDifferenceRollFactor, 0.0f, 1.0f);
        // The floor is 1.0, so 0.8 is raised to 1.0.
        flightParameters.baseDiveModifier = ConfigValidator.clampFloat("DragonClass." + dragonClassName, "baseDiveModifier", flightParameters.baseDiveModifier, 1.0f, 5.0f);
        flightParameters.cameraLeanMultiplier = ConfigValidator.clampFloat("DragonClass." + dragonClassName, "cameraLeanMultiplier", flightParameters.cameraLeanMultiplier, 0.5f, 5.0f);

        // Validate playerControl
        playerControl.groundDeadzoneAngle = ConfigValidator.clampFloat("DragonClass." + dragonClassName, "groundDeadzoneAngle", playerControl.groundDeadzoneAngle, 10f, 180f);
        // The delays must be at least 1, so 0 becomes 1. Anything above 200 becomes 200.
        playerControl.groundDeadzoneDelay = ConfigValidator.clampInt("DragonClass." + dragonClassName, "groundDeadzoneDelay", playerControl.groundDeadzoneDelay, 1, 200);
        playerControl.hoverDeadzoneAngle = ConfigValidator.clampFloat("DragonClass." + dragonClassName, "hoverDeadzoneAngle", playerControl.hoverDeadzoneAngle, 10f, 180f);
        playerControl.hoverDeadzoneDelay = ConfigValidator.clampInt("DragonClass." + dragonClassName, "hoverDeadzoneDelay", playerControl.hoverDeadzoneDelay, 1, 200);
        // Both ends of the range are inclusive, so 0 and 1 pass unchanged.
        playerControl.backwardSpeedMultiplier = ConfigValidator.clampFloat("DragonClass." + dragonClassName, "backwardSpeedMultiplier", playerControl.backwardSpeedMultiplier, 0f, 1f);

        // Validate baseStats
        baseStats.maxHealth = ConfigValidator.ensurePositive("DragonClass." + dragonClassName, "maxHealth", baseStats.maxHealth, 20.0);
        // maxHealth above uses ensurePositive, so it has no upper bound and a non-positive value
        // becomes 20.0 instead of the field default of 100.0. attackDamage is clamped to 0 to 100
        // instead, so -3 becomes 0.
        baseStats.attackDamage = ConfigValidator.clampDouble("DragonClass." + dragonClassName, "attackDamage", baseStats.attackDamage, 0.0, 100.0);
        // A non-positive value falls back to 0.1, and there is no upper bound. The movementSpeed
        // and flyingSpeed lines below behave the same way.
        baseStats.attackSpeed = ConfigValidator.ensurePositive("DragonClass." + dragonClassName, "attackSpeed", baseStats.attackSpeed, 0.1);
        baseStats.movementSpeed = ConfigValidator.ensurePositive("DragonClass." + dragonClassName, "movementSpeed", baseStats.movementSpeed, 0.1);
        // The floor is 1.0, so 0.8 is raised to 1.0. The ceiling is 3.0.
        baseStats.sprintModifier = ConfigValidator.clampDouble("DragonClass." + dragonClassName, "sprintModifier", baseStats.sprintModifier, 1.0, 3.0);
        baseStats.flyingSpeed = ConfigValidator.ensurePositive("DragonClass." + dragonClassName, "flyingSpeed", baseStats.flyingSpeed, 0.1);
        // Armor may be 0. Anything above 30 is cut to 30.
        baseStats.armor = ConfigValidator.clampDouble("DragonClass." + dragonClassName, "armor", baseStats.armor, 0.0, 30.0);
        // A non-positive range falls back to 8.0, not the default of 24.0.
        baseStats.followRange = ConfigValidator.ensurePositive("DragonClass." + dragonClassName, "followRange", baseStats.followRange, 8.0);

        // Validate food (no validation needed for strings)
    }
}
