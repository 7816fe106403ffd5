package net.lannefen.bookofdragons.entity.util;

import net.lannefen.bookofdragons.config.ModCommonConfig;
import net.lannefen.bookofdragons.particle.ModParticles;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.world.phys.Vec3;

/**
 * Enum defining all available dragon breath types
 * Each type has its own projectile properties, behavior, and visual effects
 * All values are configurable via ModCommonConfig.BreathTypeSettings
 */
public enum BreathType {
    STANDARD_FLAME,
    PRECISE_BEAM,
    LIGHTNING_BEAM,
    WIDE_SPREAD,
    GAS_BREATH,
    WHISPERING_DEATH_RINGS;
    
    /**
     * Getter method to access breath type settings from config
     */
    private ModCommonConfig.BreathTypeSettings getSettings() {
        // Reads the live config entry on every call, so getters below reflect config changes
        // without caching; it assumes the config is already loaded.
        return ModCommonConfig.getBreathType(this);
    }
    
    /**
     * Getter method to get particle type from config string
     */
    private ParticleOptions getParticleTypeFromConfig() {
        String particleName = getSettings().particleType.get();
        
        // Unknown or misspelled config names fall through to the default particle, so a bad config
        // value never throws here.
        return switch (particleName) {
            case "LAVA" -> ParticleTypes.f_123756_;
            case "NADDERSPARK" -> ModParticles.NADDERSPARK.get();
            case "ELECTRIC_SPARK" -> ParticleTypes.f_175830_;
            case "LARGE_SMOKE" -> ParticleTypes.f_123755_;
            case "CAMPFIRE_COSY_SMOKE" -> ParticleTypes.f_123777_;
            default -> ParticleTypes.f_123744_;
        };
    }
    
    /**
     * Gets the maximum fuel capacity for this breath type
     */
    public int getMaxFuel() {
        return getSettings().maxFuel.get();
    }
    
    /**
     * Gets the maximum continuous breath duration
     */
    public int getMaxBreathDuration() {
        return getSettings().maxBreathDuration.get();
    }
    
    /**
     * Gets the brief cooldown between shots
     * Not for fuel recharge - this is just a minimal pause between individual shots
     */
    public int getBreathCooldown() {
        return getSettings().breathCooldown.get();
    }
    
    /**
     * Gets the full recharge time when fuel is exhausted
     */
    public int getFullRechargeTime() {
        return getSettings().fullRechargeTime.get();
    }
    
    /**
     * Gets the windup duration before breath activates
     */
    public int getWindupDuration() {
        return getSettings().windupDuration.get();
    }

    /**
     * Gets the ticks between projectile spawns when breathing
     */
    public int getFireRate() {
        return getSettings().fireRate.get();
    }

    /**
     * Gets the spawn offset for this breath type
     */
    public Vec3 getBreathOffset() {
        return getSettings().getBreathOffset();
    }
    
    /** Gets the projectile speed for this breath type */
    public float getProjectileSpeed() { return getSettings().projectileSpeed.get().floatValue(); }
    
    /** Gets the damage per projectile */
    public float getDamage() { return getSettings().damage.get().floatValue(); }
    
    /** Gets the projectile lifetime in ticks */
    public int getProjectileLifetime() { return getSettings().projectileLifetime.get(); }
    
    /** Gets the spread amount for multi-projectile breaths */
    public double getSpreadAmount() { return getSettings().spreadAmount.get(); }
    
    /**
     * Whether projectiles are affected by gravity
     */
    public boolean hasGravity() { return getSettings().hasGravity.get(); }
    
    /**
     * Projectile visual scale multiplier for rendering
     */
    public float getProjectileScale() { return getSettings().projectileScale.get().floatValue(); }
    
    /**
     * Texture base name for this breath type's projectile
     */
    public String getTextureBaseName() { return getSettings().textureBaseName.get(); }
    
    /**
     * Total number of animation frames for the projectile texture
     */
    public int getTotalFrames() { return getSettings().totalFrames.get(); }
    
    /**
     * Duration in ticks that entities remain on fire after being hit
     */
    public int getFireDuration() { return getSettings().fireDuration.get(); }
    
    /**
     * Whether projectiles should apply knockback to hit entities
     */
    public boolean hasKnockback() { return getSettings().hasKnockback.get(); }
    
    /**
     * Number of projectile entities spawned per shot
     */
    public int getProjectileEntitiesPerShot() { return getSettings().projectileEntitiesPerShot.get(); }
    
    /**
     * Number of visual particles spawned per cluster
     */
    public int getVisualParticlesPerCluster() { return getSettings().visualParticlesPerCluster.get(); }
    
    /**
     * Returns the particle type used for this breath's visual effects (from config)
     */
    public ParticleOptions getParticleType() {
        // Resolved on every call from the config string rather than stored, so a config reload
        // changes the particle without restarting.
        return getParticleTypeFromConfig();
    }
}
