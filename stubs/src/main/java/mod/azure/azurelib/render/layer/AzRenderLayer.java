// Plain stand-in for mod.azure.azurelib.render.layer.AzRenderLayer of AzureLib: only what the mod calls.
package mod.azure.azurelib.render.layer;

import mod.azure.azurelib.model.AzBone;
import mod.azure.azurelib.render.AzRendererPipelineContext;

/** Extra drawing hooked into the pipeline: before the model, after it, and at each bone. */
public interface AzRenderLayer<K, T> {
    void preRender(AzRendererPipelineContext<K, T> context);

    void render(AzRendererPipelineContext<K, T> context);

    void renderForBone(AzRendererPipelineContext<K, T> context, AzBone bone);
}
