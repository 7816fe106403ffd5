/*
 * Base GeckoLib model for dragons. It declares optional saddle, bags, details and glow textures,
 * which the render layers read, and it scales the "worldbody" bone by growth stage. After the
 * parent custom-animation step, setCustomAnimations calls setupSizeScaling. That method maps
 * growth stages 0 to 3 onto the tiny, short-wing, adult and titan sizes and applies the factor
 * equally on all three axes. Subclasses supply the textures and may override the size getters.
 */
package net.lannefen.bookofdragons.entity.base.vfx;

import javax.annotation.Nullable;

import net.lannefen.bookofdragons.entity.base.dragon.DragonBase;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.core.animatable.model.CoreGeoBone;
import software.bernie.geckolib.core.animation.AnimationState;
import software.bernie.geckolib.model.GeoModel;

/*
Абстрактная модель для всех драконов.
Определяет стандартные методы для получения размеров, текстур и анимации.
Конкретные модели должны реализовать свои текстуры.
*/
public abstract class DragonModel<T extends DragonBase> extends GeoModel<T> {

    /**
     * These getters are protected and overridable, so a subclass can change the scale for each
     * stage. The defaults are 0.4, 0.75, 1 and 1.25.
     */
    protected float getAdultSize() { return 1F; }
    protected float getTitanSize() { return 1.25F; }
    protected float getShortWingSize() { return 0.75F; }
    protected float getTinyToothSize() { return 0.4F; }
    public abstract String getTextureBaseName();

    /**
     * Returning null means no overlay, because each shown layer skips its pass when its texture is
     * null.
     */
    @Nullable
    public abstract ResourceLocation getSaddleTextureResource(T animatable);

    @Nullable
    public abstract ResourceLocation getBagsTextureResource(T animatable);

    @Nullable
    public abstract ResourceLocation getDetailsTextureResource(T animatable);

    @Nullable
    public abstract ResourceLocation getGlowTextureResource(T animatable);

    @Override
    public abstract ResourceLocation getTextureResource(T animatable);

    protected CoreGeoBone getGeoBone(String name) {
        return getAnimationProcessor().getBone(name);
    }

    protected abstract float getMinRise();

    @Override
    public void setCustomAnimations(T dragon, long instanceId, AnimationState<T> animationState) {
        super.setCustomAnimations(dragon, instanceId, animationState);
        // Scaling is recomputed on every call, so a change of growth stage shows up in the next
        // animation pass without any cached state.
        setupSizeScaling(dragon);
    }

    private void setupSizeScaling(T dragon) {
        CoreGeoBone root = getGeoBone("worldbody");
        // If the model has no "worldbody" bone, no scaling is applied and the dragon keeps its
        // modelled size.
        if (root != null) {
            // Stages outside 0 to 3 match no case and keep 1.0F. For example, stage 3 gives 1.25,
            // so the bone is drawn a quarter larger on every axis.
            float scale = 1.0F;
            switch (dragon.getGrowthStage()) {
                case 0 -> scale = getTinyToothSize();
                case 1 -> scale = getShortWingSize();
                case 2 -> scale = getAdultSize();
                case 3 -> scale = getTitanSize();
            }
            root.setScaleX(scale);
            root.setScaleY(scale);
            root.setScaleZ(scale);
        }
    }

    /**
     * Returns the same bone name that setupSizeScaling scales.
     */
    public String getMainBodyBone() { return "worldbody"; }
}
