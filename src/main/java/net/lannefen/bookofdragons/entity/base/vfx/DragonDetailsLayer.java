/*
 * Draws the dragon's baked model a second time with a details texture that the renderer's
 * DragonModel supplies, on top of the base render. The layer does nothing when the renderer's
 * model is some other GeoModel, or when the model returns no details texture.
 */
package net.lannefen.bookofdragons.entity.base.vfx;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.lannefen.bookofdragons.entity.base.dragon.DragonBase;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.cache.object.BakedGeoModel;
import software.bernie.geckolib.renderer.GeoEntityRenderer;
import software.bernie.geckolib.renderer.layer.GeoRenderLayer;

public class DragonDetailsLayer<T extends DragonBase> extends GeoRenderLayer<T> {

    public DragonDetailsLayer(GeoEntityRenderer<T> entityRendererIn) {
        super(entityRendererIn);
    }

    @Override
    public void render(PoseStack poseStack, T animatable, BakedGeoModel bakedModel, RenderType renderType, MultiBufferSource bufferSource, VertexConsumer buffer, float partialTick, int packedLight, int packedOverlay) {
        // The type check runs before the cast, so a renderer with a different model returns
        // quietly instead of throwing ClassCastException.
        if (!(this.getRenderer().getGeoModel() instanceof DragonModel<T>)) return;
        DragonModel<T> model = (DragonModel<T>) this.getRenderer().getGeoModel();

        ResourceLocation detailsTexture = model.getDetailsTextureResource(animatable);
        if (detailsTexture == null) return;

        RenderType detailsRenderType = RenderType.m_110458_(detailsTexture);

        // The same model and pose are drawn again with a render type and buffer built from the
        // details texture, not the incoming renderType and buffer. The four 1.0F values pass red,
        // green, blue and alpha through unchanged.
        this.getRenderer().reRender(bakedModel, poseStack, bufferSource, animatable, detailsRenderType,
                bufferSource.m_6299_(detailsRenderType), partialTick, packedLight, packedOverlay,
                1.0F, 1.0F, 1.0F, 1.0F);
    }
}
