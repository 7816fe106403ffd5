/*
 * A short-lived, warm-coloured spark particle whose provider hands the spawn call's speed
 * arguments straight through as velocity. The constructor sets motion, size, lifetime, colour and
 * the first sprite. Each tick then runs the base particle update, picks a sprite by age, fades
 * alpha linearly and adds a small downward nudge to vertical speed.
 */
package net.lannefen.bookofdragons.particle.custom;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.client.particle.TextureSheetParticle;
import net.minecraft.core.particles.SimpleParticleType;

public class NadderSparkParticle extends TextureSheetParticle {
    /**
     * Kept so that each tick can pick the sprite frame again from the particle's current age.
     */
    private final SpriteSet sprites;

    protected NadderSparkParticle(ClientLevel pLevel, double pX, double pY, double pZ,
                                  double pXSpeed, double pYSpeed, double pZSpeed, SpriteSet pSprites) {
        super(pLevel, pX, pY, pZ, pXSpeed, pYSpeed, pZSpeed);

        this.sprites = pSprites;

        // Motion
        this.f_172258_ = 0.8F; // Friction
        // The base constructor adds its own randomness to the speeds it is given, so assigning
        // them again here makes the spark move with exactly the velocity the caller passed.
        this.f_107215_ = pXSpeed;
        this.f_107216_ = pYSpeed;
        this.f_107217_ = pZSpeed;

        // Bigger size
        this.f_107663_ = this.f_107663_ * 1.3F; // 30% bigger than normal particles

        // Short lifetime
        this.f_107225_ = 8 + this.f_107223_.m_188503_(5); // 8-12 ticks

        // Set initial sprite
        this.m_108339_(pSprites);

        // Warm spark colors
        this.f_107227_ = 1.0F; // Red
        this.f_107228_ = 0.8F + this.f_107223_.m_188501_() * 0.2F; // Green (0.8-1.0)
        this.f_107229_ = 0.2F + this.f_107223_.m_188501_() * 0.3F; // Blue (0.2-0.5)

        // Full opacity
        this.f_107230_ = 1.0F;
    }

    @Override
    public void m_5989_() {
        // The base update runs before the custom steps below. The fade then maps age to alpha
        // linearly: with a lifetime of 10, age 5 gives alpha 0.5 and age 10 gives 0.
        super.m_5989_();

        // Update sprite based on age
        this.m_108339_(this.sprites);

        // Fade out over the lifetime
        this.f_107230_ = 1.0F - ((float)this.f_107224_ / (float)this.f_107225_);

        // Slight extra downward pull each tick
        this.f_107216_ -= 0.001D;
    }

    @Override
    public ParticleRenderType m_7556_() {
        return ParticleRenderType.f_107431_;
    }

    public static class Provider implements ParticleProvider<SimpleParticleType> {
        private final SpriteSet sprites;

        public Provider(SpriteSet pSprites) {
            this.sprites = pSprites;
        }

        @Override
        public Particle m_6966_(SimpleParticleType pType, ClientLevel pLevel, double pX, double pY, double pZ,
                                double pXSpeed, double pYSpeed, double pZSpeed) {
            // The blast wave provider reads its first speed argument as a size, but this one
            // passes all three speeds on as velocity.
            return new NadderSparkParticle(pLevel, pX, pY, pZ, pXSpeed, pYSpeed, pZSpeed, this.sprites);
        }
    }
}
