/*
 * Draws a flat square flash that stays in place on the horizontal plane and is removed after its
 * tick counter reaches 8. The constructor stores the power in f_107663_; the Provider takes that
 * power from the dx argument, which FuryBoltExplosionHandler fills. Each tick copies the current
 * position into the previous one and picks a new sprite. Each frame, four corners are scaled by
 * m_5902_ and placed relative to the camera.
 */
package net.lannefen.bookofdragons.client.particle;

import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.Camera;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.client.particle.TextureSheetParticle;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

import org.joml.Vector3f;

public class BlastWaveParticle extends TextureSheetParticle {
    private final SpriteSet sprites;

    BlastWaveParticle(ClientLevel world, double x, double y, double z, SpriteSet spriteProvider, double power) {
        super(world, x, y, z, 0, 0, 0);
        this.sprites = spriteProvider;
        this.f_107225_ = 8;
        this.f_107663_ = (float) power;
        this.m_108339_(spriteProvider);
    }

    @Override
    public void m_5744_(VertexConsumer buffer, Camera camera, float partialTicks) {
        Vec3 camPos = camera.m_90583_();

        float particleX = (float)(Mth.m_14139_(partialTicks, this.f_107209_, this.f_107212_) - camPos.m_7096_());
        float particleY = (float)(Mth.m_14139_(partialTicks, this.f_107210_, this.f_107213_) - camPos.m_7098_());
        float particleZ = (float)(Mth.m_14139_(partialTicks, this.f_107211_, this.f_107214_) - camPos.m_7094_());
        // A new array is needed every frame because JOML's mul changes the vector in place;
        // reusing it would make the scaling compound.
        Vector3f[] corners = new Vector3f[]{new Vector3f(-1.0F, 0.0F, -1.0F), new Vector3f(-1.0F, 0.0F, 1.0F), new Vector3f(1.0F, 0.0F, 1.0F), new Vector3f(1.0F, 0.0F, -1.0F)};
        // The corners span ±1, so a value of 2 here gives a 4 by 4 square; all y offsets are 0,
        // which keeps the quad flat.
        float size = this.m_5902_(partialTicks);
        // Corner 0 takes (m_5970_, m_5951_), 1 (m_5970_, m_5950_), 2 (m_5952_, m_5950_) and 3
        // (m_5952_, m_5951_), so the texture's edges follow the square's.
        for(int cornerIndex = 0; cornerIndex < 4; ++cornerIndex) {
            Vector3f corner = corners[cornerIndex];
            corner.mul(size);
            float u = cornerIndex != 2 && cornerIndex != 3 ? this.m_5970_() : this.m_5952_();
            float v = cornerIndex != 1 && cornerIndex != 2 ? this.m_5951_() : this.m_5950_();
            // m_7120_(240, 240) is the same fixed value for every vertex, whatever the surrounding
            // light.
            buffer.m_5483_(particleX + corner.x(), particleY + corner.y(), particleZ + corner.z()).m_7421_(u, v).m_85950_(this.f_107227_, this.f_107228_, this.f_107229_, this.f_107230_).m_7120_(240, 240).m_5752_();
        }
    }

    public void m_5989_() {
        // Copying current to previous means the m_14139_ step in m_5744_ blends two equal values.
        this.f_107209_ = this.f_107212_;
        this.f_107210_ = this.f_107213_;
        this.f_107211_ = this.f_107214_;
        // The counter is compared before it is incremented, so with a limit of 8 the particle is
        // removed on the call where the counter reads 8 going in.
        if (this.f_107224_++ >= this.f_107225_) {

            this.m_107274_();
        } else {
            this.m_108339_(this.sprites);
        }

    }

    public ParticleRenderType m_7556_() {
        return ParticleRenderType.f_107431_;
    }

    @OnlyIn(Dist.CLIENT)
    public static class Provider implements ParticleProvider<SimpleParticleType> {
        private final SpriteSet sprites;

        public Provider(SpriteSet spriteSet) {
            sprites = spriteSet;
        }

        public Particle m_6966_(SimpleParticleType type, ClientLevel level, double x, double y, double z, double dx, double dy, double dz) {
            return new BlastWaveParticle(level, x, y, z, this.sprites, dx);
        }
    }
}
