package net.lannefen.bookofdragons.client.particle;

import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.List;

import net.lannefen.bookofdragons.entity.component.ranged.data.AttackDefinition;
import net.lannefen.bookofdragons.entity.component.ranged.data.DragonAttackManager;
import net.lannefen.bookofdragons.entity.custom.projectile.OmniBreathEntity;
import net.minecraft.client.Camera;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.client.particle.TextureSheetParticle;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

import org.joml.Quaternionf;
import org.joml.Vector3f;

/**
 * A small solid cube instead of a flat sprite, coloured from the attack definition named in its
 * options. Two kinds share the class:
 * - the head: the visible body of a breath projectile. It is pinned to the projectile entity
 *   whose id it carries, lives as long as that entity, is sized from the behavior size lerped by
 *   the charge scale and stretched along the flight direction by the elongation;
 * - a trail cube: flies with its spawn velocity and blends from the trail's start to end colour,
 *   scale and alpha over lifetime_ticks.
 * Ids without a loaded definition (e.g. a trail id used only for effects) get a small white cube
 * that fades out over 20 ticks. The definition's texture key is not used: the cube takes the
 * sprite registered for the particle type and tints it.
 */
public class VolumetricCubeParticle extends TextureSheetParticle {

    // Used when no attack definition is loaded for the id.
    private static final float FALLBACK_SIZE = 0.15F;
    private static final int FALLBACK_LIFETIME = 20;
    // Gravity per tick at a gravity_modifier of 1.0, the same pull as a falling item.
    private static final double GRAVITY_PER_TICK = 0.04;
    // Spin in radians per tick for random_rotation.
    private static final float MAX_SPIN = 0.3F;

    /**
     * Outward normal and the two edge directions of each face; for every face a x b = normal, so
     * walking -a-b, +a-b, +a+b, -a+b is counter-clockwise seen from outside.
     */
    private static final float[][][] FACES = {
            {{1, 0, 0}, {0, 1, 0}, {0, 0, 1}},
            {{-1, 0, 0}, {0, 0, 1}, {0, 1, 0}},
            {{0, 1, 0}, {0, 0, 1}, {1, 0, 0}},
            {{0, -1, 0}, {1, 0, 0}, {0, 0, 1}},
            {{0, 0, 1}, {1, 0, 0}, {0, 1, 0}},
            {{0, 0, -1}, {0, 1, 0}, {1, 0, 0}}
    };
    private static final float[][] CORNER_SIGNS = {{-1, -1}, {1, -1}, {1, 1}, {-1, 1}};

    private final ClientLevel clientLevel;
    private final SpriteSet sprites;
    private final AttackDefinition definition;
    private final boolean isHead;
    private final int entityId;

    // Edge length in blocks across the flight direction and along it.
    private float width;
    private float length;
    private float prevWidth;
    private float prevLength;
    private boolean fullBright;

    // Random spin: a fixed axis and an angle advanced each tick.
    private final Vector3f spinAxis;
    private final float spinSpeed;
    private float spinAngle;
    private float prevSpinAngle;

    // The head's flight direction, taken from the entity's motion.
    private Vec3 direction = Vec3.f_82478_;

