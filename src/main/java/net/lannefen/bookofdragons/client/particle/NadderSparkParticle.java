/*
 * A spark that moves with the speed it was spawned with and fades as it ages. The constructor sets
 * a lifetime of 8 plus f_107223_.m_188503_(5), a fixed first color channel and two randomized
 * ones, and grows f_107663_ by 1.3. Each tick runs the base tick, then picks a sprite for the new
 * age, then recomputes alpha.
 */
package net.lannefen.bookofdragons.client.particle;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.client.particle.TextureSheetParticle;
import net.minecraft.core.particles.SimpleParticleType;

public class NadderSparkParticle extends TextureSheetParticle {
    private final SpriteSet sprites;

    protected NadderSparkParticle(ClientLevel pLevel, double pX, double pY, double pZ, double pXSpeed, double pYSpeed, double pZSpeed, SpriteSet pSprites) {
        super(pLevel, pX, pY, pZ, pXSpeed, pYSpeed, pZSpeed);
        this.sprites = pSprites;
        // Speeds are copied again after the super call so the particle keeps exactly the values
        // given.
        this.f_172258_ = 0.8F;
        this.f_107215_ = pXSpeed;
        this.f_107216_ = pYSpeed;
        this.f_107217_ = pZSpeed;
        this.f_107663_ *= 1.3F;
        this.f_107225_ = 8 + this.f_107223_.m_188503_(5);
        this.m_108339_(pSprites);
        this.f_107227_ = 1.0f;
        this.f_107228_ = 0.8f + this.f_107223_.m_188501_() * 0.2f;
        this.f_107229_ = 0.2f + this.f_107223_.m_188501_() * 0.3f;
        this.f_107230_ = 1.0f;
    }

    @Override
    public void m_5989_() {
        super.m_5989_();
        this.m_108339_(sprites);
        // Runs after super.m_5989_ so it uses the updated age: at age 5 of a lifetime of 10, alpha
        // is 0.5, and it reaches 0 at the end.
        this.f_107230_ = 1.0f - (float) this.f_107224_ / (float) this.f_107225_;
        // Removes 0.001 from the vertical speed every tick.
        this.f_107216_ -= 0.001;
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
        public Particle m_6966_(SimpleParticleType pType, ClientLevel pLevel, double pX, double pY, double pZ, double pXSpeed, double pYSpeed, double pZSpeed) {
            return new NadderSparkParticle(pLevel, pX, pY, pZ, pXSpeed, pYSpeed, pZSpeed, sprites);
        }
    }
}
