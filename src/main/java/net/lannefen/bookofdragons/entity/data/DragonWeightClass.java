package net.lannefen.bookofdragons.entity.data;

/**
 * Class multipliers scale stats against MEDIUM, which is the 1.0 baseline.
 */
public enum DragonWeightClass {
    LIGHT(
            0.80,     // Health: 80% (fragile but compensates with speed)
            0.90,     // Attack: 90% (slightly lower damage)
            1.15,     // Ground Speed: 115% (very fast)
            1.15,     // Flying Speed: 115% (very agile)
            0.80,     // Armor: 80% (thin scales)
            1.00,     // Camera Distance: 100% (standard)
            0.1f      // Camera Shake: Very low due to small body
    ),

    MEDIUM(
            1.00,     // Health: 100% (baseline standard)
            1.00,     // Attack: 100% (baseline standard)
            1.00,     // Ground Speed: 100% (baseline standard)
            1.00,     // Flying Speed: 100% (baseline standard)
            1.00,     // Armor: 100% (baseline standard)
            1.00,     // Camera Distance: 100% (baseline standard)
            0.5f      // Camera Shake: Moderate
    ),

    HEAVY(
            1.25,     // Health: 125% (tanky but compensates with penalties)
            1.10,     // Attack: 110% (higher damage)
            0.90,     // Ground Speed: 90% (noticeably slower)
            0.90,     // Flying Speed: 90% (struggles to fly)
            1.25,     // Armor: 125% (very thick scales)
            1.50,     // Camera Distance: 150% (farther)
            1.0f      // Camera Shake: Very high (violent impacts)
    );

    private final double healthMultiplier;
    private final double attackMultiplier;
    private final double speedMultiplier;
    private final double flySpeedMultiplier;
    private final double armorMultiplier;
    private final double cameraDistanceMultiplier;
    private final float cameraShakeIntensity;

    DragonWeightClass(double healthMultiplier, double attackMultiplier, double speedMultiplier,
                      double flySpeedMultiplier, double armorMultiplier,
                      double cameraDistanceMultiplier, float cameraShakeIntensity) {
        this.healthMultiplier = healthMultiplier;
        this.attackMultiplier = attackMultiplier;
        this.speedMultiplier = speedMultiplier;
        this.flySpeedMultiplier = flySpeedMultiplier;
        this.armorMultiplier = armorMultiplier;
        this.cameraDistanceMultiplier = cameraDistanceMultiplier;
        this.cameraShakeIntensity = cameraShakeIntensity;
    }

    // Enum name in title case, e.g. "Light"
    public String getDisplayName() {
        // The first letter of the constant is already upper case, so "HEAVY" becomes "Heavy".
        return this.name().charAt(0) + this.name().substring(1).toLowerCase();
    }

    // Getter methods for dragon attributes
    public double getHealthModifier() { return healthMultiplier; }
    public double getDamageModifier() { return attackMultiplier; }
    /**
     * The same for every class; attack speed does not depend on weight class.
     */
    public double getAttackSpeedModifier() { return 1.0; }
    public double getMovementSpeedModifier() { return speedMultiplier; }
    public double getFlyingSpeedModifier() { return flySpeedMultiplier; }
    public double getArmorModifier() { return armorMultiplier; }
    /**
     * Also fixed at 1.0 for every class.
     */
    public double getFollowRangeModifier() { return 1.0; }

    // Camera-related methods
    public float getCameraShakeIntensity() { return cameraShakeIntensity; }
    public double getCameraDistanceMultiplier() { return cameraDistanceMultiplier; }
}
