/*
 * Supplies fixed GeckoLib geometry, texture and animation locations for EntityDigEffect. Every
 * entity receives the same three constants, so no per-instance state changes which assets load.
 */
package net.lannefen.bookofdragons.entity.client.effects;

import net.lannefen.bookofdragons.entity.custom.effects.EntityDigEffect;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

public class DigEffectModel extends GeoModel<EntityDigEffect> {

    /**
     * These are built once when the class loads and shared by all calls, unlike the dragon models,
     * which create a new ResourceLocation on each call.
     */
    private static final ResourceLocation MODEL     = new ResourceLocation("bookofdragons", "geo/dig_effect.geo.json");
    private static final ResourceLocation TEXTURE   = new ResourceLocation("bookofdragons", "textures/entity/effects/dig_effect.png");
    private static final ResourceLocation ANIMATION = new ResourceLocation("bookofdragons", "animations/dig_effect.animation.json");

    @Override public ResourceLocation getModelResource(EntityDigEffect entity)     { return MODEL; }
    @Override public ResourceLocation getTextureResource(EntityDigEffect entity)   { return TEXTURE; }
    @Override public ResourceLocation getAnimationResource(EntityDigEffect entity) { return ANIMATION; }
}
