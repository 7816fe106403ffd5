/*
 * Builds a combined baked model by copying a base model and grafting an attachment model's bones
 * into it by bone name, and caches each result under the pair of resource ids. getOrComposite is
 * the entry point: on a cache miss it calls composite, which copies the base and hands each
 * top-level attachment bone to graftRecursively. An attachment top-level bone with no same-named
 * bone in the copy adds nothing. Results stay cached until clearCache runs.
 */
package net.lannefen.bookofdragons.client.render;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import mod.azure.azurelib.model.AzBakedModel;
import mod.azure.azurelib.model.AzBone;

import net.minecraft.resources.ResourceLocation;

public class ModelCompositor {

    private static final Map<String, AzBakedModel> COMPOSITE_CACHE = new ConcurrentHashMap<>();

    public static AzBakedModel getOrComposite(ResourceLocation baseId, AzBakedModel baseModel, ResourceLocation attachmentId, AzBakedModel attachmentModel) {
        // Ids "m:base" and "m:saddle" give the key "m:base:m:saddle", so the models passed with a
        // cached pair of ids are ignored after the first call.
        String cacheKey = baseId.toString() + ":" + attachmentId.toString();
        // computeIfAbsent on the ConcurrentHashMap runs composite at most once per key, even when
        // several threads ask at once.
        return COMPOSITE_CACHE.computeIfAbsent(cacheKey, k -> composite(baseModel, attachmentModel));
    }

    private static AzBakedModel composite(AzBakedModel base, AzBakedModel attachment) {
        // Grafting edits the object returned by deepCopy, not base itself.
        AzBakedModel result = base.deepCopy();

        for (AzBone attachTopBone : attachment.getTopLevelBones()) {
            graftRecursively(result, attachTopBone);
        }

        // The result keeps the base model's UUID.
        return new AzBakedModel(result.getTopLevelBones(), base.getModelUUID());
    }

    // Merges cubes into bones with matching names; children without a match are copied in as new bones.
    private static void graftRecursively(AzBakedModel targetModel, AzBone sourceBone) {
        AzBone targetBone = targetModel.getBoneOrNull(sourceBone.getName());

        if (targetBone != null) {
            targetBone.getCubes().addAll(sourceBone.getCubes());

            for (AzBone sourceChild : sourceBone.getChildBones()) {
                // The lookup searches the whole model by name, so a matched child merges into
                // wherever that name lives, not necessarily under targetBone.
                if (targetModel.getBoneOrNull(sourceChild.getName()) != null) {
                    graftRecursively(targetModel, sourceChild);
                } else {
                    targetBone.getChildBones().add(sourceChild.deepCopy());
                }
            }
        }
    }

    public static void clearCache() {
        COMPOSITE_CACHE.clear();
    }
}
