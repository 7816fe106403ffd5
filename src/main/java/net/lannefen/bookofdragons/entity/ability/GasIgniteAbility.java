/*
 * Sets off nearby gas-breath projectiles. On activation it plays a sound. On a ServerLevel it
 * scatters 15 particles around a point one block above the dragon. When m_5776_ is false, it
 * collects every OmniBreathEntity in a box reaching 16 blocks out on x and z and 8 on y. Each one
 * whose attack id is "bookofdragons:gas_breath" and that is not flagged by m_213877_ goes to
 * ImpactEffectHandler with the "bookofdragons:gas_ignition" definition. shouldAIActivate runs the
 * same box and filter, so the AI only triggers when there is at least one such projectile.
 */
package net.lannefen.bookofdragons.entity.ability;

import java.util.List;

import net.lannefen.bookofdragons.entity.base.dragon.DragonBase;
import net.lannefen.bookofdragons.entity.component.ranged.data.AttackDefinition;
import net.lannefen.bookofdragons.entity.component.ranged.data.DragonAttackManager;
import net.lannefen.bookofdragons.entity.custom.projectile.ImpactEffectHandler;
import net.lannefen.bookofdragons.entity.custom.projectile.OmniBreathEntity;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

public class GasIgniteAbility extends AbstractDragonAbility {

    /**
     * Cooldown in ticks, written back through setRemainingCooldown at the end of each activation.
     */
    private static final int COOLDOWN = 40;
    /**
     * Half-width of the search box on x and z; the y extent uses half of it, so 16 gives ±16
     * horizontally and ±8 vertically, a 32×16×32 box.
     */
    private static final double IGNITE_RANGE = 16.0;

    @Override
    public String getId() {
        return "gas_ignite";
    }

    @Override
    public int getCooldownTicks() {
        return COOLDOWN;
    }

    @Override
    public float getExhaustionCost() {
        return 1.0f;
    }

    @Override
    public String getActivationAnimation() {
        return "animation.hiddeouszippleback.click";
    }

    @Override
    public int getAnimationLengthTicks() {
        return 12;
    }

    @Override
    public boolean bypassesAffectionRequirement() {
        return true;
    }

    @Override
    public void onActivate(DragonBase dragon, @Nullable Player activator) {
        super.onActivate(dragon, activator);

        Vec3 dragonPos = dragon.m_20182_();

        // Runs before any side check. Pitch is 1.0 plus (m_188501_ − 0.5) × 0.2, so a value of
        // 0.75 gives 1.05, and a value range of [0,1) keeps pitch within [0.9, 1.1).
        dragon.m_9236_().m_6263_(
                null,
                dragonPos.f_82479_, dragonPos.f_82480_, dragonPos.f_82481_,
                SoundEvents.f_11942_,
                SoundSource.HOSTILE,
                1.0f,
                1.0f + (dragon.m_217043_().m_188501_() - 0.5f) * 0.2f
        );

        if (dragon.m_9236_() instanceof ServerLevel level) {
            Vec3 headPos = dragonPos.m_82520_(0, 1.0, 0);

            for (int i = 0; i < 15; i++) {
                // Subtracting 0.5 centres each offset on zero; x and z are scaled by 2 and y by 1,
                // so the cloud is twice as wide as it is tall.
                double xOffset = (dragon.m_217043_().m_188500_() - 0.5) * 2.0;
                double yOffset = (dragon.m_217043_().m_188500_() - 0.5) * 1.0;
                double zOffset = (dragon.m_217043_().m_188500_() - 0.5) * 2.0;

                // One particle per call, each at its own random offset, rather than a single call
                // with a count of 15.
                level.m_8767_(
                        ParticleTypes.f_123797_,
                        headPos.f_82479_ + xOffset,
                        headPos.f_82480_ + yOffset,
                        headPos.f_82481_ + zOffset,
                        1,
                        0, 0, -4,
                        0.02
                );
            }
        }

        if (!dragon.m_9236_().m_5776_()) {
            AABB searchArea = new AABB(
                    dragonPos.f_82479_ - IGNITE_RANGE,
                    dragonPos.f_82480_ - IGNITE_RANGE / 2.0,
                    dragonPos.f_82481_ - IGNITE_RANGE,
                    dragonPos.f_82479_ + IGNITE_RANGE,
                    dragonPos.f_82480_ + IGNITE_RANGE / 2.0,
                    dragonPos.f_82481_ + IGNITE_RANGE
            );

            List<OmniBreathEntity> nearbyGasProjectiles = dragon.m_9236_().m_45976_(
                    OmniBreathEntity.class,
                    searchArea
            );

            // Looked up once per activation rather than per projectile; a null result is handled
            // inside the loop.
            AttackDefinition igniteConfig = DragonAttackManager.getInstance()
                    .getAttack(new ResourceLocation("bookofdragons:gas_ignition"));

            int ignitedCount = 0;
            for (OmniBreathEntity gasProjectile : nearbyGasProjectiles) {
                String attackId = gasProjectile.getAttackId();

                // The null check comes before equals, so projectiles without an attack id are
                // skipped rather than throwing.
                if (attackId != null && attackId.equals("bookofdragons:gas_breath") && !gasProjectile.m_213877_()) {
                    if (igniteConfig != null) {
                        ImpactEffectHandler.handle(gasProjectile, null, igniteConfig);
                    } else {
                        // Without the ignition definition the gas projectile is discarded instead
                        // of triggering an impact effect.
                        gasProjectile.discardProjectile();
                    }

                    ignitedCount++;
                }
            }

        }

        // Reached on every call, whatever the side and whether or not anything matched, so
        // activating with no gas nearby still costs the full 40 ticks.
        setRemainingCooldown(getCooldownTicks());
    }

    @Override
    public boolean shouldAIActivate(DragonBase dragon) {
        // Same box and id filter as onActivate, but with no side check and an early return on the
        // first match.
        Vec3 dragonPos = dragon.m_20182_();

        AABB searchArea = new AABB(
                dragonPos.f_82479_ - IGNITE_RANGE,
                dragonPos.f_82480_ - IGNITE_RANGE / 2.0,
                dragonPos.f_82481_ - IGNITE_RANGE,
                dragonPos.f_82479_ + IGNITE_RANGE,
                dragonPos.f_82480_ + IGNITE_RANGE / 2.0,
                dragonPos.f_82481_ + IGNITE_RANGE
        );

        List<OmniBreathEntity> nearbyGasProjectiles = dragon.m_9236_().m_45976_(
                OmniBreathEntity.class,
                searchArea
        );

        for (OmniBreathEntity gasProjectile : nearbyGasProjectiles) {
            String attackId = gasProjectile.getAttackId();
            if (attackId != null && attackId.equals("bookofdragons:gas_breath") && !gasProjectile.m_213877_()) {
                return true;
            }
        }

        return false;
    }
}
