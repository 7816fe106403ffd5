// Plain stand-in for mod.azure.azurelib.render.AzRendererPipelineContext of AzureLib: only what the mod calls.
package mod.azure.azurelib.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import mod.azure.azurelib.model.AzBakedModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;

/** Everything one render of one animatable uses; layers may change the render type, buffer and light. */
public class AzRendererPipelineContext<K, T> {
    private final AzRendererPipeline<K, T> rendererPipeline;
    private final T animatable;
    private final AzBakedModel bakedModel;
    private final PoseStack poseStack;
    private final MultiBufferSource multiBufferSource;
    private final float partialTick;
    private final float entityYaw;
    private int packedLight;
    private int packedOverlay;
    private RenderType renderType;
    private VertexConsumer vertexConsumer;

    public AzRendererPipelineContext(AzRendererPipeline<K, T> rendererPipeline, T animatable, AzBakedModel bakedModel,
                                     PoseStack poseStack, MultiBufferSource multiBufferSource, float partialTick,
                                     float entityYaw, int packedLight, int packedOverlay, RenderType renderType) {
        this.rendererPipeline = rendererPipeline;
        this.animatable = animatable;
        this.bakedModel = bakedModel;
        this.poseStack = poseStack;
        this.multiBufferSource = multiBufferSource;
        this.partialTick = partialTick;
        this.entityYaw = entityYaw;
        this.packedLight = packedLight;
        this.packedOverlay = packedOverlay;
        this.renderType = renderType;
        this.vertexConsumer = renderType == null ? null : multiBufferSource.m_6299_(renderType);
    }

    public AzRendererPipeline<K, T> rendererPipeline() {
        return rendererPipeline;
    }

    public T animatable() {
        return animatable;
    }

    public AzBakedModel bakedModel() {
        return bakedModel;
    }

    public PoseStack poseStack() {
        return poseStack;
    }

    public MultiBufferSource multiBufferSource() {
        return multiBufferSource;
    }

    public float partialTick() {
        return partialTick;
    }

    public float entityYaw() {
        return entityYaw;
    }

    public int packedLight() {
        return packedLight;
    }

    public void setPackedLight(int packedLight) {
        this.packedLight = packedLight;
    }

    public int packedOverlay() {
        return packedOverlay;
    }

    public void setPackedOverlay(int packedOverlay) {
        this.packedOverlay = packedOverlay;
    }

    public RenderType renderType() {
        return renderType;
    }

    public void setRenderType(RenderType renderType) {
        this.renderType = renderType;
    }

    public VertexConsumer vertexConsumer() {
        return vertexConsumer;
    }

    public void setVertexConsumer(VertexConsumer vertexConsumer) {
        this.vertexConsumer = vertexConsumer;
    }
}
