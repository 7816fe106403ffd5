/*
 * A generic GeckoLib render layer that draws a vanilla block state at a bone's pivot point. A
 * caller-supplied function chooses the state for each bone and animatable, and a null result means
 * that bone gets no block. One layer can therefore serve any model by matching on bone names, as
 * DigEffectRenderer does with its "block" prefix.
 */
package net.lannefen.bookofdragons.entity.client.effects;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.function.BiFunction;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.client.model.data.ModelData;

import software.bernie.geckolib.cache.object.GeoBone;
import software.bernie.geckolib.core.animatable.GeoAnimatable;
import software.bernie.geckolib.renderer.GeoRenderer;
import software.bernie.geckolib.renderer.layer.GeoRenderLayer;
import software.bernie.geckolib.util.RenderUtils;

public class GeckoBlockLayer<T extends GeoAnimatable> extends GeoRenderLayer<T> {

    /**
     * Invoked once per renderForBone call, so it must cope with every bone passed in and return
     * null for those that carry no block.
     */
    private final BiFunction<GeoBone, T, BlockState> blockForBone;

    public GeckoBlockLayer(GeoRenderer<T> renderer, BiFunction<GeoBone, T, BlockState> blockForBone) {
        super(renderer);
        this.blockForBone = blockForBone;
    }

    public void renderForBone(PoseStack poseStack, T animatable, GeoBone bone,
                              RenderType renderType, MultiBufferSource bufferSource,
                              VertexConsumer buffer, float partialTick,
                              int packedLight, int packedOverlay) {
        BlockState blockState = blockForBone.apply(bone, animatable);
        // Returning before m_85836_ keeps the calls to m_85836_ and m_85849_ balanced on the skip
        // path.
        if (blockState == null) return;

        poseStack.m_85836_();

        RenderUtils.translateToPivotPoint(poseStack, bone);
        // Only x and z are offset by -0.5 and y is left at 0, unlike the -0.5 on all three axes in
        // FallingBlockDebrisRenderer.
        poseStack.m_252880_(-0.5f, 0f, -0.5f);

        // The layer's own packedOverlay is passed through, followed by ModelData.EMPTY and a null
        // render type for the two Forge-specific parameters.
        Minecraft.m_91087_().m_91289_().renderSingleBlock(
                blockState, poseStack, bufferSource, packedLight,
                packedOverlay, ModelData.EMPTY, null
        );

        poseStack.m_85849_();
    }
}
