// Plain stand-in for mod.azure.azurelib.animation.cache.AzBoneCache of AzureLib: only what the mod calls.
package mod.azure.azurelib.animation.cache;

import mod.azure.azurelib.model.AzBakedModel;
import mod.azure.azurelib.model.AzBone;

/** The model whose bones an animator poses. */
public class AzBoneCache {
    private AzBakedModel activeModel;

    public void setActiveModel(AzBakedModel model) {
        this.activeModel = model;
    }

    public AzBakedModel getBakedModel() {
        return activeModel;
    }

    public AzBone getBoneOrNull(String name) {
        return activeModel == null ? null : activeModel.getBoneOrNull(name);
    }
}
