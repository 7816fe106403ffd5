// Plain stand-in for net.minecraft.client.renderer.entity.ArrowRenderer of Minecraft: only what the mod calls.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.world.entity.projectile.AbstractArrow;
import org.joml.Matrix4f;

/** Draws an arrow-like projectile as one textured quad, half a block long, turned to its yaw and pitch. */
public abstract class ArrowRenderer<T extends AbstractArrow> extends EntityRenderer<T> {
    public ArrowRenderer(EntityRendererProvider.Context context) {
        super(context);
    }

    @Override
    public void m_7392_(T entity, float entityYaw, float partialTick, PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
        poseStack.m_85836_();
        // Uses the entity's current yaw and pitch as they are, not blended with partialTick as the
        // game's arrow renderer does.
        poseStack.m_252781_(Axis.f_252436_.m_252977_(entity.m_146908_()));
        poseStack.m_252781_(Axis.f_252529_.m_252977_(entity.m_146909_()));
        // Writes a single translucent quad; the game's arrow uses a cutout render type and several
        // scaled quads, with shake.
        VertexConsumer consumer = buffer.m_6299_(RenderType.m_110473_(m_5478_(entity)));
        Matrix4f matrix = poseStack.m_85850_().m_252922_();
        vertex(matrix, consumer, -0.25F, 0.0F, 0.0F, 0.0F, packedLight);
        vertex(matrix, consumer, 0.25F, 0.0F, 1.0F, 0.0F, packedLight);
        vertex(matrix, consumer, 0.25F, 0.1F, 1.0F, 1.0F, packedLight);
        vertex(matrix, consumer, -0.25F, 0.1F, 0.0F, 1.0F, packedLight);
        poseStack.m_85849_();
        super.m_7392_(entity, entityYaw, partialTick, poseStack, buffer, packedLight);
    }

    private static void vertex(Matrix4f matrix, VertexConsumer consumer, float z, float y, float u, float v, int packedLight) {
        consumer.m_252986_(matrix, 0.0F, y, z).m_6122_(255, 255, 255, 255).m_7421_(u, v)
                .m_86008_(OverlayTexture.f_118083_).m_85969_(packedLight).m_5601_(0.0F, 1.0F, 0.0F).m_5752_();
    }
}
