package net.lannefen.bookofdragons.entity.ability;

import net.lannefen.bookofdragons.entity.base.dragon.DragonBase;
import net.minecraft.world.entity.player.Player;

import org.jetbrains.annotations.Nullable;

/**
 * Interface defining the ability contract for dragon entities.
 */
public interface DragonAbility {

    /**
     * Returns the unique ability identifier (e.g., "digging").
     */
    String getId();

    /**
     * Returns the cooldown in ticks after the ability is used.
     */
    int getCooldownTicks();

    /**
     * Returns the feed exhaustion cost when the ability is activated.
     */
    float getExhaustionCost();

    /**
     * Returns the animation name to trigger when activated.
     */
    String getActivationAnimation();

    /**
     * Returns the animation length in ticks (used for animation-driven timing).
     *
     * @return Animation length in ticks, or 0 if immediate completion
     */
    int getAnimationLengthTicks();

    /**
     * Whether this ability bypasses the affection requirement.
     * Default is false.
     *
     * @return true if the affection requirement is bypassed
     */
    default boolean bypassesAffectionRequirement() {
        // Abilities take part in the affection check unless they override this.
        return false;
    }

    /**
     * Checks if the ability can be activated by the given dragon.
     * Subclasses override to add feature-specific checks (cooldown, stamina, etc.).
     *
     * @param dragon The dragon instance
     * @return true if the ability can be activated
     */
    boolean canActivate(DragonBase dragon);

    /**
     * Activates the ability for the given dragon.
     * Subclasses implement the specific effect behavior.
     *
     * @param dragon   The dragon instance
     * @param activator The player activating the ability (may be null for AI)
     */
    void onActivate(DragonBase dragon, @Nullable Player activator);

    /**
     * Called per tick for time-based effects.
     *
     * @param dragon The dragon instance
     */
    void onTick(DragonBase dragon);

    /**
     * Called when the ability completes or is interrupted.
     *
     * @param dragon The dragon instance
     */
    void onDeactivate(DragonBase dragon);

    /**
     * Called on the client copy when a synced data field of the dragon changes, so an ability
     * with client effects can follow the state the server synced.
     *
     * @param dragon The dragon instance
     */
    default void onSyncedDataUpdated(DragonBase dragon) {
        // Abilities without a synced flag have no client state to follow.
    }

    /**
     * Returns whether this ability is currently active.
     */
    boolean isActive();

    // ========== Cooldown management (mutable state on implementers) ==========

    /**
     * Returns the remaining cooldown in ticks.
     */
    int getRemainingCooldown();

    /**
     * Sets the remaining cooldown in ticks.
     */
    void setRemainingCooldown(int ticks);

    /**
     * Decrements the remaining cooldown by one tick.
     */
    default void tickCooldown() {
        // This stops at zero. Together with the clamping in setRemainingCooldown, the value never
        // goes below zero.
        if (getRemainingCooldown() > 0) {
            setRemainingCooldown(getRemainingCooldown() - 1);
        }
    }

    // ========== AI Support methods ==========

    /**
     * Whether this ability should be used by the dragon's AI automatically.
     * Default is true.
     *
     * @return true if AI should consider this ability
     */
    default boolean isAIEnabled() {
        return true;
    }

    /**
     * Checks if this ability should be activated by AI.
     * Subclasses override with ability-specific targeting/conditions.
     *
     * @param dragon The dragon instance
     * @return true if AI should activate this ability
     */
    boolean shouldAIActivate(DragonBase dragon);

    /**
     * Checks if an active ability should be deactivated early by AI.
     *
     * @param dragon The dragon instance
     * @return true if AI should stop this ability
     */
    default boolean shouldAIDeactivate(DragonBase dragon) {
        // By default an active ability runs until it ends by itself.
        return false;
    }
}
