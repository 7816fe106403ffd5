// Plain stand-in for mod.azure.azurelib.animation.AzAnimationContext of AzureLib: only what the mod calls.
package mod.azure.azurelib.animation;

import mod.azure.azurelib.animation.cache.AzBoneCache;

/** What an animator works on: the bone cache of the model it poses. */
public class AzAnimationContext<T> {
    private final AzBoneCache boneCache = new AzBoneCache();

    public AzBoneCache boneCache() {
        return boneCache;
    }
}
