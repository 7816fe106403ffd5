// Plain stand-in for net.minecraft.client.renderer.block.BlockRenderDispatcher of Minecraft: only what the mod calls.
package net.minecraft.client.renderer.block;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.client.model.data.ModelData;
import org.joml.Matrix4f;

/** No block models here: each single-block render is kept with the pose it was drawn at. */
public class BlockRenderDispatcher {
    private final List<RenderedBlock> rendered = new ArrayList<>();

    public void m_110912_(BlockState state, PoseStack poseStack, MultiBufferSource buffers, int packedLight, int packedOverlay) {
        renderSingleBlock(state, poseStack, buffers, packedLight, packedOverlay, null, null);
    }

    public void renderSingleBlock(BlockState state, PoseStack poseStack, MultiBufferSource buffers, int packedLight,
                                  int packedOverlay, ModelData modelData, RenderType renderType) {
        rendered.add(new RenderedBlock(state, new Matrix4f(poseStack.m_85850_().m_252922_()), packedLight, packedOverlay));
    }

    public List<RenderedBlock> getRendered() {
        return rendered;
    }

    public record RenderedBlock(BlockState state, Matrix4f pose, int packedLight, int packedOverlay) {
    }
}
