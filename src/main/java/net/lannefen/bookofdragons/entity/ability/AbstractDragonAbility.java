/*
 * Keeps the shared active flag and cooldown counter for dragon abilities. canActivate refuses
 * while cooldown remains, while already active, or when the dragon's needs system forbids ranged
 * attacks. onActivate only charges exhaustion and never sets active, so subclasses set it after
 * calling super. onDeactivate clears the flag and restarts the cooldown.
 */
package net.lannefen.bookofdragons.entity.ability;

import net.lannefen.bookofdragons.entity.base.dragon.DragonBase;
import net.minecraft.world.entity.player.Player;

import org.jetbrains.annotations.Nullable;

/**
 * Base implementation of {@link DragonAbility} with common cooldown handling.
 * Subclasses implement dragon-specific behavior.
 */
public abstract class AbstractDragonAbility implements DragonAbility {

    protected boolean active = false;
    protected int remainingCooldown = 0;

    @Override
    public boolean isActive() {
        return active;
    }

    @Override
    public int getRemainingCooldown() {
        return remainingCooldown;
    }

    @Override
    public void setRemainingCooldown(int ticks) {
        // Negative values are clamped to zero, so passing -5 stores 0 and the > 0 checks never see
        // a negative count.
        this.remainingCooldown = Math.max(0, ticks);
    }

    @Override
    public boolean canActivate(DragonBase dragon) {
        // Check cooldown
        if (getRemainingCooldown() > 0) {
            return false;
        }
        // Check not already active
        if (isActive()) {
            return false;
        }
        // Check minimum needs level for abilities
        if (dragon.getNeedsSystem() != null && !dragon.getNeedsSystem().canUseRangedAttack()) {
            // A null needs system skips this check instead of blocking activation.
            return false;
        }
        return true;
    }

    @Override
    public void onActivate(DragonBase dragon, @Nullable Player activator) {
        // Apply exhaustion cost
        if (dragon.getNeedsSystem() != null) {
            dragon.getNeedsSystem().addExhaustion(getExhaustionCost());
        }
    }

    @Override
    public void onTick(DragonBase dragon) {
        // Default: do nothing per tick
    }

    @Override
    public void onDeactivate(DragonBase dragon) {
        this.active = false;
        // Restarts the full cooldown on every deactivation; with DiggingAbility's 200 ticks and
        // tickCooldown removing one tick per call, canActivate stays false for 200 calls.
        setRemainingCooldown(getCooldownTicks());
    }

    @Override
    public int getAnimationLengthTicks() {
        return 0;
    }

    @Override
    public String getActivationAnimation() {
        return "";
    }
}
