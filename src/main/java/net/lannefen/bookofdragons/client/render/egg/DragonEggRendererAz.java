/*
 * Renders dragon eggs with AzureLib, taking the model and texture for each entity from its dragon
 * type and scaling the whole egg by that type's render scale. The animator comes from
 * DragonEggAnimator, and the shadow radius is a fixed 0.5 for every type. The scale is applied to
 * a saved pose around the parent render call and removed afterwards, so it does not carry over to
 * later entities.
 */
package net.lannefen.bookofdragons.client.render.egg;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.function.Function;

import mod.azure.azurelib.render.entity.AzEntityRenderer;
import mod.azure.azurelib.render.entity.AzEntityRendererConfig;

import net.lannefen.bookofdragons.entity.custom.egg.DragonEggAnimator;
import net.lannefen.bookofdragons.entity.custom.egg.DragonEggEntity;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;

import org.jetbrains.annotations.NotNull;

public class DragonEggRendererAz extends AzEntityRenderer<DragonEggEntity> {

    public DragonEggRendererAz(EntityRendererProvider.Context ctx) {
        super(
            AzEntityRendererConfig.builder(
                (Function<DragonEggEntity, ResourceLocation>) DragonEggRendererAz::resolveModelLocation,
                (Function<DragonEggEntity, ResourceLocation>) DragonEggRendererAz::resolveTextureLocation)
                .setAnimatorProvider(() -> new DragonEggAnimator())
                .setShadowRadius(0.5F)
                .build(),
            ctx);
    }

    private static ResourceLocation resolveModelLocation(DragonEggEntity entity) {
        return entity.getDragonType().getEggModel();
    }

    private static ResourceLocation resolveTextureLocation(DragonEggEntity entity) {
        return entity.getDragonType().getEggTexture();
    }

    @Override
    public void m_7392_(@NotNull DragonEggEntity entity, float entityYaw, float partialTick, @NotNull PoseStack poseStack, @NotNull MultiBufferSource bufferSource, int packedLight) {
        // Uniform scale from the dragon type, applied about the entity origin; for example, 1.5
        // draws the egg at one and a half times model size, while the shadow radius set above
        // stays 0.5.
        float dragonScale = entity.getDragonType().getRenderScale();
        
        poseStack.m_85836_();
        poseStack.m_85841_(dragonScale, dragonScale, dragonScale);
        super.m_7392_(entity, entityYaw, partialTick, poseStack, bufferSource, packedLight);
        poseStack.m_85849_();
    }
}
