/*
 * Resolves Whispering Death assets by the same rules as the other dragon models: baby geometry for
 * growth stages 0 and 1, and a body texture chosen by variant id. Saddle and bags use fixed file
 * names, and details and glow return null. Rotation limits are left to DragonFlyingModel.
 */
package net.lannefen.bookofdragons.entity.client.dragon.whispering_death;

import net.lannefen.bookofdragons.entity.base.vfx.DragonFlyingModel;
import net.lannefen.bookofdragons.entity.custom.dragon.WhisperingDeathEntity;
import net.minecraft.resources.ResourceLocation;

import org.jetbrains.annotations.Nullable;

public class WhisperingDeathModel extends DragonFlyingModel<WhisperingDeathEntity> {
    /**
     * The name has no underscore even though the package is whispering_death, so the asset folder
     * and files must be named whisperingdeath.
     */
    private static final String DRAGON_NAME = "whisperingdeath";

    @Override
    public ResourceLocation getModelResource(WhisperingDeathEntity animatable) {
        int stage = animatable.getGrowthStage();
        // Stage 0 or 1 gives geo/whisperingdeath_baby.geo.json, and any other stage gives
        // geo/whisperingdeath.geo.json.
        if (stage == 0 || stage == 1)
            return new ResourceLocation("bookofdragons", "geo/" + DRAGON_NAME + "_baby.geo.json");
        return new ResourceLocation("bookofdragons", "geo/" + DRAGON_NAME + ".geo.json");
    }

    @Override
    public ResourceLocation getAnimationResource(WhisperingDeathEntity animatable) {
        return new ResourceLocation("bookofdragons", "animations/" + DRAGON_NAME + ".animation.json");
    }

    @Override
    public ResourceLocation getTextureResource(WhisperingDeathEntity animatable) {
        int variantId = animatable.getVariant();
        // Variant 1 becomes textures/entity/dragons/whisperingdeath/whisperingdeath_1.png, and
        // nothing checks that the id is within range.
        return new ResourceLocation("bookofdragons", "textures/entity/dragons/" + DRAGON_NAME + "/" + DRAGON_NAME + "_" + variantId + ".png");
    }

    @Override
    public String getTextureBaseName() {
        return DRAGON_NAME;
    }

    @Nullable
    @Override
    public ResourceLocation getSaddleTextureResource(WhisperingDeathEntity animatable) {
        return new ResourceLocation("bookofdragons", "textures/entity/dragons/" + DRAGON_NAME + "/" + DRAGON_NAME + "_saddle.png");
    }

    @Nullable
    @Override
    public ResourceLocation getBagsTextureResource(WhisperingDeathEntity animatable) {
        return new ResourceLocation("bookofdragons", "textures/entity/dragons/" + DRAGON_NAME + "/" + DRAGON_NAME + "_bags.png");
    }

    @Nullable
    @Override
    public ResourceLocation getDetailsTextureResource(WhisperingDeathEntity animatable) {
        // Neither a details texture nor a glow texture exists for this dragon, so both return
        // null.
        return null;
    }

    @Nullable
    @Override
    public ResourceLocation getGlowTextureResource(WhisperingDeathEntity animatable) {
        return null;
    }
}
