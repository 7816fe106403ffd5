package net.lannefen.bookofdragons.entity.data;

import net.lannefen.bookofdragons.particle.ModParticles;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;

/**
 * Fields are passed by position, so the constructor argument order must match the commented
 * entries exactly.
 */
public enum ProjectileType {
    // Nightfury projectile
    FURY_BOLT(
            8.0f,           // damage
            5.0f,           // speed
            0.75f,          // scale
            1000,           // lifetime (ticks)
            5.0f,           // explosion strength
            true,           // has explosion
            true,           // has custom explosion VFX
            30,             // airburst time (ticks before mid-air explosion)
            true,           // has airburst
            2,              // fire seconds on hit
            false,          // no gravity
            () -> ModParticles.FURY_TRAIL.get(),
            "geo/fury_bolt.geo.json",
            "textures/entity/fury_bolt.png",
            "animations/fury_bolt.animation.json",
            "fury_bolt"
    ),

    // Deadly Nadder projectile (fast, low damage)
    FIREBALL(
            4.0f,           // damage
            3.0f,           // speed
            0.75f,          // scale
            60,             // lifetime (ticks)
            1.0f,           // explosion strength
            true,           // has explosion
            false,          // no custom explosion VFX (use default)
            0,              // no airburst
            false,          // no airburst
            5,              // fire seconds on hit
            false,          // no gravity
            () -> ParticleTypes.f_123744_,
            "geo/fireball.geo.json",
            "textures/entity/fireball.png",
            "animations/fury_bolt.animation.json",
            "fireball"
    ),

    // Monstrous Nightmare projectile (slow, heavy, gravity)
    MAGMABALL(
            6.0f,           // damage (moderate)
            1.5f,           // speed (slow)
            1.5f,           // scale (large)
            200,            // lifetime (ticks)
            2.0f,           // explosion strength (moderate)
            true,           // has explosion
            false,          // no custom explosion VFX (use default)
            0,              // no airburst
            false,          // no airburst
            8,              // fire seconds on hit
            true,           // has gravity (affected by gravity)
            () -> ParticleTypes.f_123756_,
            "geo/magmaball.geo.json",
            "textures/entity/magmaball.png",
            "animations/fury_bolt.animation.json",
            "magmaball"
    );

    // Core projectile properties
    private final float damage;
    private final float speed;
    private final float scale;
    private final int lifetime;

    // Explosion properties
    private final float explosionStrength;
    private final boolean hasExplosion;
    private final boolean hasCustomExplosionVFX;

    // Special behaviors
    private final int airburstTime;
    private final boolean hasAirburst;
    private final int fireSecondsOnHit;

    // Physics
    private final boolean hasGravity;

    // Visual effects
    private final ParticleSupplier trailParticle;

    // Model/texture/animation paths
    private final String modelPath;
    private final String texturePath;
    private final String animationPath;
    private final String textureBaseName;

    /**
     * The particle is taken as a supplier so the particle registry objects are read only when
     * getTrailParticle is called.
     */
    ProjectileType(float damage, float speed, float scale, int lifetime,
                   float explosionStrength, boolean hasExplosion,
                   boolean hasCustomExplosionVFX, int airburstTime,
                   boolean hasAirburst, int fireSecondsOnHit,
                   boolean hasGravity, ParticleSupplier trailParticle,
                   String modelPath, String texturePath,
                   String animationPath, String textureBaseName) {
        this.damage = damage;
        this.speed = speed;
        this.scale = scale;
        this.lifetime = lifetime;
        this.explosionStrength = explosionStrength;
        this.hasExplosion = hasExplosion;
        this.hasCustomExplosionVFX = hasCustomExplosionVFX;
        this.airburstTime = airburstTime;
        this.hasAirburst = hasAirburst;
        this.fireSecondsOnHit = fireSecondsOnHit;
        this.hasGravity = hasGravity;
        this.trailParticle = trailParticle;
        this.modelPath = modelPath;
        this.texturePath = texturePath;
        this.animationPath = animationPath;
        this.textureBaseName = textureBaseName;
    }

    // Getters
    public float getDamage() { return damage; }
    public float getSpeed() { return speed; }
    public float getScale() { return scale; }
    public int getLifetime() { return lifetime; }
    public float getExplosionStrength() { return explosionStrength; }
    public boolean hasExplosion() { return hasExplosion; }
    public boolean hasCustomExplosionVFX() { return hasCustomExplosionVFX; }
    public int getAirburstTime() { return airburstTime; }
    public boolean hasAirburst() { return hasAirburst; }
    public int getFireSecondsOnHit() { return fireSecondsOnHit; }
    public boolean hasGravity() { return hasGravity; }
    /**
     * Resolved again on every call, which requires the particle registration to have finished.
     */
    public ParticleOptions getTrailParticle() { return trailParticle.get(); }
    public String getModelPath() { return modelPath; }
    public String getTexturePath() { return texturePath; }
    public String getAnimationPath() { return animationPath; }
    public String getTextureBaseName() { return textureBaseName; }

    /**
     * Functional interface for particle supplier to avoid loading particles at class init
     */
    @FunctionalInterface
    public interface ParticleSupplier {
        ParticleOptions get();
    }
}
