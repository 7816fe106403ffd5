package net.lannefen.bookofdragons.particle.custom;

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
        super(world, x, y, z, 0, 0, 0); // Pass zeros for motion
        this.sprites = spriteProvider;
        this.f_107225_ = 8; // lifetime
        this.f_107663_ = (float)power; // use power as quad size
        this.m_108339_(spriteProvider); // select sprite
    }
    @Override
    public void m_5744_(VertexConsumer buffer, Camera camera, float partialTicks) {
        Vec3 camPos = camera.m_90583_();
        // Interpolates between the previous and current tick position and subtracts the camera
        // position, because vertices are emitted in camera-relative space.
        float particleX = (float)(Mth.m_14139_(partialTicks, this.f_107209_, this.f_107212_) - camPos.m_7096_());
        float particleY = (float)(Mth.m_14139_(partialTicks, this.f_107210_, this.f_107213_) - camPos.m_7098_());
        float particleZ = (float)(Mth.m_14139_(partialTicks, this.f_107211_, this.f_107214_) - camPos.m_7094_());

        // Create vertices in XZ plane (Y-up orientation)
        Vector3f[] corners = new Vector3f[] {
                new Vector3f(-1, 0, -1), // front-left
                new Vector3f(-1, 0,  1), // front-right
                new Vector3f( 1, 0,  1), // back-right
                new Vector3f( 1, 0, -1)  // back-left
        };

        // Each corner is scaled by this size, so the flat quad spans twice the size along X and Z.
        float size = this.m_5902_(partialTicks);

        // Transform vertices and apply quad coordinates
        for (int i = 0; i < 4; i++) {
            // The corners are fresh objects on every render call, so scaling them in place does
            // not accumulate across frames.
            Vector3f corner = corners[i];
            corner.mul(size);

            // Corners 2 and 3 take one U edge and corners 1 and 2 take one V edge, so the UVs
            // follow the winding order of the corner array.
            float u = i == 2 || i == 3 ? this.m_5952_() : this.m_5970_();
            float v = i == 1 || i == 2 ? this.m_5950_() : this.m_5951_();

            // Light 240,240 is full block and sky light, so the ring renders at full brightness
            // regardless of the surrounding light.
            buffer.m_5483_(particleX + corner.x(), particleY + corner.y(), particleZ + corner.z())
                    .m_7421_(u, v)
                    .m_85950_(this.f_107227_, this.f_107228_, this.f_107229_, this.f_107230_)
                    .m_7120_(240, 240)
                    .m_5752_();
        }
    }
    /**
     * The position is copied to the previous position without any motion being applied, so the
     * wave stays where it spawned.
     */
    @Override
    public void m_5989_() {
        // standard particle tick then update sprite to keep animation valid
        this.f_107209_ = this.f_107212_;
        this.f_107210_ = this.f_107213_;
        this.f_107211_ = this.f_107214_;
        // The post-increment compares the age before bumping it, so with a lifetime of 8 the
        // particle survives ticks 0 to 8 and is removed on the ninth tick.
        if (this.f_107224_++ >= this.f_107225_) {
            this.m_107274_(); // remove when lifetime finished
        } else {
            // keep using sprite set
            this.m_108339_(this.sprites);
        }
    }

    @Override
    public ParticleRenderType m_7556_() {
        return ParticleRenderType.f_107431_;
    }

    @OnlyIn(Dist.CLIENT)
    public static class Provider implements ParticleProvider<SimpleParticleType> {
        private final SpriteSet sprites;

        public Provider(SpriteSet spriteSet) {
            this.sprites = spriteSet;
        }

        /**
         * Only dx is read as the power; dy and dz are ignored, so a caller must put the size in
         * the first speed slot.
         */
        @Override
        public Particle m_6966_(SimpleParticleType particleType, ClientLevel level, double x, double y, double z, double dx, double dy, double dz) {
            // Accept dx as power (MC passes speed params as dx/dy/dz in level.addParticle)
            return new BlastWaveParticle(level, x, y, z, this.sprites, dx);
        }
    }
}
