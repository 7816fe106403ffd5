/*
 * Adds a glow pass for alpha dragons. The pass runs when isAlpha() is true and the renderer's
 * model is a DragonModel with a non-null glow texture. It draws the same baked model again with a
 * RenderType made by m_110488_ from that texture. For any other dragon or model, or a missing
 * texture, the layer does nothing.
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

public class DragonGlowLayer<T extends DragonBase> extends GeoRenderLayer<T> {

    public DragonGlowLayer(GeoEntityRenderer<T> entityRendererIn) {
        super(entityRendererIn);
    }

    @Override
    public void render(PoseStack poseStack, T animatable, BakedGeoModel bakedModel, RenderType renderType, MultiBufferSource bufferSource, VertexConsumer buffer, float partialTick, int packedLight, int packedOverlay) {

        // isAlpha is tested first, so non-alpha dragons return before the model is looked up or
        // cast.
        if (!animatable.isAlpha() || !(this.getRenderer().getGeoModel() instanceof DragonModel<T>)) return;
        DragonModel<T> model = (DragonModel<T>) this.getRenderer().getGeoModel();

        ResourceLocation glowTexture = model.getGlowTextureResource(animatable);
        if (glowTexture == null) return;

        // The details and equipment layers build their render type with m_110458_, but this pass
        // uses m_110488_. packedLight is still passed on unchanged.
        RenderType glowRenderType = RenderType.m_110488_(glowTexture);

        this.getRenderer().reRender(bakedModel, poseStack, bufferSource, animatable, glowRenderType,
                bufferSource.m_6299_(glowRenderType), partialTick, packedLight, packedOverlay,
                1.0F, 1.0F, 1.0F, 1.0F);
    }
}
