/*
 * Caches one rider bone matrix per entity id in a static concurrent map that store, get, remove
 * and clearAll share. Entries stay until they are removed or cleared.
 */
package net.lannefen.bookofdragons.entity.animation.extraction;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.jetbrains.annotations.Nullable;
import org.joml.Matrix4f;

public class RiderBoneExtractor {
    private static final Map<Integer, Matrix4f> RIDER_MATRICES = new ConcurrentHashMap<>();

    public static void store(int entityId, Matrix4f boneMatrix) {
        // Stores a copy, so later edits to the caller's matrix leave the entry unchanged. get
        // returns that stored copy itself.
        RIDER_MATRICES.put(entityId, new Matrix4f(boneMatrix));
    }

    @Nullable
    public static Matrix4f get(int entityId) {
        return RIDER_MATRICES.get(entityId);
    }

    public static void remove(int entityId) {
        RIDER_MATRICES.remove(entityId);
    }

    public static void clearAll() {
        RIDER_MATRICES.clear();
    }

    public static int getCacheSize() {
        return RIDER_MATRICES.size();
    }
}
