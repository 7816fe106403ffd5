/*
 * Supplies GeckoLib with the geometry, texture and animation locations for a dragon egg, each read
 * from the egg's dragon type, so one model class serves every type and a type change swaps all
 * three assets together.
 */
package net.lannefen.bookofdragons.entity.client.egg;

import net.lannefen.bookofdragons.entity.custom.egg.DragonEggEntity;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

public class DragonEggEntityModel extends GeoModel<DragonEggEntity> {
    @Override
    public ResourceLocation getModelResource(DragonEggEntity animatable) {
        return animatable.getDragonType().getEggModel();
    }

    @Override
    public ResourceLocation getTextureResource(DragonEggEntity animatable) {
        return animatable.getDragonType().getEggTexture();
    }

    @Override
    public ResourceLocation getAnimationResource(DragonEggEntity animatable) {
        return animatable.getDragonType().getEggAnimations();
    }
}