    VolumetricCubeParticle(ClientLevel level, double x, double y, double z, double dx, double dy, double dz,
                           VolumetricCubeParticleOptions options, SpriteSet sprites) {
        super(level, x, y, z, dx, dy, dz);
        this.clientLevel = level;
        this.sprites = sprites;
        this.definition = DragonAttackManager.getInstance().getAttack(options.getAttackId());
        this.isHead = options.isHead();
        this.entityId = options.getEntityId();

        // The spawn velocity is used as given; the base constructor's random drift is dropped.
        this.f_107215_ = dx;
        this.f_107216_ = dy;
        this.f_107217_ = dz;

        boolean randomRotation;
        if (definition == null) {
            this.width = FALLBACK_SIZE;
            this.f_107225_ = FALLBACK_LIFETIME;
            randomRotation = false;
        } else if (isHead) {
            AttackDefinition.ProjectileVisualConfig visual = definition.projectileVisual();
            // The head lives as long as its projectile; tick removes it once the entity is gone.
            this.f_107225_ = Integer.MAX_VALUE;
            this.fullBright = visual.emitsLight();
            randomRotation = visual.randomRotation();
        } else {
            AttackDefinition.TrailVisualConfig trail = definition.trailVisual();
            this.f_107225_ = Math.max(1, trail.lifetimeTicks());
            this.fullBright = definition.projectileVisual().emitsLight();
            randomRotation = trail.randomRotation();
            // Spread adds a random push: the first value sideways on both horizontal axes, the
            // second vertically, each centred on zero.
            float horizontal = at(trail.spread(), 0, 0.0F);
            float vertical = at(trail.spread(), 1, 0.0F);
            this.f_107215_ += (this.f_107223_.m_188501_() - 0.5F) * horizontal;
            this.f_107216_ += (this.f_107223_.m_188501_() - 0.5F) * vertical;
            this.f_107217_ += (this.f_107223_.m_188501_() - 0.5F) * horizontal;
        }

        if (randomRotation) {
            this.spinAxis = new Vector3f(this.f_107223_.m_188501_() - 0.5F, this.f_107223_.m_188501_() - 0.5F,
                    this.f_107223_.m_188501_() - 0.5F);
            // A zero-length axis cannot be normalised, so it falls back to straight up.
            if (this.spinAxis.lengthSquared() < 1.0E-6F) this.spinAxis.set(0.0F, 1.0F, 0.0F);
            this.spinAxis.normalize();
            this.spinSpeed = (this.f_107223_.m_188501_() * 2.0F - 1.0F) * MAX_SPIN;
            this.spinAngle = this.f_107223_.m_188501_() * (float) (Math.PI * 2.0);
        } else {
            this.spinAxis = null;
            this.spinSpeed = 0.0F;
        }
        this.prevSpinAngle = this.spinAngle;

        this.m_108339_(sprites);
        updateVisuals();
        this.prevWidth = this.width;
        this.prevLength = this.length;
    }

    @Override
    public void m_5989_() {
        this.prevWidth = this.width;
        this.prevLength = this.length;
        this.prevSpinAngle = this.spinAngle;
        this.spinAngle += this.spinSpeed;

        if (isHead && definition != null) {
            // A removed head has nothing left to update.
            if (!tickHead()) return;
        } else {
            if (definition != null && definition.trailVisual().hasGravity()) {
                this.f_107216_ -= GRAVITY_PER_TICK * definition.trailVisual().gravityModifier();
            }
            super.m_5989_();
        }

        this.m_108339_(sprites);
        updateVisuals();
    }

    /**
     * Follows the projectile: the previous position becomes the old one so the render lerps
     * smoothly, and the particle goes once the entity is gone or dead. Returns false once removed.
     */
    private boolean tickHead() {
        Entity entity = this.clientLevel.m_6815_(entityId);
        if (entity == null || !entity.m_6084_()) {
            this.m_107274_();
            return false;
        }
        this.f_107209_ = this.f_107212_;
        this.f_107210_ = this.f_107213_;
        this.f_107211_ = this.f_107214_;
        // setPos moves the bounding box too, so culling follows the head.
        this.m_107264_(entity.m_20185_(), entity.m_20186_(), entity.m_20189_());

        Vec3 motion = entity.m_20184_();
        // A projectile at rest keeps its last direction instead of normalising a zero vector.
        if (motion.m_82556_() > 1.0E-7) {
            this.direction = motion.m_82541_();
        }
        this.f_107224_++;
        return true;
    }

