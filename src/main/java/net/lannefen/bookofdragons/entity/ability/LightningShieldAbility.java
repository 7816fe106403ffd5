/*
 * A timed shield. Server-side activation sets active and a 200-tick countdown, and copies the flag
 * to SkrillEntity when the dragon is one. It spawns six lightning bolts and deals 8 damage to
 * living entities around the dragon. onTick counts down, emits particles and sounds, and calls
 * onDeactivate at zero; that clears the flag and only then starts the 2400-tick cooldown. While
 * active, onDamaged hits a live attacker for 4 and passes on 15% of the incoming damage. The AI
 * raises the shield when m_21223_ is low and at least two matching entities are near, and drops it
 * when the countdown ends or no live non-m_20197_ entity is within the 12-block query.
 */
package net.lannefen.bookofdragons.entity.ability;

import net.lannefen.bookofdragons.entity.base.dragon.DragonBase;
import net.lannefen.bookofdragons.entity.custom.dragon.SkrillEntity;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;

import org.jetbrains.annotations.Nullable;

public class LightningShieldAbility extends AbstractDragonAbility {

    /**
     * Applied only by onDeactivate on a shield that was active, not at activation, so the cooldown
     * starts after the 200 ticks end.
     */
    private static final int COOLDOWN = 2400;
    /**
     * Also returned as the animation length, so the animation runs for the full shield time.
     */
    private static final int DURATION = 200;

    private static final int LIGHTNING_BOLTS = 5;
    private static final double BOLT_SPREAD = 6.0;
    private static final float INITIAL_DAMAGE = 8.0f;
    private static final double DAMAGE_RADIUS = 8.0;
    private static final float THORNS_DAMAGE = 4.0f;
    /**
     * Fraction removed in onDamaged: the result is damage × (1 − 0.85), so a 20-point hit becomes
     * 3.
     */
    private static final float DAMAGE_REDUCTION = 0.85f;

    /**
     * Set and decremented only on the server path; onSyncedDataUpdated updates active but never
     * this countdown.
     */
    private int remainingDuration = 0;

    @Override
    public String getId() {
        return "lightning_shield";
    }

    @Override
    public int getCooldownTicks() {
        return COOLDOWN;
    }

    @Override
    public float getExhaustionCost() {
        return 4.0f;
    }

    @Override
    public String getActivationAnimation() {
        return "threaten";
    }

    @Override
    public int getAnimationLengthTicks() {
        return DURATION;
    }

    @Override
    public boolean canActivate(DragonBase dragon) {
        if (!super.canActivate(dragon)) {
            return false;
        }
        // Refuses while already active, so a second activation cannot restart the countdown or
        // fire another storm.
        return !isActive();
    }

    @Override
    public void onActivate(DragonBase dragon, @Nullable Player activator) {
        super.onActivate(dragon, activator);

        // Client calls return before any state changes; a client copy follows the Skrill's synced
        // shield flag instead (onSyncedDataUpdated).
        if (dragon.m_9236_().m_5776_() || !(dragon.m_9236_() instanceof ServerLevel level)) {
            return;
        }

        active = true;
        remainingDuration = DURATION;

        if (dragon instanceof SkrillEntity skrill) {
            // Other dragon types carry no synced flag, so only a SkrillEntity's copies can follow
            // this state.
            skrill.setLightningShieldActive(true);
        }

        spawnLightningStorm(dragon, level);

        dealAreaDamage(dragon);

        dragon.m_9236_().m_5594_(null, dragon.m_20183_(),
                SoundEvents.f_12521_, dragon.m_5720_(),
                2.0f, 0.8f);

        if (activator != null) {
            activator.m_5661_(
                    Component.m_237110_("dragon.ability.lightning_shield.activated",
                            dragon.m_5446_()),
                    true
            );
        }
    }

