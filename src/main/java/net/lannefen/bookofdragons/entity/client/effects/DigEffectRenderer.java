/*
 * Renders EntityDigEffect with DigEffectModel plus a GeckoBlockLayer that draws the entity's block
 * state at bones whose names start with "block". On every frame preRender walks the full bone tree
 * and hides those same bones. The prefix test lives in two places, the layer lambda and
 * hideBoneAndChildren, so they must change together or drift apart.
 */
package net.lannefen.bookofdragons.entity.client.effects;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.lannefen.bookofdragons.entity.custom.effects.EntityDigEffect;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.cache.object.BakedGeoModel;
import software.bernie.geckolib.cache.object.GeoBone;
import software.bernie.geckolib.core.animatable.GeoAnimatable;
import software.bernie.geckolib.renderer.GeoEntityRenderer;

public class DigEffectRenderer extends GeoEntityRenderer<EntityDigEffect> {

    public DigEffectRenderer(EntityRendererProvider.Context context) {
        super(context, new DigEffectModel());

        // Disegna il BlockState come blocco in ogni bone che inizia con "block"
        addRenderLayer(new GeckoBlockLayer<>(this, (bone, entity) -> {
            // The match is case-sensitive. Non-matching bones return null, which GeckoBlockLayer
            // treats as nothing to draw.
            if (bone.getName().startsWith("block"))
                return entity.getBlock();
            return null;
        }));
    }

    // Ad ogni frame nasconde tutti i bone "block*" del modello.
    @Override
    public void preRender(PoseStack poseStack, EntityDigEffect animatable, BakedGeoModel model,
                          MultiBufferSource bufferSource, VertexConsumer buffer,
                          boolean isReRender, float partialTick, int packedLight,
                          int packedOverlay, float red, float green, float blue, float alpha) {
        // The parent preRender runs first, then the hiding pass. setHidden(true) is applied again
        // on every frame, and nothing in this class ever sets it back to false.
        super.preRender(poseStack, animatable, model, bufferSource, buffer,
                isReRender, partialTick, packedLight, packedOverlay, red, green, blue, alpha);

        for (GeoBone bone : model.topLevelBones())
            hideBoneAndChildren(bone);
    }

    /**
     * Recurses into every child whether or not the parent matched, so a "block" bone nested under
     * an ordinary bone is still hidden.
     */
    private void hideBoneAndChildren(GeoBone bone) {
        if (bone.getName().startsWith("block"))
            bone.setHidden(true);
        for (GeoBone child : bone.getChildBones())
            hideBoneAndChildren(child);
    }

    // Usa la texture vanilla della terra
    @Override
    public ResourceLocation m_5478_(EntityDigEffect entity) {
        return new ResourceLocation("minecraft", "textures/block/dirt.png");
    }

    /**
     * The cast is unchecked, so an animatable that is not an EntityDigEffect throws
     * ClassCastException.
     */
    public ResourceLocation getTextureLocation(GeoAnimatable animatable) {
        return m_5478_((EntityDigEffect) animatable);
    }
}