    /**
     * Sets size, colour and alpha for the current age from the definition.
     */
    private void updateVisuals() {
        if (definition == null) {
            float progress = Mth.m_14036_((float) this.f_107224_ / (float) this.f_107225_, 0.0F, 1.0F);
            this.length = this.width;
            this.f_107227_ = 1.0F;
            this.f_107228_ = 1.0F;
            this.f_107229_ = 1.0F;
            this.f_107230_ = 1.0F - progress;
            return;
        }

        if (isHead) {
            AttackDefinition.ProjectileVisualConfig visual = definition.projectileVisual();
            float charge = 1.0F;
            float slideAlpha = 1.0F;
            boolean sliding = false;
            Entity entity = this.clientLevel.m_6815_(entityId);
            if (entity instanceof OmniBreathEntity breath) {
                charge = breath.getChargeScale();
                slideAlpha = breath.getSlideAlpha();
                sliding = breath.getSlideBouncesRemaining() >= 0;
            }

            // Size runs from the first to the second behavior size as the charge goes from 0 to 1.
            List<Float> size = definition.behavior().size();
            float baseSize = Mth.m_14179_(charge, at(size, 0, 1.0F), at(size, 1, at(size, 0, 1.0F)));
            float widthScale = at(visual.elongation(), 0, 1.0F);
            float lengthScale = at(visual.elongation(), 1, 1.0F);
            if (sliding && definition.behavior().slideConfig().isPresent()) {
                // A sliding projectile spreads out: the expansion rate compounds once per tick
                // of the slide, which runs as long as its alpha is above zero.
                float expansion = definition.behavior().slideConfig().get().expansionRate();
                float grown = this.width <= 0.0F ? baseSize * widthScale : this.width * expansion;
                this.width = grown;
                this.length = grown * lengthScale / Math.max(widthScale, 1.0E-3F);
            } else {
                this.width = baseSize * widthScale;
                this.length = baseSize * lengthScale;
            }

            // Stream projectiles blend over the stream lifetime; other heads stay at the start
            // values unless they pulse.
            float progress = definition.streamConfig()
                    .map(stream -> Mth.m_14036_((float) this.f_107224_ / Math.max(1, stream.lifetimeTicks()), 0.0F, 1.0F))
                    .orElse(0.0F);
            float colorProgress = visual.pulseColor()
                    ? 0.5F + 0.5F * Mth.m_14031_(this.f_107224_ * 0.3F)
                    : progress;
            setColor(visual.startColor(), visual.endColor(), colorProgress);
            this.f_107230_ = Mth.m_14179_(progress, visual.startAlpha(), visual.endAlpha()) * slideAlpha;
        } else {
            AttackDefinition.TrailVisualConfig trail = definition.trailVisual();
            float progress = Mth.m_14036_((float) this.f_107224_ / (float) this.f_107225_, 0.0F, 1.0F);
            float startScale = at(trail.scale(), 0, 1.0F);
            this.width = Mth.m_14179_(progress, startScale, at(trail.scale(), 1, startScale));
            this.length = this.width;
            setColor(trail.startColor(), trail.endColor(), progress);
            float startAlpha = at(trail.alpha(), 0, 1.0F);
            this.f_107230_ = Mth.m_14179_(progress, startAlpha, at(trail.alpha(), 1, startAlpha));
        }
        this.f_107230_ = Mth.m_14036_(this.f_107230_, 0.0F, 1.0F);
    }

    private void setColor(List<Integer> start, List<Integer> end, float progress) {
        this.f_107227_ = Mth.m_14179_(progress, channel(start, 0), channel(end, 0));
        this.f_107228_ = Mth.m_14179_(progress, channel(start, 1), channel(end, 1));
        this.f_107229_ = Mth.m_14179_(progress, channel(start, 2), channel(end, 2));
    }

    /**
     * One 0-255 colour entry as 0..1; a missing entry counts as 255, out-of-range values are
     * clamped.
     */
    private static float channel(List<Integer> color, int index) {
        int value = color != null && color.size() > index ? color.get(index) : 255;
        return Mth.m_14036_(value / 255.0F, 0.0F, 1.0F);
    }

