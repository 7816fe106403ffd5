// Plain stand-in for mod.azure.azurelib.animation.AzAnimatorAccessor of AzureLib: only what the mod calls.
package mod.azure.azurelib.animation;

/** Something that carries its own animator (set by the renderer the first time it is drawn). */
public interface AzAnimatorAccessor<K, T> {
    AzAnimator<K, T> getAnimatorOrNull();

    void setAnimator(AzAnimator<K, T> animator);
}
