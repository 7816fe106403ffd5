/*
 * Holds multipliers for one weight class, each defaulting to 1.0. validate(name) clamps them in
 * place and logs under "DragonWeightClass.<name>".
 */
package net.lannefen.bookofdragons.config;

public class DragonWeightClassConfig {
    public String displayName = "Unknown";
    public double healthMultiplier = 1.0;
    public double attackMultiplier = 1.0;
    public double speedMultiplier = 1.0;
    public double flySpeedMultiplier = 1.0;
    public double armorMultiplier = 1.0;
    public double cameraDistanceMultiplier = 1.0;

    public void validate(String weightClassName) {
        healthMultiplier = ConfigValidator.clampDouble("DragonWeightClass." + weightClassName, "healthMultiplier", healthMultiplier, 0.1, 5.0);
        attackMultiplier = ConfigValidator.clampDouble("DragonWeightClass." + weightClassName, "attackMultiplier", attackMultiplier, 0.1, 5.0);
        speedMultiplier = ConfigValidator.clampDouble("DragonWeightClass." + weightClassName, "speedMultiplier", speedMultiplier, 0.1, 5.0);
        flySpeedMultiplier = ConfigValidator.clampDouble("DragonWeightClass." + weightClassName, "flySpeedMultiplier", flySpeedMultiplier, 0.1, 5.0);
        armorMultiplier = ConfigValidator.clampDouble("DragonWeightClass." + weightClassName, "armorMultiplier", armorMultiplier, 0.1, 5.0);
        // This multiplier is the only one with a floor of 0.5 rather than 0.1. So 0.2 is raised to
        // 0.5 here, while 0.2 stays as set for the others.
        cameraDistanceMultiplier = ConfigValidator.clampDouble("DragonWeightClass." + weightClassName, "cameraDistanceMultiplier", cameraDistanceMultiplier, 0.5, 5.0);
    }
}
