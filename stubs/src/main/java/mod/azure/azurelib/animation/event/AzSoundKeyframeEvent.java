// Plain stand-in for mod.azure.azurelib.animation.event.AzSoundKeyframeEvent of AzureLib: only what the mod calls.
package mod.azure.azurelib.animation.event;

public class AzSoundKeyframeEvent<T> extends AzKeyframeEvent<T, AzSoundKeyframeData> {
    public AzSoundKeyframeEvent(T animatable, double animationTick, String controllerName, AzSoundKeyframeData data) {
        super(animatable, animationTick, controllerName, data);
    }
}
