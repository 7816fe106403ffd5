package net.lannefen.bookofdragons.entity.custom.projectile;

import net.lannefen.bookofdragons.entity.component.ranged.data.AttackDefinition;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.FluidTags;
import net.minecraft.util.Mth;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;

/**
 * Resolves projectile impact behavior from the data-driven {@link AttackDefinition} config.
 *
 * <p>Effects are evaluated in order and the first impactful effect wins, so a config with
 * {@code ["extinguish","explosion"]} will only explode when the target isn't on water.</p>
 */
public final class ImpactEffectHandler {

    private ImpactEffectHandler() {}

    /**
     * Effects are tried in config order. An empty list, or a list whose only entries are
     * extinguish with no water present, ends in a discard.
     */
    public static void handle(OmniBreathEntity projectile, HitResult hit, AttackDefinition config) {
        for (AttackDefinition.ImpactEffect effect : config.behavior().impactEffects()) {
            boolean consumed = switch (effect) {
                case EXPLOSION -> {
                    handleExplosion(projectile, hit, config);
                    yield true;
                }
                // Unlike the other effects, extinguish can return false and pass the impact on to
                // the next effect.
                case EXTINGUISH -> handleExtinguish(projectile, hit);
                case SLIDE -> { handleSlide(projectile, hit, config); yield true; }
                case NONE -> { projectile.m_146870_(); yield true; }
            };
            if (consumed) return;
        }
        // Fallback: if nothing consumed the impact (e.g. extinguish without water), discard.
        projectile.m_146870_();
    }

    private static void handleExplosion(OmniBreathEntity projectile, HitResult hit, AttackDefinition config) {
        AttackDefinition.ExplosionConfig explosionConfig = config.behavior().explosionConfig().orElse(null);
        float explosionPower = 0.0F;
        boolean breaksBlocks = false;
        boolean setsFire = false;

        if (explosionConfig != null) {
            // Power is interpolated by charge scale. For example, with min 1, max 5 and a charge
            // of 0.5, the power is 3.
            explosionPower = Mth.m_14179_(projectile.getChargeScale(),
                    explosionConfig.minExplosionPower(), explosionConfig.maxExplosionPower());
            breaksBlocks = explosionConfig.breaksBlocks();
            setsFire = explosionConfig.setsFire();
        }

        // A missing explosion config leaves the power at 0, so the projectile is discarded without
        // an explosion.
        if (explosionPower > 0 && !projectile.m_9236_().m_5776_()) {
            net.minecraft.world.entity.Entity shooter = projectile.m_19749_();
            Level.ExplosionInteraction interaction = breaksBlocks
                    ? Level.ExplosionInteraction.TNT
                    : Level.ExplosionInteraction.NONE;
            // The explosion is centred on the hit location, or on the projectile's own position
            // when there is no hit.
            net.minecraft.world.phys.Vec3 impactPos = hit != null ? hit.m_82450_() : projectile.m_20182_();
            projectile.m_9236_().m_254877_(projectile,
                    projectile.m_269291_().m_269036_(projectile, shooter),
                    null,
                    impactPos.f_82479_, impactPos.f_82480_, impactPos.f_82481_,
                    explosionPower, setsFire, interaction);
        }
        projectile.m_146870_();
    }