    /**
     * Spawns LIGHTNING_BOLTS + 1 bolts, one at the dragon and the rest on a ring; a null from the
     * entity factory just skips that bolt.
     */
    private void spawnLightningStorm(DragonBase dragon, ServerLevel level) {
        LightningBolt centralBolt = EntityType.f_20465_.m_20615_(level);
        if (centralBolt != null) {
            centralBolt.m_6034_(dragon.m_20185_(), dragon.m_20186_(), dragon.m_20189_());
            centralBolt.m_20874_(true);
            level.m_7967_(centralBolt);
        }

        for (int i = 0; i < LIGHTNING_BOLTS; i++) {
            LightningBolt bolt = EntityType.f_20465_.m_20615_(level);
            if (bolt != null) {
                // Evenly spaced angles: with 5 bolts and spread 6, i=0 lands at (+6, 0) and i=1 at
                // 72°, about (+1.85, +5.71) from the dragon.
                double angle = (2 * Math.PI * i) / LIGHTNING_BOLTS;
                double offsetX = Math.cos(angle) * BOLT_SPREAD;
                double offsetZ = Math.sin(angle) * BOLT_SPREAD;

                bolt.m_6034_(dragon.m_20185_() + offsetX, dragon.m_20186_(), dragon.m_20189_() + offsetZ);
                bolt.m_20874_(true);
                level.m_7967_(bolt);
            }
        }
    }

    private void dealAreaDamage(DragonBase dragon) {
        // Keeps only entities other than the dragon that pass m_6084_.
        var entities = dragon.m_9236_().m_6443_(
                LivingEntity.class,
                dragon.m_20191_().m_82400_(DAMAGE_RADIUS),
                entity -> entity != dragon && entity.m_6084_()
        );

        // One damage source is built once and reused for every target.
        DamageSource source = dragon.m_269291_().m_269548_();

        for (LivingEntity entity : entities) {
            if (entity instanceof Player player && player.m_7500_()) {
                continue;
            }

            // Entities in the dragon's m_20197_ list are spared the area damage.
            if (!dragon.m_20197_().contains(entity)) {
                entity.m_6469_(source, INITIAL_DAMAGE);
            }
        }
    }

    @Override
    public void onSyncedDataUpdated(DragonBase dragon) {
        if (dragon instanceof SkrillEntity skrill) {
            // Only SkrillEntity carries the flag; for other dragons, active keeps whatever value
            // it had.
            active = skrill.isLightningShieldActive();
        }
    }

    @Override
    public void onTick(DragonBase dragon) {
        if (!active) {
            return;
        }

        if (!dragon.m_9236_().m_5776_()) {
            // Decrement comes before the end check, so a 200-tick duration deactivates on the
            // 200th server tick.
            remainingDuration--;

            // Every 5 ticks, 3 particles are placed at random. x and z span ±m_20205_ around the
            // dragon, since (r − 0.5) × w × 2 lies in [−w, w) for r in [0,1), and y spans 0 to
            // m_20206_.
            if (dragon.f_19797_ % 5 == 0 && dragon.m_9236_() instanceof ServerLevel level) {
                for (int i = 0; i < 3; i++) {
                    double offsetX = (dragon.m_217043_().m_188500_() - 0.5) * dragon.m_20205_() * 2;
                    double offsetY = dragon.m_217043_().m_188500_() * dragon.m_20206_();
                    double offsetZ = (dragon.m_217043_().m_188500_() - 0.5) * dragon.m_20205_() * 2;

                    level.m_8767_(
                            ParticleTypes.f_175830_,
                            dragon.m_20185_() + offsetX,
                            dragon.m_20186_() + offsetY,
                            dragon.m_20189_() + offsetZ,
                            1, 0, 0, 0, 0.05
                    );
                }
            }

            if (dragon.f_19797_ % 20 == 0) {
                dragon.m_9236_().m_5594_(null, dragon.m_20183_(),
                        SoundEvents.f_11737_, dragon.m_5720_(),
                        1.0f, 2.0f);
            }

            // <= rather than == also ends a countdown that started at or below zero.
            if (remainingDuration <= 0) {
                onDeactivate(dragon);
            }
        } else {
            // Non-server path: only visual particles, with no countdown, sound or deactivation.
            for (int i = 0; i < 2; i++) {
                dragon.m_9236_().m_7106_(
                        ParticleTypes.f_175830_,
                        dragon.m_20208_(1.5),
                        dragon.m_20187_() + 0.5,
                        dragon.m_20262_(1.5),
                        (dragon.m_217043_().m_188500_() - 0.5) * 0.5,
                        dragon.m_217043_().m_188500_() * 0.5,
                        (dragon.m_217043_().m_188500_() - 0.5) * 0.5
                );
            }
        }
    }

