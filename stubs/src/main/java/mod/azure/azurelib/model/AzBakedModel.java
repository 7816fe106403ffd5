// Plain stand-in for mod.azure.azurelib.model.AzBakedModel of AzureLib: only what the mod calls.
package mod.azure.azurelib.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

/** A model made of top-level bones (with their children), found by bone name. */
public class AzBakedModel {
    private final List<AzBone> topLevelBones;
    private final UUID modelUUID;
    private final Map<String, AzBone> bonesByName = new HashMap<>();

    public AzBakedModel(List<AzBone> topLevelBones, UUID modelUUID) {
        this.topLevelBones = topLevelBones;
        this.modelUUID = modelUUID;
        for (AzBone bone : topLevelBones) {
            index(bone);
        }
    }

    public AzBakedModel(List<AzBone> topLevelBones) {
        this(topLevelBones, UUID.randomUUID());
    }

    private void index(AzBone bone) {
        bonesByName.put(bone.getName(), bone);
        for (AzBone child : bone.getChildBones()) {
            index(child);
        }
    }

    public List<AzBone> getTopLevelBones() {
        return topLevelBones;
    }

    public UUID getModelUUID() {
        return modelUUID;
    }

    public Optional<AzBone> getBone(String name) {
        return Optional.ofNullable(getBoneOrNull(name));
    }

    /** Finds a bone by name, including bones added under others after the model was made. */
    public AzBone getBoneOrNull(String name) {
        AzBone bone = bonesByName.get(name);
        if (bone == null) {
            for (AzBone top : topLevelBones) {
                bone = search(top, name);
                if (bone != null) {
                    bonesByName.put(name, bone);
                    break;
                }
            }
        }
        return bone;
    }

    private static AzBone search(AzBone bone, String name) {
        if (bone.getName().equals(name)) {
            return bone;
        }
        for (AzBone child : bone.getChildBones()) {
            AzBone found = search(child, name);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    public AzBakedModel deepCopy() {
        List<AzBone> copies = new ArrayList<>();
        for (AzBone bone : topLevelBones) {
            copies.add(bone.deepCopy());
        }
        return new AzBakedModel(copies, modelUUID);
    }
}
