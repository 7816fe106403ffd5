package net.lannefen.bookofdragons.entity.client.dragon.deadlynadder;

import javax.annotation.Nullable;

import net.lannefen.bookofdragons.entity.base.vfx.DragonFlyingModel;
import net.lannefen.bookofdragons.entity.custom.dragon.DeadlynadderEntity;
import net.minecraft.resources.ResourceLocation;

/**
 * Model asset resolver for the Deadly Nadder.
 * <p>
 * Provides resource locations for the Deadly Nadder’s GeckoLib model, animation
 * file, and optional texture layers. Supports juvenile and adult forms, variant
 * textures, saddle/bag overlays, and always-on membrane and glow details.
 * </p>
 */
public class DeadlynadderModel extends DragonFlyingModel<DeadlynadderEntity> {

    /**
     * Shared root for every asset path in this class; renaming it moves all model, animation and
     * texture lookups together.
     */
    private static final String DRAGON_NAME = "deadlynadder";

    /* --- Model --- */
    @Override
    public ResourceLocation getModelResource(DeadlynadderEntity animatable) {
        // Only stages 0 and 1 pick the baby geometry; any other value, including a negative one,
        // falls through to the adult model.
        int stage = animatable.getGrowthStage();
        if (stage == 0 || stage == 1) {
            // The first two growth stages use the baby model
            return new ResourceLocation("bookofdragons", "geo/" + DRAGON_NAME + "_baby.geo.json");
        }
        // Later stages use the full model
        return new ResourceLocation("bookofdragons", "geo/" + DRAGON_NAME + ".geo.json");
    }


    /* --- Animation --- */

    @Override
    public ResourceLocation getAnimationResource(DeadlynadderEntity animatable) {
        // One animation file serves both the baby and adult geometry, so both models must use the
        // same bone names.
        return new ResourceLocation("bookofdragons", "animations/" + DRAGON_NAME + ".animation.json");
    }

    /* --- Textures by Layer --- */

    // Texture root name
    @Override
    public String getTextureBaseName() {
        return DRAGON_NAME;
    }


    // Base body texture (variant-based)
    @Override
    public ResourceLocation getTextureResource(DeadlynadderEntity animatable) {
        // The variant number goes straight into the file name, e.g. variant 2 resolves to
        // deadlynadder/deadlynadder_2.png, so every variant needs a matching texture.
        int variantId = animatable.getVariant();
        return new ResourceLocation("bookofdragons",
                "textures/entity/dragons/" + DRAGON_NAME + "/" + DRAGON_NAME + "_" + variantId + ".png"
        );
    }

    // Optional saddle overlay (universal layer)
    @Override
    @Nullable
    public ResourceLocation getSaddleTextureResource(DeadlynadderEntity animatable) {
        // Always returns a location despite the nullable contract, so the saddle texture file must
        // exist.
        return new ResourceLocation("bookofdragons",
                "textures/entity/dragons/" + DRAGON_NAME + "/" + DRAGON_NAME + "_saddle.png"
        );
    }

    // Optional saddle bags overlay (universal layer)
    @Override
    @Nullable
    public ResourceLocation getBagsTextureResource(DeadlynadderEntity animatable) {
        return new ResourceLocation("bookofdragons",
                "textures/entity/dragons/" + DRAGON_NAME + "/" + DRAGON_NAME + "_bags.png"
        );
    }

    // Optional details layer (always-on membranes overlay matching variant)
    @Override
    @Nullable
    public ResourceLocation getDetailsTextureResource(DeadlynadderEntity animatable) {
        // Membranes follow the body variant, e.g. variant 2 resolves to
        // deadlynadder_membranes_2.png, so each body texture needs a membrane partner.
        int variantId = animatable.getVariant();
        return new ResourceLocation("bookofdragons",
                "textures/entity/dragons/" + DRAGON_NAME + "/" + DRAGON_NAME + "_membranes_" + variantId + ".png"
        );
    }

    // Optional global emission layer
    @Override
    @Nullable
    public ResourceLocation getGlowTextureResource(DeadlynadderEntity animatable) {
        // Always returns a location, so this dragon always has a glow layer.
        return new ResourceLocation("bookofdragons",
                "textures/entity/dragons/" + DRAGON_NAME + "/" + DRAGON_NAME + "_glow.png"
        );
    }
}
