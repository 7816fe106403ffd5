/*
 * Supplies GeckoLib with fixed geometry, texture and animation files for the yak entity. Every
 * method ignores the entity passed in, so all yaks share one look.
 */
package net.lannefen.bookofdragons.entity.client.yak;

import net.lannefen.bookofdragons.entity.custom.YakEntity;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

public class YakModel extends GeoModel<YakEntity> {

    @Override
    public ResourceLocation getModelResource(YakEntity animatable) {
        // Each path is relative to the bookofdragons resource namespace.
        return new ResourceLocation("bookofdragons", "geo/entity/yak.geo.json");
    }

    @Override
    public ResourceLocation getTextureResource(YakEntity animatable) {
        return new ResourceLocation("bookofdragons", "textures/entity/yak.png");
    }

    @Override
    public ResourceLocation getAnimationResource(YakEntity animatable) {
        return new ResourceLocation("bookofdragons", "animations/yak.animation.json");
    }
}
