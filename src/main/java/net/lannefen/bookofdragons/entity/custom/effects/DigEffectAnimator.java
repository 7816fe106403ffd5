/*
 * Supplies the animator for EntityDigEffect: one controller named "main_controller" is registered,
 * and every effect, whatever its state, reads its clips from the single dig_effect animation file
 * held in ANIMATIONS.
 */
package net.lannefen.bookofdragons.entity.custom.effects;

import mod.azure.azurelib.animation.AzAnimatorConfig;
import mod.azure.azurelib.animation.controller.AzAnimationController;
import mod.azure.azurelib.animation.controller.AzAnimationControllerContainer;
import mod.azure.azurelib.animation.impl.AzEntityAnimator;

import net.minecraft.resources.ResourceLocation;

import org.jetbrains.annotations.NotNull;

public class DigEffectAnimator extends AzEntityAnimator<EntityDigEffect> {

    private static final ResourceLocation ANIMATIONS = ResourceLocation.fromNamespaceAndPath(
            "bookofdragons", "animations/dig_effect.animation.json");

    public DigEffectAnimator() {
        super(AzAnimatorConfig.defaultConfig());
    }

    public void registerControllers(AzAnimationControllerContainer<EntityDigEffect> controllers) {
        // This name must stay equal to the controller name in DigEffectDispatcher's BURROW and
        // EMERGE commands, which address this controller.
        controllers.add(AzAnimationController.builder(this, "main_controller").build());
    }

    @Override
    public @NotNull ResourceLocation getAnimationLocation(EntityDigEffect entity) {
        return ANIMATIONS;
    }
}
