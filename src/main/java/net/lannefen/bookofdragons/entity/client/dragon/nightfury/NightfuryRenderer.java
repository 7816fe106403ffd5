/*
 * Binds a new NightfuryModel to the shared DragonRenderer and builds its render type from the
 * renderer's own m_5478_ result.
 */
package net.lannefen.bookofdragons.entity.client.dragon.nightfury;

import net.lannefen.bookofdragons.entity.base.vfx.DragonRenderer;
import net.lannefen.bookofdragons.entity.custom.dragon.NightfuryEntity;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;

import org.jetbrains.annotations.Nullable;

public class NightfuryRenderer extends DragonRenderer<NightfuryEntity> {

    public NightfuryRenderer(EntityRendererProvider.Context renderManager) {
        super(renderManager, new NightfuryModel());
    }

    /**
     * The texture argument is ignored, because m_110473_ receives m_5478_(animatable) instead.
     * Whatever m_5478_ returns for this entity decides the texture, and bufferSource and
     * partialTick play no part.
     */
    @Override
    public RenderType getRenderType(NightfuryEntity animatable, ResourceLocation texture, @Nullable MultiBufferSource bufferSource, float partialTick) {
        return RenderType.m_110473_(this.m_5478_(animatable));
    }
}
