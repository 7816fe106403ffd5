package net.lannefen.bookofdragons.client.particle;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.client.particle.TextureSheetParticle;
import net.minecraft.core.particles.SimpleParticleType;

/**
 * Glowing plasma left behind by a fury bolt: it barely drifts, shrinks and fades while its sprite
 * animates, tinted at random between blue and violet, and is drawn at full brightness.
 */
public class FuryTrailParticle extends TextureSheetParticle {
    private final SpriteSet sprites;
    private final float startSize;

    protected FuryTrailParticle(ClientLevel pLevel, double pX, double pY, double pZ, double pXSpeed, double pYSpeed, double pZSpeed, SpriteSet pSprites) {
        super(pLevel, pX, pY, pZ, pXSpeed, pYSpeed, pZSpeed);
        this.sprites = pSprites;
        // Strong 0.7 friction: the trail should hang where the bolt passed, not fly after it.
        this.f_172258_ = 0.7F;
        // The base constructor randomises the velocity; it is overwritten with the exact spawn
        // speed so the trail drifts as the spawner asked.
        this.f_107215_ = pXSpeed;
        this.f_107216_ = pYSpeed;
        this.f_107217_ = pZSpeed;
        // Enlarges the base constructor's own size by half; the shrink in tick starts from this
        // value.
        this.f_107663_ *= 1.5F;
        this.startSize = this.f_107663_;
        // Lifetime is 10 to 15 ticks, since the bounded random gives 0 to 5.
        this.f_107225_ = 10 + this.f_107223_.m_188503_(6);
        this.m_108339_(pSprites);
        // Red 0.3–0.6 and green 0.3–0.5 under full blue, from blue to violet.
        this.f_107227_ = 0.3f + this.f_107223_.m_188501_() * 0.3f;
        this.f_107228_ = 0.3f + this.f_107223_.m_188501_() * 0.2f;
        this.f_107229_ = 1.0f;
        this.f_107230_ = 1.0f;
    }

    @Override
    public void m_5989_() {
        // The base tick runs first, so life below is computed from the already advanced age and
        // reaches 0 on the last tick.
        super.m_5989_();
        this.m_108339_(sprites);
        float life = 1.0f - (float) this.f_107224_ / (float) this.f_107225_;
        // Size and alpha both fall off linearly with age; e.g. age 5 of lifetime 10 gives half.
        this.f_107663_ = this.startSize * life;
        this.f_107230_ = life;
    }

    /**
     * Full brightness (block and sky light 15), as the plasma gives its own light.
     */
    @Override
    protected int m_6355_(float partialTick) {
        return 0xF000F0;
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
            return new FuryTrailParticle(pLevel, pX, pY, pZ, pXSpeed, pYSpeed, pZSpeed, sprites);
        }
    }
}
