/*
 * Points GeckoLib at a projectile's geometry and animation files by the paths the projectile
 * reports, and animates its look by cycling four numbered textures under textures/entity/.
 */
package net.lannefen.bookofdragons.entity.client.projectile;

import net.lannefen.bookofdragons.entity.custom.projectile.BaseProjectile;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

/**
 * Base GeckoLib model for custom dragon projectiles
 */
public class BaseProjectileModel<T extends BaseProjectile> extends GeoModel<T> {
    
    @Override
    public ResourceLocation getModelResource(T animatable) {
        return new ResourceLocation("bookofdragons", animatable.getModelPath());
    }
    
    @Override
    public ResourceLocation getTextureResource(T animatable) {
        String textureBaseName = animatable.getTextureBaseName();
        // f_19797_ is halved and then taken mod 4, so each image holds for two counts: 0–1 give
        // frame 0, 6–7 give 3, 8 wraps back to 0, and the path becomes
        // textures/entity/<base>_<frame>.png.
        int frame = (animatable.f_19797_ / 2) % 4; // Cycle through 4 textures for animated frames
        String texturePath = "textures/entity/" + textureBaseName + "_" + frame + ".png";
        return new ResourceLocation("bookofdragons", texturePath);
    }
    
    @Override
    public ResourceLocation getAnimationResource(T animatable) {
        return new ResourceLocation("bookofdragons", animatable.getAnimationPath());
    }
}
