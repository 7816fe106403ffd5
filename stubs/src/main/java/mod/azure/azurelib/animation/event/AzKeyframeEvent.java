// Plain stand-in for mod.azure.azurelib.animation.event.AzKeyframeEvent of AzureLib: only what the mod calls.
package mod.azure.azurelib.animation.event;

/** A keyframe passed by a controller: who is animated, at which tick, and the keyframe's data. */
public abstract class AzKeyframeEvent<T, D> {
    private final T animatable;
    private final double animationTick;
    private final String controllerName;
    private final D keyframeData;

    protected AzKeyframeEvent(T animatable, double animationTick, String controllerName, D keyframeData) {
        this.animatable = animatable;
        this.animationTick = animationTick;
        this.controllerName = controllerName;
        this.keyframeData = keyframeData;
    }

    public T getAnimatable() {
        return animatable;
    }

    public double getAnimationTick() {
        return animationTick;
    }

    public String getControllerName() {
        return controllerName;
    }

    public D getKeyframeData() {
        return keyframeData;
    }
}
