/*
 * Renders WhisperingDeathEntity through DragonRenderer with a new WhisperingDeathModel, but skips
 * the whole draw while the entity reports itself burrowed. The render type is built from m_5478_,
 * as in the other dragon renderers.
 */
package net.lannefen.bookofdragons.entity.client.dragon.whispering_death;

import com.mojang.blaze3d.vertex.PoseStack;

import net.lannefen.bookofdragons.entity.base.vfx.DragonRenderer;
import net.lannefen.bookofdragons.entity.custom.dragon.WhisperingDeathEntity;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;

import org.jetbrains.annotations.Nullable;

public class WhisperingDeathRenderer extends DragonRenderer<WhisperingDeathEntity> {

    public WhisperingDeathRenderer(EntityRendererProvider.Context renderManager) {
        super(renderManager, new WhisperingDeathModel());
    }

    // ===============================================================================================
    // Quando il drago è sotto terra non renderizza nulla.
    // ===============================================================================================
    @Override
    public void m_7392_(WhisperingDeathEntity dragon, float entityYaw, float partialTick,
                        PoseStack poseStack, MultiBufferSource bufferSource, int packedLight) {
        // The check comes before super, so no part of super.m_7392_ runs while isBurrowed() is
        // true. Drawing resumes on the first call after it turns false.
        if (dragon.isBurrowed())
            return;

        super.m_7392_(dragon, entityYaw, partialTick, poseStack, bufferSource, packedLight);
    }

    /**
     * The texture argument is ignored, and the render type comes only from m_5478_(animatable).
     */
    @Override
    public RenderType getRenderType(WhisperingDeathEntity animatable, ResourceLocation texture, @Nullable MultiBufferSource bufferSource, float partialTick) {
        return RenderType.m_110473_(this.m_5478_(animatable));
    }

}