    private static float at(List<Float> values, int index, float fallback) {
        return values != null && values.size() > index ? values.get(index) : fallback;
    }

    /**
     * Draws the six faces of the cube around the interpolated position, turned toward the flight
     * direction for a head and by the random spin if enabled.
     */
    @Override
    public void m_5744_(VertexConsumer buffer, Camera camera, float partialTicks) {
        Vec3 camPos = camera.m_90583_();
        float px = (float) (Mth.m_14139_(partialTicks, this.f_107209_, this.f_107212_) - camPos.m_7096_());
        float py = (float) (Mth.m_14139_(partialTicks, this.f_107210_, this.f_107213_) - camPos.m_7098_());
        float pz = (float) (Mth.m_14139_(partialTicks, this.f_107211_, this.f_107214_) - camPos.m_7094_());

        float halfWidth = Mth.m_14179_(partialTicks, prevWidth, width) * 0.5F;
        float halfLength = Mth.m_14179_(partialTicks, prevLength, length) * 0.5F;
        if (halfWidth <= 0.0F && halfLength <= 0.0F) return;

        // The cube's local Z axis is its length; for a head it points along the flight.
        Quaternionf rotation = new Quaternionf();
        if (isHead && direction.m_82556_() > 1.0E-7) {
            rotation.rotationTo(0.0F, 0.0F, 1.0F, (float) direction.f_82479_, (float) direction.f_82480_, (float) direction.f_82481_);
        }
        if (spinAxis != null) {
            float angle = Mth.m_14179_(partialTicks, prevSpinAngle, spinAngle);
            rotation.mul(new Quaternionf().rotationAxis(angle, spinAxis));
        }

        float u0 = this.m_5970_();
        float u1 = this.m_5952_();
        float v0 = this.m_5951_();
        float v1 = this.m_5950_();
        int light = fullBright ? 0xF000F0 : this.m_6355_(partialTicks);
        int blockLight = light & 0xFFFF;
        int skyLight = (light >> 16) & 0xFFFF;

        Vector3f corner = new Vector3f();
        for (float[][] face : FACES) {
            float[] n = face[0];
            float[] a = face[1];
            float[] b = face[2];
            for (int i = 0; i < 4; i++) {
                float sa = CORNER_SIGNS[i][0];
                float sb = CORNER_SIGNS[i][1];
                corner.set(n[0] + a[0] * sa + b[0] * sb,
                        n[1] + a[1] * sa + b[1] * sb,
                        n[2] + a[2] * sa + b[2] * sb);
                corner.mul(halfWidth, halfWidth, halfLength);
                corner.rotate(rotation);
                // Corners 1 and 2 take the other u edge, corners 0 and 1 the other v edge.
                float u = (i == 1 || i == 2) ? u1 : u0;
                float v = (i == 0 || i == 1) ? v1 : v0;
                buffer.m_5483_(px + corner.x(), py + corner.y(), pz + corner.z()).m_7421_(u, v)
                        .m_85950_(this.f_107227_, this.f_107228_, this.f_107229_, this.f_107230_)
                        .m_7120_(blockLight, skyLight).m_5752_();
            }
        }
    }

    @Override
    public ParticleRenderType m_7556_() {
        return ParticleRenderType.f_107431_;
    }

    public static class Provider implements ParticleProvider<VolumetricCubeParticleOptions> {
        private final SpriteSet sprites;

        public Provider(SpriteSet pSprites) {
            this.sprites = pSprites;
        }

        @Override
        public Particle m_6966_(VolumetricCubeParticleOptions options, ClientLevel level, double x, double y, double z, double dx, double dy, double dz) {
            return new VolumetricCubeParticle(level, x, y, z, dx, dy, dz, options, sprites);
        }
    }
}
