/*
 * Maps a NightfuryEntity to its GeckoLib resources in the bookofdragons namespace. The growth
 * stage picks the geometry, the variant picks the body texture, and the saddle, bags and glow
 * textures and the animation file use fixed names. Every path is built from DRAGON_NAME, so the
 * asset files on disk must follow exactly the naming these strings spell out. The four float
 * overrides replace limits declared in DragonFlyingModel.
 */
package net.lannefen.bookofdragons.entity.client.dragon.nightfury;

import net.lannefen.bookofdragons.entity.base.vfx.DragonFlyingModel;
import net.lannefen.bookofdragons.entity.custom.dragon.NightfuryEntity;
import net.minecraft.resources.ResourceLocation;

import org.jetbrains.annotations.Nullable;

public class NightfuryModel extends DragonFlyingModel<NightfuryEntity> {
    /**
     * This is the shared prefix for every path and the value getTextureBaseName returns. Changing
     * it renames every asset file this model expects at once.
     */
    private static final String DRAGON_NAME = "nightfury";

    // Gli stadi di crescita 0 e 1 usano il modello da cucciolo.
    @Override
    public ResourceLocation getModelResource(NightfuryEntity animatable) {
        int stage = animatable.getGrowthStage();
        // Only stages 0 and 1 get the baby geometry. Any other value, including a negative one,
        // falls through to the adult file, so stage 2 gives geo/nightfury.geo.json.
        if (stage == 0 || stage == 1)
            return new ResourceLocation("bookofdragons", "geo/" + DRAGON_NAME + "_baby.geo.json");
        return new ResourceLocation("bookofdragons", "geo/" + DRAGON_NAME + ".geo.json");
    }

    // Il file animazioni non dipende dalla variante, quindi resta fisso.
    @Override
    public ResourceLocation getAnimationResource(NightfuryEntity animatable) {
        return new ResourceLocation("bookofdragons", "animations/" + DRAGON_NAME + ".animation.json");
    }

    @Override
    public String getTextureBaseName() {
        return DRAGON_NAME;
    }

    // La variante seleziona la texture del corpo.
    @Override
    public ResourceLocation getTextureResource(NightfuryEntity animatable) {
        // The variant id is written into the file name with no range check, so each id the entity
        // can report needs a matching PNG. Variant 3 resolves to
        // textures/entity/dragons/nightfury/nightfury_3.png.
        int variantId = animatable.getVariant();
        return new ResourceLocation("bookofdragons", "textures/entity/dragons/" + DRAGON_NAME + "/" + DRAGON_NAME + "_" + variantId + ".png");
    }

    @Nullable
    @Override
    public ResourceLocation getSaddleTextureResource(NightfuryEntity animatable) {
        return new ResourceLocation("bookofdragons", "textures/entity/dragons/" + DRAGON_NAME + "/" + DRAGON_NAME + "_saddle.png");
    }

    @Nullable
    @Override
    public ResourceLocation getBagsTextureResource(NightfuryEntity animatable) {
        return new ResourceLocation("bookofdragons", "textures/entity/dragons/" + DRAGON_NAME + "/" + DRAGON_NAME + "_bags.png");
    }

    @Nullable
    @Override
    public ResourceLocation getDetailsTextureResource(NightfuryEntity animatable) {
        // Nightfury has no details texture, and @Nullable allows the null.
        return null;
    }

    @Nullable
    @Override
    public ResourceLocation getGlowTextureResource(NightfuryEntity animatable) {
        // Unlike the Skrill and Whispering Death models, this model returns a real glow path.
        return new ResourceLocation("bookofdragons", "textures/entity/dragons/" + DRAGON_NAME + "/" + DRAGON_NAME + "_glow.png");
    }

    @Override
    protected float getMaxRise() {
        // The rise range runs from -60 to 40, a span of 100 that reaches further below zero than
        // above.
        return 40f;
    }

    @Override
    protected float getMinRise() {
        return -60f;
    }

    @Override
    protected float getMaxHeadYaw() {
        // Yaw may reach 45 while pitch stops at 10, so the head turns much further sideways than
        // it tilts.
        return 45f;
    }

    @Override
    protected float getMaxHeadPitch() {
        return 10f;
    }
}
