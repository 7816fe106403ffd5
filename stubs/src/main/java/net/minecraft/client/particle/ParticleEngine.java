// Plain stand-in for net.minecraft.client.particle.ParticleEngine of Minecraft: only what the mod calls.
package net.minecraft.client.particle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.util.RandomSource;

/** The client's particles: providers by particle type, the live particles, ticked and dropped when dead. */
public class ParticleEngine {
    private final Map<ParticleType<?>, ParticleProvider<?>> providers = new HashMap<>();
    private final Map<ParticleType<?>, MutableSpriteSet> spriteSets = new HashMap<>();
    private final List<Particle> particles = new ArrayList<>();
    private ClientLevel level;

    public void setLevel(ClientLevel level) {
        this.level = level;
        this.particles.clear();
    }

    public <T extends ParticleOptions> void register(ParticleType<T> type, ParticleProvider<T> provider) {
        providers.put(type, provider);
    }

    public <T extends ParticleOptions> void register(ParticleType<T> type, SpriteParticleRegistration<T> registration) {
        MutableSpriteSet sprites = spriteSets.computeIfAbsent(type, t -> new MutableSpriteSet());
        providers.put(type, registration.create(sprites));
    }

    /** The sprite set of a type registered with sprites; the host fills it from the particle's texture list. */
    public MutableSpriteSet getSpriteSet(ParticleType<?> type) {
        return spriteSets.get(type);
    }

    @SuppressWarnings("unchecked")
    public <T extends ParticleOptions> Particle m_107370_(T options, double x, double y, double z, double xd, double yd, double zd) {
        ParticleProvider<T> provider = (ParticleProvider<T>) providers.get(options.m_6012_());
        if (provider == null || level == null) {
            return null;
        }
        Particle particle = provider.m_6966_(options, level, x, y, z, xd, yd, zd);
        if (particle != null) {
            // Added at once; Minecraft instead queues new particles until the next tick.
            particles.add(particle);
        }
        return particle;
    }

    public void m_107388_() {
        for (Particle particle : List.copyOf(particles)) {
            particle.m_5989_();
        }
        particles.removeIf(p -> !p.m_107276_());
    }

    public List<Particle> getParticles() {
        return particles;
    }

    @FunctionalInterface
    public interface SpriteParticleRegistration<T extends ParticleOptions> {
        ParticleProvider<T> create(SpriteSet sprites);
    }

    /** Frames of a particle in order; age picks the frame spread over the lifetime. */
    public static class MutableSpriteSet implements SpriteSet {
        private final List<TextureAtlasSprite> sprites = new ArrayList<>();

        public void rebind(List<TextureAtlasSprite> frames) {
            sprites.clear();
            sprites.addAll(frames);
        }

        @Override
        public TextureAtlasSprite m_5819_(int age, int lifetime) {
            if (sprites.isEmpty()) {
                return null;
            }
            // Minecraft takes frame age * (size - 1) / lifetime as it is; this also clamps to the
            // last frame and never divides by zero: age 30 of lifetime 20 over 4 frames gives 90 /
            // 20 = 4, so frame 3.
            return sprites.get(Math.min(sprites.size() - 1, age * (sprites.size() - 1) / Math.max(1, lifetime)));
        }

        @Override
        public TextureAtlasSprite m_213979_(RandomSource random) {
            if (sprites.isEmpty()) {
                return null;
            }
            return sprites.get(random.m_188503_(sprites.size()));
        }
    }
}