    /**
     * Not an override, so the caller must pass the incoming damage and use the returned value. The
     * reflected hit uses a source built from the dragon and lands before the reduction is
     * returned.
     */
    public float onDamaged(DragonBase dragon, @Nullable LivingEntity attacker, float damage) {
        if (!active) {
            return damage;
        }

        if (attacker != null && attacker.m_6084_()) {
            attacker.m_6469_(dragon.m_269291_().m_269374_(dragon), THORNS_DAMAGE);

            if (dragon.m_9236_() instanceof ServerLevel serverLevel) {
                serverLevel.m_8767_(
                        ParticleTypes.f_175830_,
                        attacker.m_20185_(),
                        attacker.m_20186_() + attacker.m_20206_() * 0.5,
                        attacker.m_20189_(),
                        10, 0.3, 0.3, 0.3, 0.1
                );
            }
        }

        return damage * (1.0f - DAMAGE_REDUCTION);
    }

    public boolean isShieldActive() {
        return active;
    }

    @Override
    public void onDeactivate(DragonBase dragon) {
        // wasActive gates the cooldown, message and sound, so calling this on an idle shield only
        // clears state. Unlike SelfImmolationAbility, super.onDeactivate is not called here.
        boolean wasActive = active;
        active = false;
        remainingDuration = 0;

        if (dragon instanceof SkrillEntity skrill) {
            skrill.setLightningShieldActive(false);
        }

        if (wasActive) {
            setRemainingCooldown(getCooldownTicks());

            if (dragon.m_6688_() instanceof Player player) {
                player.m_5661_(
                        Component.m_237110_("dragon.ability.lightning_shield.deactivated",
                                dragon.m_5446_()),
                        true
                );
            }

            if (!dragon.m_9236_().m_5776_()) {
                dragon.m_9236_().m_5594_(null, dragon.m_20183_(),
                        SoundEvents.f_11738_, dragon.m_5720_(),
                        1.0f, 1.5f);
            }
        }
    }

    @Override
    public boolean shouldAIActivate(DragonBase dragon) {
        // With m_21233_ at 100, activation is considered only once m_21223_ is 35 or less.
        if (dragon.m_21223_() > dragon.m_21233_() * 0.35f) {
            return false;
        }

        LivingEntity target = dragon.m_21188_();
        // Needs a non-null m_21188_ and at most 40 ticks between f_19797_ and m_21213_.
        if (target == null || dragon.f_19797_ - dragon.m_21213_() > 40) {
            return false;
        }

        AABB checkArea = dragon.m_20191_().m_82400_(8.0);
        var nearbyHostiles = dragon.m_9236_().m_6443_(
                LivingEntity.class,
                checkArea,
                e -> e != dragon && e.m_6084_() && (e.m_21214_() == dragon || dragon.m_21188_() == e)
        );

        // Counts live entities whose m_21214_ is the dragon or that are its m_21188_; at least two
        // are required.
        return nearbyHostiles.size() >= 2;
    }

    @Override
    public boolean shouldAIDeactivate(DragonBase dragon) {
        // Also true when remainingDuration was never set on this copy, for example one driven only
        // by synced data.
        if (remainingDuration <= 0) {
            return true;
        }

        AABB checkArea = dragon.m_20191_().m_82400_(12.0);
        var nearbyHostiles = dragon.m_9236_().m_6443_(
                LivingEntity.class,
                checkArea,
                e -> e != dragon && e.m_6084_() && !dragon.m_20197_().contains(e)
        );

        return nearbyHostiles.isEmpty();
    }
}
