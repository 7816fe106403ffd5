/*
 * Spawns the two particles of a bolt explosion at one point: a blast wave just above it at full
 * power and a fireball higher up at half power.
 */
package net.lannefen.bookofdragons.client.particle;

import net.lannefen.bookofdragons.particle.ModParticles;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.world.level.Level;

public class FuryBoltExplosionHandler {

    public static void spawnParticles(Level world, double x, double y, double z, float power) {
        // For a power of 4 the blast wave gets 4 and the fireball gets 2; both are sent in the
        // first speed slot, which BlastWaveParticle's Provider reads as power.
        float blastwavePower = power * 1.0F;
        float fireballPower = power * 0.5F;

        world.m_6493_(
                (ParticleOptions) ModParticles.BLASTWAVE.get(),
                true,
                x, y + 0.1, z,
                blastwavePower, 0.0, 0.0
        );

        world.m_6493_(
                (ParticleOptions) ModParticles.FIREBALL.get(),
                true,
                x, y + 0.5, z,
                fireballPower, 1.0, 0.0
        );

    }
}
