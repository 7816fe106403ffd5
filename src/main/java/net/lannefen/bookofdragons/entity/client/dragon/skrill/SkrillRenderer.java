/*
 * Binds a new SkrillModel to DragonRenderer and takes the render type from m_5478_ instead of the
 * texture passed in.
 */
package net.lannefen.bookofdragons.entity.client.dragon.skrill;

import net.lannefen.bookofdragons.entity.base.vfx.DragonRenderer;
import net.lannefen.bookofdragons.entity.custom.dragon.SkrillEntity;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;

import org.jetbrains.annotations.Nullable;

public class SkrillRenderer extends DragonRenderer<SkrillEntity> {

    public SkrillRenderer(EntityRendererProvider.Context renderManager) {
        super(renderManager, new SkrillModel());
    }

    /**
     * The texture, bufferSource and partialTick arguments are unused. The render type depends only
     * on what m_5478_ returns for this Skrill.
     */
    @Override
    public RenderType getRenderType(SkrillEntity animatable, ResourceLocation texture, @Nullable MultiBufferSource bufferSource, float partialTick) {
        return RenderType.m_110473_(this.m_5478_(animatable));
    }
}
