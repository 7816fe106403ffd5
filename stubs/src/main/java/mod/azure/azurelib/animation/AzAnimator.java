// Plain stand-in for mod.azure.azurelib.animation.AzAnimator of AzureLib: only what the mod calls.
package mod.azure.azurelib.animation;

import java.util.Map;

import mod.azure.azurelib.animation.cache.AzBakedAnimationCache;
import mod.azure.azurelib.animation.controller.AzAnimationController;
import mod.azure.azurelib.animation.controller.AzAnimationControllerContainer;
import mod.azure.azurelib.animation.primitive.AzBakedAnimation;
import mod.azure.azurelib.model.AzBakedModel;
import mod.azure.azurelib.model.AzBone;
import net.minecraft.resources.ResourceLocation;

/**
 * Animates one animatable: its controllers play animations from the animatable's animation file and pose the
 * bones of the active model; the subclass adds its own poses after.
 */
public abstract class AzAnimator<K, T> {
    private final AzAnimatorConfig config;
    private final AzAnimationContext<T> context = new AzAnimationContext<>();
    private final AzAnimationControllerContainer<T> controllerContainer = new AzAnimationControllerContainer<>();
    private T currentAnimatable;
    private boolean controllersRegistered;

    protected AzAnimator(AzAnimatorConfig config) {
        this.config = config;
    }

    public abstract void registerControllers(AzAnimationControllerContainer<T> controllers);

    public abstract ResourceLocation getAnimationLocation(T animatable);

    public AzAnimatorConfig config() {
        return config;
    }

    public AzAnimationContext<T> context() {
        return context;
    }

    /** The controllers; the subclass registers them the first time they are asked for. */
    public AzAnimationControllerContainer<T> getAnimationControllerContainer() {
        if (!controllersRegistered) {
            controllersRegistered = true;
            registerControllers(controllerContainer);
        }
        return controllerContainer;
    }

    /** The animatable being animated now (set for the length of animate). */
    public T currentAnimatable() {
        return currentAnimatable;
    }

    /** The named animation of the animatable's animation file, or null if the file or the name is not known. */
    public AzBakedAnimation getAnimation(T animatable, String name) {
        ResourceLocation location = getAnimationLocation(animatable);
        Map<String, AzBakedAnimation> byName = location == null ? null : AzBakedAnimationCache.getInstance().getNullable(location);
        return byName == null ? null : byName.get(name);
    }

    /** Poses the bones for this frame: reset, controllers, then the custom poses. */
    public void animate(T animatable, double animTime, float partialTicks) {
        this.currentAnimatable = animatable;
        try {
            preAnimationSetup(animatable, animTime, partialTicks);
            AzBakedModel model = context.boneCache().getBakedModel();
            if (model != null && config.boneResetWhenNotAnimated()) {
                for (AzBone bone : model.getTopLevelBones()) {
                    reset(bone);
                }
            }
            for (AzAnimationController<T> controller : getAnimationControllerContainer().getAll()) {
                controller.update(animatable, animTime, model);
            }
            setCustomAnimations(animatable, partialTicks);
        } finally {
            this.currentAnimatable = null;
        }
    }

    private static void reset(AzBone bone) {
        bone.resetToInitial();
        for (AzBone child : bone.getChildBones()) {
            reset(child);
        }
    }

    protected void preAnimationSetup(T animatable, double animTime, float partialTicks) {
    }

    public void setCustomAnimations(T animatable, float partialTicks) {
    }
}
