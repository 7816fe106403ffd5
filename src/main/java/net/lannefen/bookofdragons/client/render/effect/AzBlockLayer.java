/*
 * Render layer that draws a full block model at chosen bones of an AzureLib-animated entity. A
 * function supplied by the caller decides, for each bone and entity, which block state to show,
 * and a null answer means the bone gets no block. The layer's pre-render and render hooks do
 * nothing. All drawing happens in renderForBone, which places the block in the bone's transformed
 * space and restores the pose afterwards.
 */
package net.lannefen.bookofdragons.client.render.effect;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.function.BiFunction;

import mod.azure.azurelib.model.AzBone;
import mod.azure.azurelib.render.AzRendererPipelineContext;
import mod.azure.azurelib.render.layer.AzRenderLayer;
import mod.azure.azurelib.util.client.RenderUtils;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.client.model.data.ModelData;

import org.jetbrains.annotations.NotNull;

public class AzBlockLayer<K, T extends Entity> implements AzRenderLayer<K, T> {
    /**
     * Maps a bone and the entity being drawn to the block to draw there; null skips the bone.
     */
    private final BiFunction<AzBone, T, BlockState> blockForBone;

    public AzBlockLayer(BiFunction<AzBone, T, BlockState> blockForBone) {
        this.blockForBone = blockForBone;
    }
    
    @Override
    public void preRender(AzRendererPipelineContext<K, T> renderContext) {
        // nothing
        
    }

    @Override
    public void render(AzRendererPipelineContext<K, T> renderContext) {
        // nothing
    }
    
    /**
     * Draws at most one block for the given bone. The pose is saved before the bone transform and
     * restored after it, so the bone's translation and rotation do not carry over into later
     * rendering.
     */
    public void renderForBone(@NotNull AzRendererPipelineContext<K, T> context, @NotNull AzBone bone) {
		BlockState blockState = this.blockForBone.apply(bone, context.animatable());

		if (blockState == null)
			return;

		PoseStack poseStack = context.poseStack();

		poseStack.m_85836_();
		RenderUtils.translateAndRotateMatrixForBone(poseStack, bone);
		// A block model spans 0 to 1 on each axis, so shifting by -0.5 on X and Z centres it
		// horizontally on the bone pivot while its base stays at pivot height; for example, the
		// corner at (0,0,0) ends up at (-0.5,0,-0.5).
		poseStack.m_252880_(-0.5f, 0, -0.5f);
		// Passes the context's light and overlay so the block is lit like the rest of the entity;
		// empty model data and a null render type are passed as well.
		Minecraft.m_91087_().m_91289_().renderSingleBlock(blockState, poseStack, context.multiBufferSource(),
				context.packedLight(), context.packedOverlay(), ModelData.EMPTY, null);
		poseStack.m_85849_();
	}
}