    /**
     * Returns true iff the effect consumed the impact (i.e. it actually extinguished).
     * Falls through to the next effect in the list otherwise.
     */
    private static boolean handleExtinguish(OmniBreathEntity projectile, HitResult hit) {
        boolean inWater = projectile.m_20069_();
        // A block hit also counts as water when the fluid at the struck block carries the water
        // tag.
        if (!inWater && hit != null && hit.m_6662_() == HitResult.Type.BLOCK) {
            BlockHitResult blockHit = (BlockHitResult) hit;
            inWater = projectile.m_9236_().m_6425_(blockHit.m_82425_()).m_205070_(FluidTags.f_13131_);
        }
        if (!inWater) return false;

        // Particles and sound are emitted only from a server level, but the discard happens on
        // either side.
        if (projectile.m_9236_() instanceof ServerLevel serverLevel) {
            net.minecraft.world.phys.Vec3 pos = hit != null ? hit.m_82450_() : projectile.m_20182_();
            serverLevel.m_8767_(ParticleTypes.f_123777_,
                    pos.f_82479_, pos.f_82480_ + 0.1, pos.f_82481_,
                    18, 0.3, 0.1, 0.3, 0.04);
            serverLevel.m_6263_(null,
                    pos.f_82479_, pos.f_82480_, pos.f_82481_,
                    SoundEvents.f_11937_, SoundSource.BLOCKS,
                    1.0F, 0.9F + serverLevel.f_46441_.m_188501_() * 0.2F);
        }
        projectile.m_146870_();
        return true;
    }

    /**
     * Reflects the projectile off the impact surface.
     * Each bounce into the surface costs one remaining-bounce slot; when slots run out the projectile dies.
     */
    private static void handleSlide(OmniBreathEntity projectile, HitResult hit, AttackDefinition config) {
        if (hit == null || hit.m_6662_() != HitResult.Type.BLOCK) {
            projectile.m_146870_();
            return;
        }

        AttackDefinition.SlideConfig slideConfig = config.behavior().slideConfig().orElse(null);
        if (slideConfig == null) {
            projectile.m_146870_();
            return;
        }

        // A negative count is the marker for a projectile that has not slid yet, so the first
        // contact starts from maxBounces.
        int bouncesLeft = projectile.getSlideBouncesRemaining();
        if (bouncesLeft < 0) {
            // First-time slide contact — read from config.
            bouncesLeft = slideConfig.maxBounces();
        }

        BlockHitResult blockHit = (BlockHitResult) hit;
        net.minecraft.core.Direction face = blockHit.m_82434_();

        // Reflect velocity across the surface normal with configurable bounciness.
        net.minecraft.world.phys.Vec3 faceNormal = net.minecraft.world.phys.Vec3.m_82528_(face.m_122436_());
        net.minecraft.world.phys.Vec3 velocity = projectile.m_20184_();
        double dot = velocity.m_82526_(faceNormal);

        // Only count a bounce when actually moving into the surface.
        if (dot < -0.05) {
            if (bouncesLeft <= 0) {
                // No bounces left — allow death.
                projectile.m_146870_();
                return;
            }
            bouncesLeft--;
        }

        // Reflect: remove the normal component of velocity and reverse it, scaled by bounciness.
        net.minecraft.world.phys.Vec3 normalVel = faceNormal.m_82490_(dot);
        net.minecraft.world.phys.Vec3 tangentVel = velocity.m_82546_(normalVel);
        // Worked example: velocity (1,-2,0) hits an upward face with bounciness 0.5. dot is -2,
        // tangent is (1,0,0), and the result is (1,1,0).
        net.minecraft.world.phys.Vec3 reflected = tangentVel.m_82546_(normalVel.m_82490_(slideConfig.bounciness()));
        projectile.m_20256_(reflected);

        // Add fire next to the hit face if configured.
        if (!projectile.m_9236_().f_46443_ && slideConfig.setsFire()) {
            net.minecraft.core.BlockPos firePos = blockHit.m_82425_().m_121945_(face);
            // Fire is placed only where the block beside the hit face is air, so existing blocks
            // are never replaced.
            if (projectile.m_9236_().m_8055_(firePos).m_60795_()) {
                projectile.m_9236_().m_7731_(firePos, net.minecraft.world.level.block.Blocks.f_50083_.m_49966_(), 11);
            }
        }

        // The count is saved even when no bounce was used, which turns the -1 marker into a real
        // count after the first contact.
        projectile.setSlideBouncesRemaining(bouncesLeft);
    }
}
