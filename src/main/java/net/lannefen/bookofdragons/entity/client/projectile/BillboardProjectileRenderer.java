/*
 * Draws each breath projectile as one textured square turned to face the camera. Render turns the
 * projectile's age over its lifetime into a frame index, builds that frame's texture location, and
 * pushes a pose holding the product of two scale factors, the camera rotation and a fixed roll
 * from spawn. It then emits the square through drawQuad, pops the pose and runs the base renderer.
 */
package net.lannefen.bookofdragons.entity.client.projectile;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import net.lannefen.bookofdragons.entity.custom.projectile.breath.BaseBreathProjectile;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;

import org.joml.Matrix3f;
import org.joml.Matrix4f;

/**
 * Renders breath projectiles as animated sprites that always face the camera.
 */
public class BillboardProjectileRenderer extends EntityRenderer<BaseBreathProjectile> {

    public BillboardProjectileRenderer(EntityRendererProvider.Context pContext) {
        super(pContext);
    }

    /**
     * Reports the frame-0 image as the texture, but render neither calls this nor uses it; it
     * builds its own location for each frame.
     */
    @Override
    public ResourceLocation m_5478_(BaseBreathProjectile pEntity) {
        // Base texture path - will be modified in render method
        return new ResourceLocation("bookofdragons", pEntity.getTextureBaseName() + "0.png");
    }

    @Override
    public void m_7392_(BaseBreathProjectile pEntity, float pEntityYaw, float pPartialTick,
                        PoseStack pPoseStack, MultiBufferSource pBuffer, int pPackedLight) {

        // Calculate lifetime progress
        float progress = (float) pEntity.f_19797_ / (float) pEntity.getLifetime();
        progress = Mth.m_14036_(progress, 0.0f, 1.0f);

        int totalFrames = pEntity.getTotalFrames();
        String textureBaseName = pEntity.getTextureBaseName();
        // Calculate final scale
        float baseScale = pEntity.getProjectileScale();
        float visualScale = pEntity.getVisualScale();
        // The two factors multiply: a base of 2.0 with a visual factor of 0.5 gives 1.0, and
        // because the quad is one unit wide the sprite is then one block across.
        float finalScale = baseScale * visualScale;

        // Calculate frame index based on lifetime
        int frameIndex = (int) (progress * totalFrames);
        // With 4 frames and a lifetime of 20, age 10 gives progress 0.5 and index 2, so the file
        // is the base name plus 2.png with no separator; at age 20 the index computes to 4 and
        // these bounds bring it back to 3.
        frameIndex = Mth.m_14045_(frameIndex, 0, totalFrames - 1);

        // Create the animated texture ResourceLocation
        ResourceLocation currentTexture = new ResourceLocation("bookofdragons", textureBaseName + frameIndex + ".png");

        pPoseStack.m_85836_();

        // Apply scaling
        pPoseStack.m_85841_(finalScale, finalScale, finalScale);

        // Face the camera
        pPoseStack.m_252781_(this.f_114476_.m_253208_());

        // Apply the initial rotation (frozen roll from spawn)
        pPoseStack.m_252781_(Axis.f_252403_.m_252977_(pEntity.getInitialRotation()));

        // The matrices are read after every transform, so the quad's vertices carry the scale,
        // camera facing and roll.
        PoseStack.Pose posestack$pose = pPoseStack.m_85850_();
        Matrix4f matrix4f = posestack$pose.m_252922_();
        Matrix3f matrix3f = posestack$pose.m_252943_();

        VertexConsumer vertexconsumer = pBuffer.m_6299_(RenderType.m_110473_(currentTexture));
        drawQuad(vertexconsumer, matrix4f, matrix3f, pPackedLight);

        pPoseStack.m_85849_();

        // Called after the pop, so the base renderer sees the caller's pose without this sprite's
        // scale or rotations.
        super.m_7392_(pEntity, pEntityYaw, pPartialTick, pPoseStack, pBuffer, pPackedLight);
    }

        /**
         * Emits the four corners of a one-by-one square in the local XY plane, white and opaque,
         * with the caller's light and a fixed normal; the bottom corners get v = 1 and the top
         * ones v = 0, so the image's top row lands at the quad's top.
         */
        private static void drawQuad(VertexConsumer pConsumer, Matrix4f pPose, Matrix3f pNormal, int pLightmap) {
            // Simple unit quad centred on the origin
            pConsumer.m_252986_(pPose, -0.5F, -0.5F, 0.0F).m_6122_(255, 255, 255, 255).m_7421_(0.0F, 1.0F).m_86008_(OverlayTexture.f_118083_).m_85969_(pLightmap).m_252939_(pNormal, 0.0F, 1.0F, 0.0F).m_5752_();
            pConsumer.m_252986_(pPose, -0.5F, 0.5F, 0.0F).m_6122_(255, 255, 255, 255).m_7421_(0.0F, 0.0F).m_86008_(OverlayTexture.f_118083_).m_85969_(pLightmap).m_252939_(pNormal, 0.0F, 1.0F, 0.0F).m_5752_();
            pConsumer.m_252986_(pPose, 0.5F, 0.5F, 0.0F).m_6122_(255, 255, 255, 255).m_7421_(1.0F, 0.0F).m_86008_(OverlayTexture.f_118083_).m_85969_(pLightmap).m_252939_(pNormal, 0.0F, 1.0F, 0.0F).m_5752_();
            pConsumer.m_252986_(pPose, 0.5F, -0.5F, 0.0F).m_6122_(255, 255, 255, 255).m_7421_(1.0F, 1.0F).m_86008_(OverlayTexture.f_118083_).m_85969_(pLightmap).m_252939_(pNormal, 0.0F, 1.0F, 0.0F).m_5752_();
        }
}
