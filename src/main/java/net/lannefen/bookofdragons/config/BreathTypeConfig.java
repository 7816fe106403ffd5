/*
 * Holds the settings for one breath type as public fields that start at defaults. validate(name)
 * rewrites the numeric fields in place through ConfigValidator and logs any change under the key
 * "BreathType.<name>". Callers must run validate after filling the fields if they need the ranges
 * it enforces. The offset, flags and string fields are never checked.
 */
package net.lannefen.bookofdragons.config;

public class BreathTypeConfig {
    public int maxFuel = 2000;
    public int maxBreathDuration = 400;
    public int breathCooldown = 80;
    public int fullRechargeTime = 200;
    public int windupDuration = 20; // Ticks before projectiles spawn
    public int fireRate = 1;
    /**
     * validate does not touch this offset, so any vector passes through as set.
     */
    public Vec3Config breathOffset = new Vec3Config(0.0, -1.5, 4.0);

    // Projectile properties
    public float projectileSpeed = 0.8f;
    public float damage = 4.0f;
    public int projectileLifetime = 40; // ticks before despawn
    public double spreadAmount = 0.10; // How much particles in a cluster spread out
    public boolean hasGravity = true;

    // Visual properties
    public float projectileScale = 3.0f;
    public String textureBaseName = "textures/particle/firebreath";
    public int totalFrames = 10;
    public int fireDuration = 5; // How long it burns when hitting ground

    // Knockback properties
    public boolean hasKnockback = false;

    // Cluster properties
    public int projectileEntitiesPerShot = 8; // Number of physics projectiles per shot
    public int visualParticlesPerCluster = 1; // Number of visual particles per physics projectile
    
    // Particle properties
    public String particleType = "LAVA"; // ParticleType (LAVA, FLAME, etc.)

    /**
     * Each numeric field is handled on its own, so the order of the steps does not matter. A clamp
     * pulls a value to the nearest bound, for example maxBreathDuration 20000 becomes 10000.
     * ensurePositive instead swaps a zero or negative value for the given fallback, for example
     * maxFuel -5 becomes 2000, not 1.
     */
    public void validate(String breathTypeName) {
        maxFuel = ConfigValidator.ensurePositive("BreathType." + breathTypeName, "maxFuel", maxFuel, 2000);
        maxBreathDuration = ConfigValidator.clampInt("BreathType." + breathTypeName, "maxBreathDuration", maxBreathDuration, 1, 10000);
        breathCooldown = ConfigValidator.clampInt("BreathType." + breathTypeName, "breathCooldown", breathCooldown, 1, 1000);
        fullRechargeTime = ConfigValidator.clampInt("BreathType." + breathTypeName, "fullRechargeTime", fullRechargeTime, 1, 10000);
        // Zero is allowed here, unlike the other timing fields, whose floor is 1.
        windupDuration = ConfigValidator.clampInt("BreathType." + breathTypeName, "windupDuration", windupDuration, 0, 200);
        fireRate = ConfigValidator.ensurePositive("BreathType." + breathTypeName, "fireRate", fireRate, 1);

        projectileSpeed = ConfigValidator.clampFloat("BreathType." + breathTypeName, "projectileSpeed", projectileSpeed, 0.1f, 10.0f);
        // Zero damage passes, so a breath can be set to deal none.
        damage = ConfigValidator.clampFloat("BreathType." + breathTypeName, "damage", damage, 0.0f, 100.0f);
        projectileLifetime = ConfigValidator.clampInt("BreathType." + breathTypeName, "projectileLifetime", projectileLifetime, 1, 10000);
        spreadAmount = ConfigValidator.clampDouble("BreathType." + breathTypeName, "spreadAmount", spreadAmount, 0.0, 1.0);

        // A non-positive scale falls back to 1.0f, not the field default of 3.0f. There is no
        // upper bound.
        projectileScale = ConfigValidator.ensurePositive("BreathType." + breathTypeName, "projectileScale", projectileScale, 1.0f);
        totalFrames = ConfigValidator.clampInt("BreathType." + breathTypeName, "totalFrames", totalFrames, 1, 100);
        fireDuration = ConfigValidator.clampInt("BreathType." + breathTypeName, "fireDuration", fireDuration, 0, 60);

        // With both counts at their maximum, one shot yields 50 projectiles times 10 visuals,
        // which is 500 visual particles.
        projectileEntitiesPerShot = ConfigValidator.clampInt("BreathType." + breathTypeName, "projectileEntitiesPerShot", projectileEntitiesPerShot, 1, 50);
        visualParticlesPerCluster = ConfigValidator.clampInt("BreathType." + breathTypeName, "visualParticlesPerCluster", visualParticlesPerCluster, 1, 10);
    }
}
