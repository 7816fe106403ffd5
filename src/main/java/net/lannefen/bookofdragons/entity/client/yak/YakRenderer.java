/*
 * Draws yak entities through GeckoLib's entity renderer, giving each renderer instance its own
 * YakModel to resolve the yak's asset files.
 */
package net.lannefen.bookofdragons.entity.client.yak;

import net.lannefen.bookofdragons.entity.custom.YakEntity;
import net.minecraft.client.renderer.entity.EntityRendererProvider;

import software.bernie.geckolib.renderer.GeoEntityRenderer;

public class YakRenderer extends GeoEntityRenderer<YakEntity> {

    public YakRenderer(EntityRendererProvider.Context renderManager) {
        super(renderManager, new YakModel());
    }
}
