/*
 * Overlays up to two equipment textures on the dragon model. The saddle texture is drawn when
 * animatable.m_6254_() is true, and the bags texture when hasChest() is true. Each piece goes
 * through renderEquipment, which draws the same baked model and pose again with a RenderType built
 * from that texture. Nothing is drawn unless the renderer's model is a DragonModel.
 */
package net.lannefen.bookofdragons.entity.base.vfx;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import javax.annotation.Nullable;

import net.lannefen.bookofdragons.entity.base.dragon.DragonBase;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.cache.object.BakedGeoModel;
import software.bernie.geckolib.renderer.GeoEntityRenderer;
import software.bernie.geckolib.renderer.layer.GeoRenderLayer;

public class DragonEquipmentLayer<T extends DragonBase> extends GeoRenderLayer<T> {

    public DragonEquipmentLayer(GeoEntityRenderer<T> entityRendererIn) {
        super(entityRendererIn);
    }

    @Override
    public void render(PoseStack poseStack, T animatable, BakedGeoModel bakedModel, RenderType renderType, MultiBufferSource bufferSource, VertexConsumer buffer, float partialTick, int packedLight, int packedOverlay) {
        // This check guards the cast below, so with any other model type the layer draws nothing.
        if (!(this.getRenderer().getGeoModel() instanceof DragonModel<T>)) return;
        DragonModel<T> model = (DragonModel<T>) this.getRenderer().getGeoModel();

        // Рендерим седло
        if (animatable.m_6254_()) {
            renderEquipment(poseStack, animatable, bakedModel, partialTick, packedLight, packedOverlay, bufferSource, model.getSaddleTextureResource(animatable));
        }

        // Рендерим сумки
        if (animatable.hasChest()) {
            renderEquipment(poseStack, animatable, bakedModel, partialTick, packedLight, packedOverlay, bufferSource, model.getBagsTextureResource(animatable));
        }
    }

    /**
     * A null texture skips only that one piece, so a model can return null for the saddle or the
     * bags without affecting the other.
     */
    private void renderEquipment(PoseStack poseStack, T animatable, BakedGeoModel bakedModel, float partialTick, int packedLight, int packedOverlay, MultiBufferSource bufferSource, @Nullable ResourceLocation texture) {
        if (texture == null) return;

        RenderType equipmentRenderType = RenderType.m_110458_(texture);
        // Each call asks bufferSource for the buffer of its own RenderType, so the saddle and bag
        // passes never write into the buffer handed to render. The 1.0F arguments leave colour and
        // alpha unchanged.
        this.getRenderer().reRender(bakedModel, poseStack, bufferSource, animatable, equipmentRenderType,
                bufferSource.m_6299_(equipmentRenderType), partialTick, packedLight, packedOverlay, 1.0F, 1.0F, 1.0F, 1.0F);
    }
}
