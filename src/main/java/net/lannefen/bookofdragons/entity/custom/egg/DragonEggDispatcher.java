/*
 * Chooses among three commands on "egg_controller", the controller DragonEggAnimator registers:
 * looping idle and wobble and a play-once hatch, picked from the egg's getCurrentHatchTime value.
 */
package net.lannefen.bookofdragons.entity.custom.egg;

import mod.azure.azurelib.animation.dispatch.command.AzCommand;
import mod.azure.azurelib.animation.play_behavior.AzPlayBehaviors;

/**
 * Dispatcher for dragon egg animations.
 * Uses AzCommand for playing egg-related animations.
 */
public class DragonEggDispatcher {

    private static final AzCommand IDLE = AzCommand.create("egg_controller", "animation.egg_idle", AzPlayBehaviors.LOOP);

    private static final AzCommand WOBBLE = AzCommand.create("egg_controller", "animation.egg_wobble", AzPlayBehaviors.LOOP);

    private static final AzCommand HATCH = AzCommand.create("egg_controller", "animation.egg_hatch", AzPlayBehaviors.PLAY_ONCE);

    private final DragonEggEntity egg;

    public DragonEggDispatcher(DragonEggEntity egg) {
        this.egg = egg;
    }

    public void idle() {
        IDLE.sendForEntity(egg);
    }

    public void wobble() {
        WOBBLE.sendForEntity(egg);
    }

    public void hatch() {
        HATCH.sendForEntity(egg);
    }

    /**
     * Dispatches the appropriate animation based on the remaining hatch time.
     */
    public void dispatchAnimation() {
        // Nothing records the previous choice, so every call sends one of the three commands.
        int currentTime = egg.getCurrentHatchTime();

        // A value of 5 gives hatch, 10 through 199 give wobble and 200 or more give idle; values
        // below zero also fall into hatch.
        if (currentTime < 10) {
            hatch();
        } else if (currentTime < 200) {
            wobble();
        } else {
            idle();
        }
    }
}
