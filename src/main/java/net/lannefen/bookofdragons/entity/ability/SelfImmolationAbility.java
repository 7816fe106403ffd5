/*
 * A toggled fire aura for dragons that have an OmniAttackHandler. onActivate only sets active and,
 * for MonstrousnightmareEntity, the synced flag that onSyncedDataUpdated reads back; onTick does
 * the work. On the server path it damages nearby living entities other than the dragon, its
 * m_6688_ and m_7500_ players, and calls m_20254_ on them. It may also place fire at the dragon's
 * block and adds exhaustion. The other path only draws particles. The aura ends through
 * onDeactivate when the handler is missing, or when there is no m_6688_ and m_5448_ fails m_6084_.
 */
package net.lannefen.bookofdragons.entity.ability;

import java.util.List;

import net.lannefen.bookofdragons.entity.base.dragon.DragonBase;
import net.lannefen.bookofdragons.entity.component.ranged.OmniAttackHandler;
import net.lannefen.bookofdragons.entity.custom.dragon.MonstrousnightmareEntity;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.BaseFireBlock;

import org.jetbrains.annotations.Nullable;

public class SelfImmolationAbility extends AbstractDragonAbility {

    private static final int COOLDOWN = 100;
    /**
     * With 0, any non-negative fuel passes, so in practice a missing handler is what blocks
     * activation.
     */
    private static final int MIN_FUEL_TO_ACTIVATE = 0;
    /**
     * Applied on each server tick while active, not once per activation.
     */
    private static final float DAMAGE_PER_TICK = 2.0f;
    private static final int FIRE_SECONDS = 5;
    private static final double EFFECT_RADIUS = 3.0;

    @Override
    public String getId() {
        return "self_immolation";
    }

    @Override
    public int getCooldownTicks() {
        return COOLDOWN;
    }

    @Override
    public float getExhaustionCost() {
        return 0.0f;
    }

    @Override
    public boolean canActivate(DragonBase dragon) {
        if (!super.canActivate(dragon)) {
            return false;
        }

        OmniAttackHandler handler = dragon.componentRegistry.get(OmniAttackHandler.class);
        if (handler == null) {
            return false;
        }

        // Fuel is only checked here; nothing in the tick loop consumes it.
        return handler.getCurrentFuel() >= MIN_FUEL_TO_ACTIVATE;
    }

    @Override
    public void onActivate(DragonBase dragon, @Nullable Player activator) {
        // Unlike the other abilities, this neither calls super.onActivate nor sets a cooldown.
        this.active = true;

        if (dragon instanceof MonstrousnightmareEntity nightmare) {
            nightmare.setSelfImmolating(true);
        }

        if (activator != null) {
            activator.m_5661_(
                    Component.m_237110_("dragon.ability.immolation.activated", dragon.m_5446_()),
                    true
            );
        }
    }

    @Override
    public void onSyncedDataUpdated(DragonBase dragon) {
        if (dragon instanceof MonstrousnightmareEntity nightmare) {
            this.active = nightmare.isSelfImmolating();
        }
    }

    @Override
    public void onTick(DragonBase dragon) {
        if (!this.active) return;

        var handler = dragon.componentRegistry.get(OmniAttackHandler.class);
        // Losing the handler mid-effect ends the aura on both sides instead of leaving it running.
        if (handler == null) {
            onDeactivate(dragon);
            return;
        }

        if (!dragon.m_9236_().m_5776_()) {
            boolean shouldDeactivate = false;

            // Only when there is no m_6688_ and m_5448_ is non-null but fails m_6084_; with
            // m_5448_ null, the aura keeps running.
            if (dragon.m_6688_() == null && dragon.m_5448_() != null && !dragon.m_5448_().m_6084_()) {
                shouldDeactivate = true;
            }

            if (shouldDeactivate) {
                onDeactivate(dragon);
                return;
            }

            List<LivingEntity> nearbyEntities = dragon.m_9236_().m_45976_(LivingEntity.class,
                    dragon.m_20191_().m_82400_(EFFECT_RADIUS));

            for (LivingEntity entity : nearbyEntities) {

                // Skips the dragon itself, whatever m_6688_ returns, and players for which m_7500_
                // is true.
                if (entity != dragon && entity != dragon.m_6688_() && !(entity instanceof Player p && p.m_7500_())) {
                    entity.m_6469_(dragon.m_269291_().m_269233_(), DAMAGE_PER_TICK);
                    entity.m_20254_(FIRE_SECONDS);
                }
            }

            // Needs m_20096_ true and an m_188501_ roll below 0.2, and m_49255_ must accept the
            // block first, so fire is placed only on some ticks.
            if (dragon.m_20096_() && dragon.m_217043_().m_188501_() < 0.2f) {
                BlockPos firePos = dragon.m_20183_();
                if (BaseFireBlock.m_49255_(dragon.m_9236_(), firePos, dragon.m_6350_())) {
                    dragon.m_9236_().m_46597_(firePos, BaseFireBlock.m_49245_(dragon.m_9236_(), firePos));
                }
            }

            if (dragon.getNeedsSystem() != null) {
                // 0.04 per tick adds up to 4.0 exhaustion over 100 ticks of burning.
                dragon.getNeedsSystem().addExhaustion(0.04f);
            }

            // Plays every 15 ticks, not every tick.
            if (dragon.f_19797_ % 15 == 0) {
                dragon.m_9236_().m_6263_(null, dragon.m_20185_(), dragon.m_20186_(), dragon.m_20189_(), SoundEvents.f_11936_, dragon.m_5720_(), 2.0F, 2.0F);
            }

        } else {
            for (int i = 0; i < 2; i++) {
                dragon.m_9236_().m_7106_(ParticleTypes.f_123744_,
                        dragon.m_20208_(1.5),
                        dragon.m_20187_() + 1.0,
                        dragon.m_20262_(1.5),
                        0, 0.1, 0);
                dragon.m_9236_().m_7106_(ParticleTypes.f_123756_,
                        dragon.m_20208_(1.5),
                        dragon.m_20187_() + 1.0,
                        dragon.m_20262_(1.5),
                        0, 0, 0);
            }
        }
    }

    @Override
    public void onDeactivate(DragonBase dragon) {
        // Captured before super.onDeactivate runs, so the rider message reflects the state on
        // entry.
        boolean wasActive = this.active;

        super.onDeactivate(dragon);

        if (dragon instanceof MonstrousnightmareEntity nightmare) {
            nightmare.setSelfImmolating(false);
        }

        if (wasActive && dragon.m_6688_() instanceof Player player) {
            player.m_5661_(
                    Component.m_237110_("dragon.ability.immolation.deactivated", dragon.m_5446_()),
                    true
            );
        }
    }

    @Override
    public boolean shouldAIActivate(DragonBase dragon) {
        if (dragon.componentRegistry.get(OmniAttackHandler.class) == null) {
            return false;
        }
        // Only with the handler present and an m_5448_ that passes m_6084_; shouldAIDeactivate is
        // its exact negation.
        return dragon.m_5448_() != null && dragon.m_5448_().m_6084_();
    }

    @Override
    public boolean shouldAIDeactivate(DragonBase dragon) {
        if (dragon.componentRegistry.get(OmniAttackHandler.class) == null) {
            return true;
        }

        return dragon.m_5448_() == null || !dragon.m_5448_().m_6084_();
    }
}
