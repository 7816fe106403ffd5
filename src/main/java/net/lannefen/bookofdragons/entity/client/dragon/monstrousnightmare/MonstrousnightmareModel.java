package net.lannefen.bookofdragons.entity.client.dragon.monstrousnightmare;

import net.lannefen.bookofdragons.entity.base.vfx.DragonFlyingModel;
import net.lannefen.bookofdragons.entity.custom.dragon.MonstrousnightmareEntity;
import net.minecraft.resources.ResourceLocation;

import org.jetbrains.annotations.Nullable;

/**
 * Model asset resolver for the Monstrous Nightmare.
 * <p>
 * Provides resource locations for the Monstrous Nightmare’s GeckoLib model, animation
 * file, and texture layers. Supports juvenile and adult forms and swaps models dynamically
 * based on growth stage. Provides body (variant-based), saddle and bags textures, plus an
 * animated fire details layer while self-immolating; no emission layer is included.
 * </p>
 */
public class MonstrousnightmareModel extends DragonFlyingModel<MonstrousnightmareEntity> {

    /**
     * Shared root for every asset path, including the fire frames.
     */
    private static final String DRAGON_NAME = "monstrousnightmare";

    /* --- Model --- */
    @Override
    public ResourceLocation getModelResource(MonstrousnightmareEntity animatable) {
        // Only stages 0 and 1 use the baby geometry; every other value uses the adult model.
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
    public ResourceLocation getAnimationResource(MonstrousnightmareEntity animatable) {
        return new ResourceLocation("bookofdragons", "animations/" + DRAGON_NAME + ".animation.json");
    }

    /* --- Textures by Layer --- */
    // Base body texture (variant-based)
    @Override
    public ResourceLocation getTextureResource(MonstrousnightmareEntity animatable) {
        // Variant 0, for example, resolves to monstrousnightmare/monstrousnightmare_0.png.
        int variantId = animatable.getVariant();
        return new ResourceLocation("bookofdragons",
                "textures/entity/dragons/" + DRAGON_NAME + "/" + DRAGON_NAME + "_" + variantId + ".png"
        );
    }

    @Override
    public String getTextureBaseName() {
        return DRAGON_NAME;
    }

    // Optional saddle overlay (universal layer)
    @Override
    @Nullable
    public ResourceLocation getSaddleTextureResource(MonstrousnightmareEntity animatable) {
        return new ResourceLocation("bookofdragons",
                "textures/entity/dragons/" + DRAGON_NAME + "/" + DRAGON_NAME + "_saddle.png"
        );
    }

    // Optional saddle bags overlay (universal layer)
    @Override
    @Nullable
    public ResourceLocation getBagsTextureResource(MonstrousnightmareEntity animatable) {
        return new ResourceLocation("bookofdragons",
                "textures/entity/dragons/" + DRAGON_NAME + "/" + DRAGON_NAME + "_bags.png"
        );
    }

    // Optional details layer (only when self-immolated)
    @Override
    @Nullable
    public ResourceLocation getDetailsTextureResource(MonstrousnightmareEntity animatable) {
        // Each frame is held for 4 counts and the cycle repeats every 32, e.g. 37 gives 37 / 4 = 9
        // and 9 % 8 = 1, so monstrousnightmare_fire1.png.
        int fireframe = (animatable.f_19797_ / 4) % 8; // Use age to determine animation frame (assumes frames 0–7 are available)

        // The fire layer is chosen on every call, so it starts and stops as soon as
        // self-immolation changes.
        if (animatable.isSelfImmolating()) {
            return new ResourceLocation("bookofdragons",
                    "textures/entity/dragons/" + DRAGON_NAME + "/" + DRAGON_NAME + "_fire" + fireframe + ".png");
        }
        return null; // No details layer when not immolated
    }

    // Optional global emission layer
    @Override
    @Nullable
    public ResourceLocation getGlowTextureResource(MonstrousnightmareEntity animatable) {
        // Returning null leaves out the emission layer, even while the fire layer is showing.
        return null;
    }
}
