package net.lannefen.bookofdragons.client.render.dragon;

import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.UUID;

import mod.azure.azurelib.model.AzBone;
import mod.azure.azurelib.render.AzRendererPipelineContext;
import mod.azure.azurelib.render.layer.AzRenderLayer;

import net.lannefen.bookofdragons.entity.base.dragon.DragonBase;
import net.lannefen.bookofdragons.entity.custom.dragon.MonstrousnightmareEntity;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;

/**
 * AzBone render layer for self-immolation effect on monstrousnightmare.
 * Renders a secondary pass with a burning VFX texture when the dragon is self-immolating.
 */
public class NightmareImmolationLayer<T extends DragonBase> implements AzRenderLayer<UUID, T> {

    private static final ResourceLocation TEXTURE = ResourceLocation.fromNamespaceAndPath(
        "bookofdragons",
        "textures/entity/dragon/vfx/nightmare_immolation.png"
    );

    @Override
    public void preRender(AzRendererPipelineContext<UUID, T> context) {
    }

    @Override
    public void render(AzRendererPipelineContext<UUID, T> context) {
        T entity = context.animatable();

        // Only render if entity is a Monstrousnightmare and is self-immolating
        if (!(entity instanceof MonstrousnightmareEntity nightmare) || !nightmare.isSelfImmolating()) {
            return;
        }

        // Calculate animated texture offset
        float partialTick = context.partialTick();
        float time = entity.f_19797_ + partialTick;
        // Scroll offsets grow with ticks plus partialTick; at 100 ticks they are 0.2 and 0.3, and
        // the U and V speeds differ so the pattern drifts diagonally.
        float uScroll = time * 0.002f;
        float vScroll = time * 0.003f;

        // Create animated texture render type for the immolation effect
        RenderType renderType = RenderType.m_110436_(TEXTURE, uScroll, vScroll);

        // Save current state
        RenderType originalRenderType = context.renderType();
        VertexConsumer originalBuffer = context.vertexConsumer();
        int originalLight = context.packedLight();

        // Set up for immolation overlay pass
        context.setRenderType(renderType);
        context.setVertexConsumer(context.multiBufferSource().m_6299_(renderType));
        // 15728880 packs the maximum block and sky light, so the overlay ignores world lighting.
        context.setPackedLight(15728880); // Full brightness

        // Re-render with the immolation texture
        context.rendererPipeline().reRender(context);

        // Restore original state
        context.setRenderType(originalRenderType);
        // All three values are restored in full, so the layer order in the renderer config does
        // not change what later layers see.
        context.setVertexConsumer(originalBuffer);
        context.setPackedLight(originalLight);
    }

    @Override
    public void renderForBone(AzRendererPipelineContext<UUID, T> context, AzBone bone) {
        // No per-bone rendering needed - full model overlay
    }
}
