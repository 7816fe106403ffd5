package net.lannefen.bookofdragons.client.particle;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.client.particle.TextureSheetParticle;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * Camera-facing fireball at the centre of a fury bolt explosion: its size comes from the spawn
 * power, it swells by half while its sprite animates, fades over the last third of its life and
 * is drawn at full brightness.
 */
public class FireballParticle extends TextureSheetParticle {
    private final SpriteSet sprites;
    private final float baseSize;

    FireballParticle(ClientLevel world, double x, double y, double z, SpriteSet spriteProvider, double power) {
        super(world, x, y, z, 0, 0, 0);
        this.sprites = spriteProvider;
        // Lifetime of 12; like the blast wave it shows for one tick more, since removal happens
        // once age reaches it.
        this.f_107225_ = 12;
        // The spawn power becomes the quad size; FuryBoltExplosionHandler passes half the
        // explosion power in as the x speed.
        this.baseSize = (float) power;
        this.f_107663_ = this.baseSize;
        // The base constructor adds a random drift; the fireball stays where it burst.
        this.f_107215_ = 0.0;
        this.f_107216_ = 0.0;
        this.f_107217_ = 0.0;
        // The sprite is set here as well as every tick, so the first frame drawn already has one.
        this.m_108339_(spriteProvider);
    }

    /**
     * Position is pinned each tick like the blast wave; only size, alpha and the sprite frame
     * change.
     */
    @Override
    public void m_5989_() {
        // The base tick is not called, so nothing moves the particle; copying the position into
        // the previous one keeps the interpolated position still.
        this.f_107209_ = this.f_107212_;
        this.f_107210_ = this.f_107213_;
        this.f_107211_ = this.f_107214_;
        // The old age is compared, so the last drawn tick reaches progress 1, where alpha is
        // already 0; that extra tick is fully transparent.
        if (this.f_107224_++ >= this.f_107225_) {
            this.m_107274_();
            return;
        }
        // For example, age 9 of 12 gives progress 0.75, a size of 1.375 times the base and alpha
        // (1 - 0.75) * 3 = 0.75.
        float progress = (float) this.f_107224_ / (float) this.f_107225_;
        // Grows from the base size to 1.5 times it over the lifetime.
        this.f_107663_ = this.baseSize * (1.0F + 0.5F * progress);
        // Full alpha for the first two thirds, then a linear fade to zero at the end.
        this.f_107230_ = progress < 2.0F / 3.0F ? 1.0F : (1.0F - progress) * 3.0F;
        this.m_108339_(this.sprites);
    }

    /**
     * Full brightness (block and sky light 15), so the fireball glows at night and underground.
     */
    @Override
    protected int m_6355_(float partialTick) {
        return 0xF000F0;
    }

    @Override
    public ParticleRenderType m_7556_() {
        return ParticleRenderType.f_107431_;
    }

    @OnlyIn(Dist.CLIENT)
    public static class Provider implements ParticleProvider<SimpleParticleType> {
        private final SpriteSet sprites;

        public Provider(SpriteSet spriteSet) {
            sprites = spriteSet;
        }

        @Override
        public Particle m_6966_(SimpleParticleType type, ClientLevel level, double x, double y, double z, double dx, double dy, double dz) {
            // dx carries the fireball power, not a velocity; the other two slots are not used.
            return new FireballParticle(level, x, y, z, this.sprites, dx);
        }
    }
}
