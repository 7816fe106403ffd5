/*
 * Resolves Skrill resource paths with the same rules as the other dragon models. Growth stage 0 or
 * 1 selects the _baby geometry and the variant id selects the body texture. Saddle and bags use
 * fixed names, while details and glow both return null. All strings derive from DRAGON_NAME, so
 * the asset folder and files must be named skrill.
 */
package net.lannefen.bookofdragons.entity.client.dragon.skrill;

import javax.annotation.Nullable;

import net.lannefen.bookofdragons.entity.base.vfx.DragonFlyingModel;
import net.lannefen.bookofdragons.entity.custom.dragon.SkrillEntity;
import net.minecraft.resources.ResourceLocation;

// Collega Skrill agli asset GeckoLib, scegliendo il modello crescita e la texture-variante corretta.
public class SkrillModel extends DragonFlyingModel<SkrillEntity> {
    /**
     * This is also the value getTextureBaseName returns, so texture lookups elsewhere that use the
     * base name see the same prefix.
     */
    private static final String DRAGON_NAME = "skrill";

    @Override
    public ResourceLocation getModelResource(SkrillEntity animatable) {
        int stage = animatable.getGrowthStage();
        // Stages other than 0 and 1 use the adult file, so stage 5 resolves to
        // geo/skrill.geo.json.
        if (stage == 0 || stage == 1)
            return new ResourceLocation("bookofdragons", "geo/" + DRAGON_NAME + "_baby.geo.json");
        return new ResourceLocation("bookofdragons", "geo/" + DRAGON_NAME + ".geo.json");
    }

    @Override
    public ResourceLocation getAnimationResource(SkrillEntity animatable) {
        return new ResourceLocation("bookofdragons", "animations/" + DRAGON_NAME + ".animation.json");
    }

    @Override
    public String getTextureBaseName() {
        return DRAGON_NAME;
    }

    @Override
    public ResourceLocation getTextureResource(SkrillEntity animatable) {
        int variantId = animatable.getVariant();
        // The variant id is inserted as is, so variant 0 resolves to
        // textures/entity/dragons/skrill/skrill_0.png, and each reachable id needs its own file.
        return new ResourceLocation("bookofdragons", "textures/entity/dragons/" + DRAGON_NAME + "/" + DRAGON_NAME + "_" + variantId + ".png");
    }

    @Nullable
    @Override
    public ResourceLocation getSaddleTextureResource(SkrillEntity animatable) {
        return new ResourceLocation("bookofdragons", "textures/entity/dragons/" + DRAGON_NAME + "/" + DRAGON_NAME + "_saddle.png");
    }

    @Nullable
    @Override
    public ResourceLocation getBagsTextureResource(SkrillEntity animatable) {
        return new ResourceLocation("bookofdragons", "textures/entity/dragons/" + DRAGON_NAME + "/" + DRAGON_NAME + "_bags.png");
    }

    @Nullable
    @Override
    public ResourceLocation getDetailsTextureResource(SkrillEntity animatable) {
        // Skrill defines neither a details texture nor a glow texture, so both methods return
        // null.
        return null;
    }

    @Nullable
    @Override
    public ResourceLocation getGlowTextureResource(SkrillEntity animatable) {
        return null;
    }

    // Lascia invariati i limiti di rotazione di collo e testa ereditati dalla flying base del progetto.
}
