// Plain stand-in for mod.azure.azurelib.render.entity.AzEntityRendererConfig of AzureLib: only what the mod calls.
package mod.azure.azurelib.render.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.Function;
import java.util.function.Supplier;

import mod.azure.azurelib.animation.AzAnimator;
import mod.azure.azurelib.render.AzRendererPipelineContext;
import mod.azure.azurelib.render.layer.AzRenderLayer;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;

/** How an entity is drawn: model and texture by entity, animator, render type, hooks, layers and shadow. */
public class AzEntityRendererConfig<T extends Entity> {
    private final Function<T, ResourceLocation> modelLocationProvider;
    private final Function<T, ResourceLocation> textureLocationProvider;
    private final Supplier<? extends AzAnimator<UUID, T>> animatorProvider;
    private final Function<T, RenderType> renderTypeFunction;
    private final Function<AzRendererPipelineContext<UUID, T>, AzRendererPipelineContext<UUID, T>> preRenderEntry;
    private final Function<AzRendererPipelineContext<UUID, T>, AzRendererPipelineContext<UUID, T>> postRenderEntry;
    private final List<AzRenderLayer<UUID, T>> renderLayers;
    private final float shadowRadius;

    private AzEntityRendererConfig(Builder<T> b) {
        this.modelLocationProvider = b.modelLocationProvider;
        this.textureLocationProvider = b.textureLocationProvider;
        this.animatorProvider = b.animatorProvider;
        this.renderTypeFunction = b.renderTypeFunction;
        this.preRenderEntry = b.preRenderEntry;
        this.postRenderEntry = b.postRenderEntry;
        this.renderLayers = List.copyOf(b.renderLayers);
        this.shadowRadius = b.shadowRadius;
    }

    public static <T extends Entity> Builder<T> builder(Function<T, ResourceLocation> modelLocationProvider,
                                                        Function<T, ResourceLocation> textureLocationProvider) {
        return new Builder<>(modelLocationProvider, textureLocationProvider);
    }

    public static <T extends Entity> Builder<T> builder(ResourceLocation modelLocation, ResourceLocation textureLocation) {
        return new Builder<>(e -> modelLocation, e -> textureLocation);
    }

    public ResourceLocation modelLocation(T entity) {
        return modelLocationProvider.apply(entity);
    }

    public ResourceLocation textureLocation(T entity) {
        return textureLocationProvider.apply(entity);
    }

    /** A new animator for an entity, or null when the config has none. */
    public AzAnimator<UUID, T> createAnimator() {
        return animatorProvider == null ? null : animatorProvider.get();
    }

    public RenderType getRenderType(T entity) {
        return renderTypeFunction != null ? renderTypeFunction.apply(entity) : RenderType.m_110473_(textureLocation(entity));
    }

    public AzRendererPipelineContext<UUID, T> preRenderEntry(AzRendererPipelineContext<UUID, T> context) {
        return preRenderEntry.apply(context);
    }

    public AzRendererPipelineContext<UUID, T> postRenderEntry(AzRendererPipelineContext<UUID, T> context) {
        return postRenderEntry.apply(context);
    }

    public List<AzRenderLayer<UUID, T>> renderLayers() {
        return renderLayers;
    }

    public float shadowRadius() {
        return shadowRadius;
    }

    public static class Builder<T extends Entity> {
        private final Function<T, ResourceLocation> modelLocationProvider;
        private final Function<T, ResourceLocation> textureLocationProvider;
        private Supplier<? extends AzAnimator<UUID, T>> animatorProvider;
        private Function<T, RenderType> renderTypeFunction;
        private Function<AzRendererPipelineContext<UUID, T>, AzRendererPipelineContext<UUID, T>> preRenderEntry = c -> c;
        private Function<AzRendererPipelineContext<UUID, T>, AzRendererPipelineContext<UUID, T>> postRenderEntry = c -> c;
        private final List<AzRenderLayer<UUID, T>> renderLayers = new ArrayList<>();
        private float shadowRadius;

        protected Builder(Function<T, ResourceLocation> modelLocationProvider, Function<T, ResourceLocation> textureLocationProvider) {
            this.modelLocationProvider = modelLocationProvider;
            this.textureLocationProvider = textureLocationProvider;
        }

        public Builder<T> setAnimatorProvider(Supplier<? extends AzAnimator<UUID, T>> animatorProvider) {
            this.animatorProvider = animatorProvider;
            return this;
        }

        public Builder<T> setRenderType(Function<T, RenderType> renderTypeFunction) {
            this.renderTypeFunction = renderTypeFunction;
            return this;
        }

        public Builder<T> setPrerenderEntry(Function<AzRendererPipelineContext<UUID, T>, AzRendererPipelineContext<UUID, T>> entry) {
            this.preRenderEntry = entry;
            return this;
        }

        public Builder<T> setPostRenderEntry(Function<AzRendererPipelineContext<UUID, T>, AzRendererPipelineContext<UUID, T>> entry) {
            this.postRenderEntry = entry;
            return this;
        }

        public Builder<T> addRenderLayer(AzRenderLayer<UUID, T> layer) {
            this.renderLayers.add(layer);
            return this;
        }

        public Builder<T> setShadowRadius(float shadowRadius) {
            this.shadowRadius = shadowRadius;
            return this;
        }

        public AzEntityRendererConfig<T> build() {
            return new AzEntityRendererConfig<>(this);
        }
    }
}
