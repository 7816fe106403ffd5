/*
 * Draws a falling-debris entity as its block at half size, spun about the block's centre by
 * interpolated yaw and pitch. The block model supplies its own textures, so the texture lookup
 * returns null. The pose is restored before the base renderer runs, so the base class draws with
 * the untouched pose.
 */
package net.lannefen.bookofdragons.client.render.effect;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.lannefen.bookofdragons.entity.custom.effects.EntityFallingBlockDebris;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;

public class FallingBlockDebrisRenderer extends EntityRenderer<EntityFallingBlockDebris> {
    public FallingBlockDebrisRenderer(EntityRendererProvider.Context context) {
        super(context);
        this.f_114477_ = 0.3F;
    }

    @Override
    public void m_7392_(EntityFallingBlockDebris entity, float entityYaw, float partialTicks, PoseStack matrixStack, MultiBufferSource buffer, int packedLight) {
        matrixStack.m_85836_();
        // Transforms apply to vertices in reverse order. A block's y range of 0..1 is first moved
        // to -0.5..0.5, then rotated about the centre, lifted back to 0..1, and finally halved to
        // 0..0.5, so an unrotated block sits on the entity origin at half size.
        matrixStack.m_85841_(0.5f, 0.5f, 0.5f);
        matrixStack.m_252880_(0.0f, 0.5f, 0.0f);
        
        // Blends the previous and current rotation by the partial tick so the spin stays smooth
        // between game ticks; for example, previous 10, current 20 and partial 0.5 give 15.
        float xRot = Mth.m_14179_(partialTicks, entity.prevXRot, entity.m_146909_());
        float yRot = Mth.m_14179_(partialTicks, entity.prevYRot, entity.m_146908_());

        // Yaw is applied before pitch, so pitch tips the block about its own already-turned X
        // axis.
        matrixStack.m_252781_(Axis.f_252436_.m_252977_(yRot));
        matrixStack.m_252781_(Axis.f_252529_.m_252977_(xRot));

        matrixStack.m_252880_(-0.5f, -0.5f, -0.5f);
        
        Minecraft.m_91087_().m_91289_().m_110912_(
            entity.getBlock(), 
            matrixStack, 
            buffer, 
            packedLight, 
            OverlayTexture.f_118083_
        );
        
        matrixStack.m_85849_();
        super.m_7392_(entity, entityYaw, partialTicks, matrixStack, buffer, packedLight);
    }

    @Override
    public ResourceLocation m_5478_(EntityFallingBlockDebris entity) {
        return null;
    }
}
