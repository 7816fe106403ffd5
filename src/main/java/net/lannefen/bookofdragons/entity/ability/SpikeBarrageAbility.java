/*
 * Fires a burst of spike projectiles from a point behind and above the dragon, then starts the
 * ability's cooldown. The aim comes from the activator's look vector if there is one, otherwise
 * from the vector toward the dragon's m_5448_ target, otherwise from the dragon's own m_20252_
 * vector. shouldAIActivate lets the AI use the ability only when it has a target at a distance
 * between 5 and 20 that m_142582_ accepts.
 */
package net.lannefen.bookofdragons.entity.ability;

import net.lannefen.bookofdragons.entity.base.dragon.DragonBase;
import net.lannefen.bookofdragons.entity.custom.projectile.SpikeProjectile;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

public class SpikeBarrageAbility extends AbstractDragonAbility {

    private static final int COOLDOWN = 200; // 10 seconds
    private static final int SPIKE_MIN = 3;
    private static final int SPIKE_MAX = 7;
    private static final float SPIKE_SPEED = 3.0F;
    private static final float SPIKE_SPREAD = 8.0F;
    private static final double SPIKE_DAMAGE = 6.0;

    @Override
    public String getId() {
        return "spike_barrage";
    }

    @Override
    public int getCooldownTicks() {
        return COOLDOWN;
    }

    @Override
    public float getExhaustionCost() {
        return 2.0F;
    }

    @Override
    public String getActivationAnimation() {
        return "animation.deadlynadder.tailshot";
    }

    @Override
    public int getAnimationLengthTicks() {
        return 25;
    }

    @Override
    public void onActivate(DragonBase dragon, @Nullable Player activator) {
        super.onActivate(dragon, activator);

        // Spawn spike projectiles from tail
        if (dragon.m_9236_().m_5776_()) {
            // super.onActivate has already run at this point, but spikes are spawned only when
            // m_5776_ returns false.
            return;
        }

        // Calculate tail position (behind the dragon)
        Vec3 tailPos = dragon.m_20182_().m_82546_(
                dragon.m_20252_(1.0F).m_82490_(dragon.m_20205_())
        ).m_82520_(0.0, dragon.m_20206_() * 0.7, 0.0);

        // Calculate aim direction
        Vec3 aimDirection;
        // Aim priority is the activator first, then the attack target, then the dragon's own
        // facing, so a ridden dragon ignores its target.
        if (activator != null) {
            aimDirection = activator.m_20252_(1.0F);
        } else if (dragon.m_5448_() != null) {
            LivingEntity target = dragon.m_5448_();
            // The direction runs from the tail spawn point to the target's m_146892_ position and
            // is normalized, so the spikes head at the target whichever way the dragon faces.
            aimDirection = target.m_146892_().m_82546_(tailPos).m_82541_();
        } else {
            aimDirection = dragon.m_20252_(1.0F);
        }

        // Spawn multiple spike projectiles
        int spikeCount = SPIKE_MIN + dragon.m_217043_().m_188503_(SPIKE_MAX - SPIKE_MIN + 1);

        // With these constants the random bound passed to m_188503_ is 7 - 3 + 1 = 5, added onto
        // SPIKE_MIN.
        for (int i = 0; i < spikeCount; i++) {
            SpikeProjectile spike;

            if (activator != null) {
                // The projectile's owner is the player when one activated the ability, otherwise
                // the dragon itself.
                spike = new SpikeProjectile(dragon.m_9236_(), activator);
            } else {
                // For AI-controlled spikes, create from dragon
                spike = new SpikeProjectile(dragon.m_9236_(), dragon);
            }

            spike.m_146884_(tailPos);
            // Every spike gets the same origin, direction, speed and spread values, and nothing
            // else in this loop makes them differ.
            spike.m_6686_(aimDirection.f_82479_, aimDirection.f_82480_, aimDirection.f_82481_, SPIKE_SPEED, SPIKE_SPREAD);
            spike.m_36781_(SPIKE_DAMAGE);

            // The launch sound sits inside the loop, so it plays once per spike, each time with a
            // pitch of 0.5 plus m_188501_ times 0.2.
            dragon.m_9236_().m_7967_(spike);

            // Play launch sound
            dragon.m_9236_().m_5594_(null, dragon.m_20183_(),
                    SoundEvents.f_12336_, dragon.m_5720_(), 1.5F, 0.5F + dragon.m_217043_().m_188501_() * 0.2F);
        }

        // Set cooldown
        this.setRemainingCooldown(getCooldownTicks());
    }

    @Override
    public boolean shouldAIActivate(DragonBase dragon) {
        LivingEntity target = dragon.m_5448_();
        if (target == null) return false;

        // Use spike barrage when target is at medium range
        double distance = dragon.m_20270_(target);
        // Both bounds are exclusive, so a distance of exactly 5.0 or 20.0 returns false.
        return distance > 5.0 && distance < 20.0 && dragon.m_142582_(target);
    }
}
