// Plain stand-in for mod.azure.azurelib.animation.event.AzKeyframeEventHandler of AzureLib: only what the mod calls.
package mod.azure.azurelib.animation.event;

@FunctionalInterface
public interface AzKeyframeEventHandler<T, E extends AzKeyframeEvent<T, ?>> {
    void handle(E event);
}
