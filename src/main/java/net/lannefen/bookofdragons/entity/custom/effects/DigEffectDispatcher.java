/*
 * Sends one play-once animation command per EntityDigEffect: dispatchAnimation reads isEmerge on
 * its first call and picks EMERGE or BURROW, both aimed at the "main_controller" controller that
 * DigEffectAnimator registers.
 */
package net.lannefen.bookofdragons.entity.custom.effects;

import mod.azure.azurelib.animation.dispatch.command.AzCommand;
import mod.azure.azurelib.animation.play_behavior.AzPlayBehaviors;

/**
 * Controls dig effect animation playback based on burrow/emerge state.
 */
public class DigEffectDispatcher {

    private static final AzCommand BURROW = AzCommand.create(
            "main_controller", EntityDigEffect.ANIM_BURROW, AzPlayBehaviors.PLAY_ONCE);

    private static final AzCommand EMERGE = AzCommand.create(
            "main_controller", EntityDigEffect.ANIM_EMERGE, AzPlayBehaviors.PLAY_ONCE);

    private final EntityDigEffect effect;
    /**
     * Held only in this object and not stored with the entity, so a fresh instance, as built by
     * each new EntityDigEffect, sends its command again.
     */
    private boolean animationStarted = false;

    public DigEffectDispatcher(EntityDigEffect effect) {
        this.effect = effect;
    }

    public void burrow() {
        BURROW.sendForEntity(effect);
    }

    public void emerge() {
        EMERGE.sendForEntity(effect);
    }

    /**
     * Call this every tick on the client; the animation is only started once.
     */
    public void dispatchAnimation() {
        if (!animationStarted) {
            if (effect.isEmerge()) {
                emerge();
            } else {
                burrow();
            }
            // Set after either branch, so later calls send nothing even if isEmerge has changed
            // since.
            animationStarted = true;
        }
    }
}
