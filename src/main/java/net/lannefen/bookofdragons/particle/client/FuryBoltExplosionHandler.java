package net.lannefen.bookofdragons.particle.client;

import net.lannefen.bookofdragons.particle.ModParticles;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.world.level.Level;

@SuppressWarnings("removal")
public class FuryBoltExplosionHandler {

    /**
     * Spawns particle effects for Fury Bolt explosion
     */
    public static void spawnParticles(Level world, double x, double y, double z, float power) {
        // The blastwave quad size is the raw power, so a power of 4 gives a quad 8 blocks across
        // (corners at plus and minus size), while the fireball gets 2.
        float blastwavePower = power * 1.0f;
        float fireballPower = power * 0.5f; // Fireballs are half the size of the blastwave

        // Spawn blastwave particle at ground level - power is the quad size
        world.m_6493_((ParticleOptions) ModParticles.BLASTWAVE.get(), true, x, y + 0.1, z, blastwavePower, 0.0, 0.0);

        // Spawn single fireball particle with power passed as the first speed parameter
        world.m_6493_((ParticleOptions) ModParticles.FIREBALL.get(), true, x, y + 0.5, z, fireballPower, 1.0, 0.0);
    }
}
