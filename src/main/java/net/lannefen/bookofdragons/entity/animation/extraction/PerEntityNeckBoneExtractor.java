/*
 * Caches a snapshot of each entity's neck bone rotations, keyed first by entity id and then by a
 * chain prefix, so the rotations can be read back after the bones were posed. extractChainAndStore
 * copies rotX, rotY and rotZ from each non-null bone into a NeckChainData and publishes a new
 * EntityNeckData for the entity. getNeckData returns that data only while it is less than 10 time
 * units old. Stale entries are dropped when read and by a throttled sweep.
 */
package net.lannefen.bookofdragons.entity.animation.extraction;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.annotation.Nullable;

import mod.azure.azurelib.model.AzBone;

public class PerEntityNeckBoneExtractor {

    public static class NeckBoneRotation {
        public final float rotX, rotY, rotZ;

        public NeckBoneRotation(float rotX, float rotY, float rotZ) {
            this.rotX = rotX;
            this.rotY = rotY;
            this.rotZ = rotZ;
        }
    }

    public static class NeckChainData {
        public final String prefix;
        public final int segmentCount;
        /**
         * Holds only the non-null bones in their original order, so an index here can differ from
         * the index in the bone array passed in.
         */
        public final NeckBoneRotation[] currentRotations;
        public final long timestamp;

        public NeckChainData(String prefix, int segmentCount, NeckBoneRotation[] currentRotations, long timestamp) {
            this.prefix = prefix;
            this.segmentCount = segmentCount;
            this.currentRotations = currentRotations;
            this.timestamp = timestamp;
        }

        public boolean isValid(long currentTime) {
            // Fresh while fewer than 10 units have passed: data stored at 5 is still valid at 14
            // and invalid at 15.
            return currentTime - this.timestamp < 10;
        }

        @Nullable
        public NeckBoneRotation getSegmentRotation(int segmentIndex) {
            if (segmentIndex < 0 || segmentIndex >= this.segmentCount) return null;
            return this.currentRotations[segmentIndex];
        }
    }

    public static class EntityNeckData {
        public final int entityId;
        public final Map<String, NeckChainData> chains;
        public final long timestamp;

        public EntityNeckData(int entityId, Map<String, NeckChainData> chains, long timestamp) {
            this.entityId = entityId;
            this.chains = chains;
            this.timestamp = timestamp;
        }

        public boolean isValid(long currentTime) {
            return currentTime - this.timestamp < 10;
        }

        @Nullable
        public NeckChainData getChain(String prefix) {
            return this.chains.get(prefix);
        }
    }

    private static final Map<Integer, EntityNeckData> NECK_DATA_CACHE = new ConcurrentHashMap<>();
    private static long LAST_CLEANUP_TIME = 0;
    /**
     * A sweep runs at most once every 200 units and drops entries older than 100. Because
     * LAST_CLEANUP_TIME starts at 0, the first sweep waits until currentTime reaches 200.
     */
    private static final long CLEANUP_INTERVAL = 200;
    private static final long MAX_CACHE_AGE = 100;

    public static void extractChainAndStore(int entityId, String dragonName, AzBone[] neckBones, String prefix, long currentTime) {
        if (neckBones == null || neckBones.length == 0) return;

        int validCount = 0;
        for (AzBone bone : neckBones) {
            if (bone != null) validCount++;
        }
        // An array holding only nulls stores nothing and leaves any earlier chain for this entity
        // in place.
        if (validCount == 0) return;

        NeckBoneRotation[] rotations = new NeckBoneRotation[validCount];
        int idx = 0;
        for (AzBone bone : neckBones) {
            if (bone == null) continue;
            rotations[idx++] = new NeckBoneRotation(bone.getRotX(), bone.getRotY(), bone.getRotZ());
        }

        NeckChainData chainData = new NeckChainData(prefix, validCount, rotations, currentTime);

        EntityNeckData existingEntity = NECK_DATA_CACHE.get(entityId);
        Map<String, NeckChainData> updatedChains;

        if (existingEntity != null) {
            // Copies the existing chains into a new map instead of changing it, so an
            // EntityNeckData already handed out keeps its own map. Other prefixes survive, and the
            // same prefix is replaced.
            updatedChains = new HashMap<>(existingEntity.chains);
            updatedChains.put(prefix, chainData);
        } else {
            updatedChains = new HashMap<>();
            updatedChains.put(prefix, chainData);
        }

        // The entity timestamp is set to currentTime whenever any chain is stored, so one fresh
        // chain keeps the entity's older chains reachable through getNeckData.
        EntityNeckData entityData = new EntityNeckData(entityId, updatedChains, currentTime);
        NECK_DATA_CACHE.put(entityId, entityData);
        performCacheCleanupIfNeeded(currentTime);
    }

    @Nullable
    public static EntityNeckData getNeckData(int entityId, long currentTime) {
        EntityNeckData data = NECK_DATA_CACHE.get(entityId);
        if (data == null) return null;

        if (!data.isValid(currentTime)) {
            NECK_DATA_CACHE.remove(entityId);
            return null;
        }

        return data;
    }

    private static void performCacheCleanupIfNeeded(long currentTime) {
        if (currentTime - LAST_CLEANUP_TIME < CLEANUP_INTERVAL) return;
        LAST_CLEANUP_TIME = currentTime;

        // Entries between 10 and 100 units old already fail getNeckData but survive this sweep.
        NECK_DATA_CACHE.entrySet().removeIf(entry -> currentTime - entry.getValue().timestamp > MAX_CACHE_AGE);
    }

    public static void clearCache() {
        NECK_DATA_CACHE.clear();
    }

    public static int getCacheSize() {
        return NECK_DATA_CACHE.size();
    }

    public static boolean hasDataFor(int entityId) {
        return NECK_DATA_CACHE.containsKey(entityId);
    }
}
