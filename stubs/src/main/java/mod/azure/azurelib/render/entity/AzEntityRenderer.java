// Plain stand-in for mod.azure.azurelib.render.entity.AzEntityRenderer of AzureLib: only what the mod calls.
package mod.azure.azurelib.render.entity;

import java.util.UUID;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import mod.azure.azurelib.animation.AzAnimator;
import mod.azure.azurelib.model.AzBakedModel;
import mod.azure.azurelib.model.cache.AzBakedModelCache;
import mod.azure.azurelib.render.AzProvider;
import mod.azure.azurelib.render.AzRendererPipeline;
import mod.azure.azurelib.render.AzRendererPipelineContext;
import mod.azure.azurelib.render.layer.AzRenderLayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import org.joml.Matrix4f;
import org.joml.Vector3f;

/**
 * Draws an entity with an AzureLib model. Each render runs, in order: the model lookup (the animator's active
 * model, else the cached model of the config's location), the pre-render hook and the layers' preRender, the
 * animator (controllers, then the animator's own poses), the bones (with the layers' per-bone hook), the layers'
 * render, the post-render hook, and last the name tag.
 */
public class AzEntityRenderer<T extends Entity> extends EntityRenderer<T> {
    protected final AzEntityRendererConfig<T> config;
    protected final AzProvider<UUID, T> provider;
    protected final AzRendererPipeline<UUID, T> rendererPipeline;

    @SuppressWarnings("unchecked")
    protected AzEntityRenderer(AzEntityRendererConfig<? super T> config, EntityRendererProvider.Context context) {
        super(context);
        this.config = (AzEntityRendererConfig<T>) config;
        this.provider = new AzProvider<>(this.config::createAnimator);
        this.rendererPipeline = new AzRendererPipeline<>(this.config.renderLayers());
        this.f_114477_ = config.shadowRadius();
    }

    @Override
    public ResourceLocation m_5478_(T entity) {
        return config.textureLocation(entity);
    }

    public AzRendererPipeline<UUID, T> rendererPipeline() {
        return rendererPipeline;
    }

    @Override
    public void m_7392_(T entity, float entityYaw, float partialTick, PoseStack poseStack, MultiBufferSource bufferSource, int packedLight) {
        AzAnimator<UUID, T> animator = provider.provideAnimator(null, entity);
        AzBakedModel model = animator != null ? animator.context().boneCache().getBakedModel() : null;
        if (model == null) {
            model = AzBakedModelCache.getInstance().getNullable(config.modelLocation(entity));
            if (animator != null && model != null) {
                animator.context().boneCache().setActiveModel(model);
            }
        }
        if (model != null) {
            AzRendererPipelineContext<UUID, T> context = new AzRendererPipelineContext<>(rendererPipeline, entity, model,
                    poseStack, bufferSource, partialTick, entityYaw, packedLight, OverlayTexture.f_118083_,
                    config.getRenderType(entity));
            rendererPipeline.setRoot(poseStack.m_85850_().m_252922_(), new Vector3f(
                    (float) lerp(partialTick, entity.f_19854_, entity.m_20185_()),
                    (float) lerp(partialTick, entity.f_19855_, entity.m_20186_()),
                    (float) lerp(partialTick, entity.f_19856_, entity.m_20189_())));
            context = config.preRenderEntry(context);
            for (AzRenderLayer<UUID, T> layer : config.renderLayers()) {
                layer.preRender(context);
            }
            if (animator != null) {
                animator.animate(entity, entity.f_19797_ + partialTick, partialTick);
            }
            poseStack.m_85836_();
            poseStack.m_252781_(Axis.f_252436_.m_252977_(-entityYaw));
            rendererPipeline.renderModel(context, true);
            poseStack.m_85849_();
            for (AzRenderLayer<UUID, T> layer : config.renderLayers()) {
                layer.render(context);
            }
            config.postRenderEntry(context);
        }
        super.m_7392_(entity, entityYaw, partialTick, poseStack, bufferSource, packedLight);
    }

    private static double lerp(float delta, double start, double end) {
        return start + delta * (end - start);
    }
}
