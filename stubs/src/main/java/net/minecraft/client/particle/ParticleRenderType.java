// Plain stand-in for net.minecraft.client.particle.ParticleRenderType of Minecraft: only what the mod calls.
package net.minecraft.client.particle;

/** How a group of particles is drawn; the stand-in keeps only which group it is. */
public interface ParticleRenderType {
    ParticleRenderType f_107431_ = new Named("PARTICLE_SHEET_TRANSLUCENT");

    record Named(String name) implements ParticleRenderType {
        @Override
        public String toString() {
            return name;
        }
    }
}
