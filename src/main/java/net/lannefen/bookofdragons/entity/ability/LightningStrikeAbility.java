/*
 * On the server path it spawns a lightning bolt on the dragon and deals 8 damage to live entities
 * in the area queried with BOLT_SPREAD, skipping m_7500_ players and the dragon's m_20197_
 * entries. It then applies a 100-tick effect to the dragon and to a Player returned by m_6688_,
 * plays a sound, messages the activator and sets a 6000-tick cooldown. The AI uses it only when
 * m_21223_ is at most 25% of m_21233_ and m_21213_ is under 60 ticks old.
 */
package net.lannefen.bookofdragons.entity.ability;

import net.lannefen.bookofdragons.entity.base.dragon.DragonBase;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

import org.jetbrains.annotations.Nullable;

public class LightningStrikeAbility extends AbstractDragonAbility {

    private static final int COOLDOWN = 6000;
    private static final int INVISIBILITY_DURATION = 100;
    /**
     * With 1, the extra-bolt loop runs zero times; at 3 it would add two bolts placed at random
     * within ±BOLT_SPREAD on x and z.
     */
    private static final int LIGHTNING_BOLTS = 1;
    private static final double BOLT_SPREAD = 2.0;

    @Override
    public String getId() {
        return "lightning_strike";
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
    public void onActivate(DragonBase dragon, @Nullable Player activator) {
        super.onActivate(dragon, activator);

        // The cooldown line sits at the end, so a call taking this early return sets no cooldown.
        if (dragon.m_9236_().m_5776_() || !(dragon.m_9236_() instanceof ServerLevel level)) {
            return;
        }

        LightningBolt directStrike = EntityType.f_20465_.m_20615_(level);
        if (directStrike != null) {
            directStrike.m_6034_(dragon.m_20185_(), dragon.m_20186_(), dragon.m_20189_());
            directStrike.m_20874_(true);
            level.m_7967_(directStrike);
        }

        // The direct strike counts as one of the bolts
        for (int i = 0; i < LIGHTNING_BOLTS - 1; i++) {
            LightningBolt bolt = EntityType.f_20465_.m_20615_(level);
            if (bolt != null) {
                // (r − 0.5) × 2 × 2 gives an offset in [−2, 2) for r in [0,1).
                double offsetX = (dragon.m_217043_().m_188500_() - 0.5) * BOLT_SPREAD * 2;
                double offsetZ = (dragon.m_217043_().m_188500_() - 0.5) * BOLT_SPREAD * 2;

                bolt.m_6034_(dragon.m_20185_() + offsetX, dragon.m_20186_(), dragon.m_20189_() + offsetZ);
                bolt.m_20874_(true);
                level.m_7967_(bolt);
            }
        }

        // BOLT_SPREAD doubles as the radius argument for this damage query.
        var nearbyEntities = dragon.m_9236_().m_6443_(
                LivingEntity.class,
                dragon.m_20191_().m_82400_(BOLT_SPREAD),
                entity -> entity != dragon && entity.m_6084_()
        );

        for (LivingEntity entity : nearbyEntities) {
            if (entity instanceof Player player && player.m_7500_()) {
                continue;
            }

            if (!dragon.m_20197_().contains(entity)) {
                entity.m_6469_(dragon.m_269291_().m_269548_(), 8.0f);
            }
        }

        // The duration is in ticks; the same effect and duration are given to a Player found
        // through m_6688_.
        dragon.m_7292_(new MobEffectInstance(MobEffects.f_19609_, INVISIBILITY_DURATION));

        if (dragon.m_6688_() instanceof Player rider) {
            rider.m_7292_(new MobEffectInstance(MobEffects.f_19609_, INVISIBILITY_DURATION));
        }

        dragon.m_9236_().m_5594_(
                null,
                dragon.m_20183_(),
                SoundEvents.f_12521_,
                dragon.m_5720_(),
                2.0f,
                1.0f
        );

        if (activator != null) {
            activator.m_5661_(
                    Component.m_237110_("dragon.ability.lightning.activated",
                            dragon.m_5446_()),
                    true
            );
        }

        setRemainingCooldown(getCooldownTicks());
    }

    @Override
    public boolean shouldAIActivate(DragonBase dragon) {
        // With m_21233_ at 100, this passes only at m_21223_ of 25 or less.
        if (dragon.m_21223_() > dragon.m_21233_() * 0.25f) {
            return false;
        }

        LivingEntity target = dragon.m_21188_();
        // Strictly under 60 ticks since m_21213_, with a non-null m_21188_.
        return target != null && (dragon.f_19797_ - dragon.m_21213_()) < 60;
    }
}
