/*
 * Binds the Gronckle entity to a renderer backed by a fresh GronckleModel. That model limits rise
 * to 40 up and -60 down, and head turn to yaw 45 and pitch 10. It returns null for the details and
 * glow layers.
 */
package net.lannefen.bookofdragons.entity.client.dragon.gronckle;

import net.lannefen.bookofdragons.entity.base.vfx.DragonRenderer;
import net.lannefen.bookofdragons.entity.custom.dragon.GronckleEntity;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;

import org.jetbrains.annotations.Nullable;

public class GronckleRenderer extends DragonRenderer<GronckleEntity> {

    public GronckleRenderer(EntityRendererProvider.Context renderManager) {
        // Variant 3 gives textures/entity/dragons/gronckle/gronckle_3.png as the body texture.
        super(renderManager, new GronckleModel());
    }

    @Override
    public RenderType getRenderType(GronckleEntity animatable, ResourceLocation texture,
                                    @Nullable MultiBufferSource bufferSource, float partialTick) {
        // Builds the RenderType from the resource m_5478_ gives for this entity.
        return RenderType.m_110473_(m_5478_(animatable));
    }
}
