package net.lannefen.bookofdragons.entity.client.dragon.gronckle;

import net.lannefen.bookofdragons.entity.base.vfx.DragonFlyingModel;
import net.lannefen.bookofdragons.entity.custom.dragon.GronckleEntity;
import net.minecraft.resources.ResourceLocation;

import org.jetbrains.annotations.Nullable;

/**
 * Model asset resolver for the Gronckle.
 * <p>
 * Provides resource locations for the Gronckle’s GeckoLib model, animation file,
 * and texture layers. Supports juvenile and adult forms and swaps models dynamically
 * based on growth stage. Only body (variant-based), saddle and bags textures are
 * provided; no details or emission layers are included.
 * </p>
 */
public class GronckleModel extends DragonFlyingModel<GronckleEntity> {

    /**
     * Shared root for every asset path in this class.
     */
    private static final String DRAGON_NAME = "gronckle";

    @Override
    protected float getMaxRise() {
        // Upper and lower limits are asymmetric: 40 upward, 60 downward.
        return 40.0F; // max up
    }

    @Override
    protected float getMinRise() {
        return -60.0F; // max down
    }

    @Override
    protected float getMaxHeadYaw() {
        // Head turn limits used by the base flying model; pitch is kept much narrower than yaw.
        return 45.0F;
    }

    @Override
    protected float getMaxHeadPitch() {
        return 10.0F;
    }

    @Override
    public ResourceLocation getModelResource(GronckleEntity animatable) {
        // Only stages 0 and 1 use the baby geometry; every other value uses the adult model.
        int stage = animatable.getGrowthStage();
        if (stage == 0 || stage == 1) {
            // The first two growth stages use the baby model
            return new ResourceLocation("bookofdragons", "geo/" + DRAGON_NAME + "_baby.geo.json");
        }
        // Later stages use the full model
        return new ResourceLocation("bookofdragons", "geo/" + DRAGON_NAME + ".geo.json");
    }


    @Override
    public ResourceLocation getAnimationResource(GronckleEntity animatable) {
        // Baby and adult geometry share this one animation file.
        return new ResourceLocation("bookofdragons", "animations/" + DRAGON_NAME + ".animation.json");
    }

    @Override
    public String getTextureBaseName() {
        return DRAGON_NAME;
    }

    @Override
    public ResourceLocation getTextureResource(GronckleEntity animatable) {
        // Variant 3, for example, resolves to gronckle/gronckle_3.png.
        int variantId = animatable.getVariant();
        return new ResourceLocation("bookofdragons",
                "textures/entity/dragons/" + DRAGON_NAME + "/" + DRAGON_NAME + "_" + variantId + ".png");
    }

    @Nullable
    @Override
    public ResourceLocation getSaddleTextureResource(GronckleEntity animatable) {
        return new ResourceLocation("bookofdragons",
                "textures/entity/dragons/" + DRAGON_NAME + "/" + DRAGON_NAME + "_saddle.png");
    }

    @Nullable
    @Override
    public ResourceLocation getBagsTextureResource(GronckleEntity animatable) {
        return new ResourceLocation("bookofdragons",
                "textures/entity/dragons/" + DRAGON_NAME + "/" + DRAGON_NAME + "_bags.png");
    }

    /* --- Below properties are NOT USED --- */
    @Nullable
    @Override
    public ResourceLocation getDetailsTextureResource(GronckleEntity animatable) {
        // Returning null leaves out the details layer for this dragon.
        return null;
    }

    @Nullable
    @Override
    public ResourceLocation getGlowTextureResource(GronckleEntity animatable) {
        // Returning null leaves out the emission layer for this dragon.
        return null;
    }
}
