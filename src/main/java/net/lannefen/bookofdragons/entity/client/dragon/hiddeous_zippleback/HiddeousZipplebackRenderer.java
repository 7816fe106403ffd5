/*
 * Attaches the Hiddeous Zippleback entity to a renderer that uses a new HiddeousZipplebackModel.
 * That model limits rise to 40 up and -60 down, and head turn to yaw 45 and pitch 10. It returns
 * null for the details and glow layers.
 */
package net.lannefen.bookofdragons.entity.client.dragon.hiddeous_zippleback;

import net.lannefen.bookofdragons.entity.base.vfx.DragonRenderer;
import net.lannefen.bookofdragons.entity.custom.dragon.HiddeousZipplebackEntity;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;

import org.jetbrains.annotations.Nullable;

public class HiddeousZipplebackRenderer extends DragonRenderer<HiddeousZipplebackEntity> {

    public HiddeousZipplebackRenderer(EntityRendererProvider.Context renderManager) {
        // The path base is "hiddeouszippleback", so stage 1 gives
        // geo/hiddeouszippleback_baby.geo.json.
        super(renderManager, new HiddeousZipplebackModel());
    }

    @Override
    public RenderType getRenderType(HiddeousZipplebackEntity animatable, ResourceLocation texture,
                                    @Nullable MultiBufferSource bufferSource, float partialTick) {
        // Passes m_5478_'s result for the entity to RenderType.m_110473_ on every call.
        return RenderType.m_110473_(m_5478_(animatable));
    }
}
