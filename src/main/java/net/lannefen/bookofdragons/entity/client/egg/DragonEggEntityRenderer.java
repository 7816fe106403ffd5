package net.lannefen.bookofdragons.entity.client.egg;

import com.mojang.blaze3d.vertex.PoseStack;

import net.lannefen.bookofdragons.entity.custom.egg.DragonEggEntity;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRendererProvider;

import software.bernie.geckolib.renderer.GeoEntityRenderer;

public class DragonEggEntityRenderer extends GeoEntityRenderer<DragonEggEntity> {
    /**
     * The shadow radius is 0.5 at construction and is rescaled on every draw.
     */
    public DragonEggEntityRenderer(EntityRendererProvider.Context context) {
        super(context, new DragonEggEntityModel());
        // Default shadow radius - scaled per dragon type when rendering
        this.f_114477_ = 0.5f;
    }

    @Override
    public void m_7392_(DragonEggEntity entity, float entityYaw, float partialTick, PoseStack poseStack, 
                       MultiBufferSource bufferSource, int packedLight) {
        
        // Scale the egg model to match the dragon size
        float scale = entity.getDragonType().getRenderScale();
        
        poseStack.m_85836_(); // Push pose
        poseStack.m_85841_(scale, scale, scale); // Apply scaling
        
        // Scale shadow radius too
        this.f_114477_ = 0.5f * scale;
        
        // Scaling is pushed before this call and popped after it, so the whole model is scaled and
        // later entities are not.
        super.m_7392_(entity, entityYaw, partialTick, poseStack, bufferSource, packedLight);
        
        poseStack.m_85849_(); // Pop pose
    }
}
