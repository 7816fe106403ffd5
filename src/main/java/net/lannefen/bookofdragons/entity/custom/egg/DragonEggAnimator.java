/*
 * Animator for DragonEggEntity with one controller, "egg_controller", the name
 * DragonEggDispatcher's commands target. The animation file is not fixed: getAnimationLocation
 * asks each egg's dragon type through getEggAnimations, so eggs of different types can use
 * different files.
 */
package net.lannefen.bookofdragons.entity.custom.egg;

import mod.azure.azurelib.animation.AzAnimatorConfig;
import mod.azure.azurelib.animation.controller.AzAnimationController;
import mod.azure.azurelib.animation.controller.AzAnimationControllerContainer;
import mod.azure.azurelib.animation.impl.AzEntityAnimator;

import net.minecraft.resources.ResourceLocation;

import org.jetbrains.annotations.NotNull;

public class DragonEggAnimator extends AzEntityAnimator<DragonEggEntity> {

    public DragonEggAnimator() {
        super(AzAnimatorConfig.defaultConfig());
    }

    public void registerControllers(AzAnimationControllerContainer<DragonEggEntity> controllers) {
        controllers.add(AzAnimationController.builder(this, "egg_controller").build());
    }

    @Override
    public @NotNull ResourceLocation getAnimationLocation(DragonEggEntity egg) {
        return egg.getDragonType().getEggAnimations();
    }
}
