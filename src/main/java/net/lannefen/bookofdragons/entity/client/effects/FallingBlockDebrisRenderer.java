/*
 * Draws EntityFallingBlockDebris as a plain block state through Minecraft's block renderer, with
 * no GeckoLib model or texture. The pose is scaled by 0.5, turned by yaw and then pitch, each
 * blended from the prev and current rotation with partialTick, and offset by -0.5 on all three
 * axes before the block draw.
 */
package net.lannefen.bookofdragons.entity.client.effects;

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
        this.f_114477_ = 0.3f;
    }

    @Override
    public void m_7392_(EntityFallingBlockDebris entity, float entityYaw, float partialTick,
                        PoseStack poseStack, MultiBufferSource bufferSource, int packedLight) {
        // m_85836_ here and m_85849_ below must stay paired around the block draw, with
        // super.m_7392_ called only after the closing call.
        poseStack.m_85836_();

        // Riduci la dimensione
        float scale = 0.5f;
        // The same scale value serves as the y offset on the next line, so changing it moves the
        // block as well as resizing it.
        poseStack.m_85841_(scale, scale, scale);

        // Centra il rendering nell'entità
        poseStack.m_252880_(0, scale, 0);

        // Applica prevYaw/prevPitch con interpolazione partial tick
        float pitch = Mth.m_14179_(partialTick, entity.prevXRot, entity.m_146909_());
        float yaw   = Mth.m_14179_(partialTick, entity.prevYRot, entity.m_146908_());

        // Yaw is applied before pitch. Swapping these two calls gives a different pose whenever
        // both angles are non-zero.
        poseStack.m_252781_(Axis.f_252436_.m_252977_(yaw));
        poseStack.m_252781_(Axis.f_252529_.m_252977_(pitch));

        // Sposta indietro per centrare il blocco
        poseStack.m_252880_(-0.5f, -0.5f, -0.5f);

        // Renderizza il blocco
        Minecraft.m_91087_().m_91289_().m_110912_(
                entity.getBlock(), poseStack, bufferSource, packedLight,
                OverlayTexture.f_118083_);

        poseStack.m_85849_();
        // super.m_7392_ receives the caller's original arguments, unaffected by the transforms
        // above.
        super.m_7392_(entity, entityYaw, partialTick, poseStack, bufferSource, packedLight);
    }

    @Override
    public ResourceLocation m_5478_(EntityFallingBlockDebris entity) {
        // Returns null. The block drawn in m_7392_ comes from entity.getBlock(), and m_7392_ here
        // never calls this method.
        return null;
    }
}
