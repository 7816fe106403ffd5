package net.lannefen.bookofdragons.entity.animation.data;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.annotation.Nullable;

import mod.azure.azurelib.model.AzBone;

import net.lannefen.bookofdragons.entity.base.dragon.DragonBase;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3d;

/**
 * Extracts head bone world positions during rendering and caches them per entity.
 */
public class PerEntityHeadMatrixExtractor {

    
    /**
     * Cache data structure for head position information per entity.
     */
        public static class HeadPositionData {
            public final int entityId;
            public final Vec3 primaryHeadPosition; // Main head or primary head
            public final Vec3 secondaryHeadPosition; // Secondary head (for multi-headed dragons)
            public final long extractionTime;
            public final String debugInfo;

            public HeadPositionData(int entityId, Vec3 primaryHeadPosition, Vec3 secondaryHeadPosition, long extractionTime, String debugInfo) {
                this.entityId = entityId;
                this.primaryHeadPosition = primaryHeadPosition;
                this.secondaryHeadPosition = secondaryHeadPosition;
                this.extractionTime = extractionTime;
                this.debugInfo = debugInfo;
            }

        public boolean hasSecondHead() { return secondaryHeadPosition != null; }

            // Brief validity period for head position data (in ticks)
            public boolean isValid(long currentTime) {
                // Data is valid for fewer than 10 ticks of world time after extraction; ticks 0 to
                // 9 pass.
                return currentTime - extractionTime < 10;
            }
        }
    
    /**
     * The cache is static and keyed only by entity id, so entities in different levels with the
     * same id overwrite each other.
     */
    private static final Map<Integer, HeadPositionData> headPositionCache = new ConcurrentHashMap<>();
    private static long lastCleanupTime = 0;
    private static final long CLEANUP_INTERVAL = 200;
    private static final long MAX_CACHE_AGE = 100;
    
    /**
     * Extracts head positions for a dragon during rendering.
     * Only extracts from the mapped head zones (primary head and secondary head if present).
     */
    public static void extractAndStore(DragonBase dragon, AzBone headBone, @Nullable AzBone secondHeadBone, float partialTick) {
        // Freshness is measured in the level's game time, so validity and cleanup both stop
        // advancing while that time does not.
        long currentTime = dragon.m_9236_().m_46467_();
        
        // Extract primary head (controller position)
        Vec3 primaryHeadPos = extractBoneWorldPosition(dragon, headBone, partialTick);
        // With no primary position nothing is stored and an earlier entry for this entity is left
        // as is.
        if (primaryHeadPos == null) return;
        
        // Extract secondary head if present
        Vec3 secondaryHeadPos = null;
        if (secondHeadBone != null) {
            secondaryHeadPos = extractBoneWorldPosition(dragon, secondHeadBone, partialTick);
        }
        
        // Create debug info
        String debugInfo = String.format("Entity: %s, Primary: (%.2f, %.2f, %.2f)", 
            dragon.m_7755_().getString(), primaryHeadPos.f_82479_, primaryHeadPos.f_82480_, primaryHeadPos.f_82481_);
        if (secondaryHeadPos != null) {
            debugInfo += String.format(", Secondary: (%.2f, %.2f, %.2f)", 
                secondaryHeadPos.f_82479_, secondaryHeadPos.f_82480_, secondaryHeadPos.f_82481_);
        }
        
        // Cache the data
        HeadPositionData data = new HeadPositionData(
            dragon.m_19879_(),
            primaryHeadPos,
            secondaryHeadPos,
            currentTime,
            debugInfo
        );
        headPositionCache.put(dragon.m_19879_(), data);
        
        // Periodic cleanup
        performCacheCleanupIfNeeded(currentTime);
    }
    
    /**
     * Stores head position data for a specific entity and bone.
     */
    public static void storeHeadPosition(int entityId, String entityName, String boneName, Vec3 headPosition, long currentTime) {
        // Get existing data or create new
        HeadPositionData existingData = headPositionCache.get(entityId);
        Vec3 primaryHeadPos = null;
        Vec3 secondaryHeadPos = null;
        
        // left_head0 replaces the primary and keeps any cached secondary, so the two heads can be
        // stored in separate calls in either order.
        if (boneName.equals("left_head0")) {
            // This is the primary head (controller)
            primaryHeadPos = headPosition;
            if (existingData != null) {
                secondaryHeadPos = existingData.secondaryHeadPosition; // Preserve secondary if exists
            }
        } else if (boneName.equals("right_head0")) {
            // This is the secondary head
            if (existingData != null && existingData.primaryHeadPosition != null) {
                // We have existing primary head data
                primaryHeadPos = existingData.primaryHeadPosition;
                secondaryHeadPos = headPosition;
            } else {
                // No primary head data yet, this becomes primary
                primaryHeadPos = headPosition;
                secondaryHeadPos = null;
            }
        } else {
            // Other bones (main_head, etc.) - store as primary
            primaryHeadPos = headPosition;
            secondaryHeadPos = null;
        }
        
        String debugInfo = String.format("Entity: %s", entityName);
        if (primaryHeadPos != null) {
            debugInfo += String.format(", Primary: (%.2f, %.2f, %.2f)", 
                primaryHeadPos.f_82479_, primaryHeadPos.f_82480_, primaryHeadPos.f_82481_);
        }
        if (secondaryHeadPos != null) {
            debugInfo += String.format(", Secondary: (%.2f, %.2f, %.2f)", 
                secondaryHeadPos.f_82479_, secondaryHeadPos.f_82480_, secondaryHeadPos.f_82481_);
        }
        
        HeadPositionData data = new HeadPositionData(
            entityId,
            primaryHeadPos,
            secondaryHeadPos,
            currentTime,
            debugInfo
        );
        headPositionCache.put(entityId, data);
        
        // Periodic cleanup
        performCacheCleanupIfNeeded(currentTime);
    }
    
    /**
     * Gets cached head position data for an entity.
     */
    @Nullable
    public static HeadPositionData getHeadPositionData(int entityId, long currentTime) {
        HeadPositionData data = headPositionCache.get(entityId);
        if (data == null) {
            return null;
        }
        
        // Check if data is still valid
        if (!data.isValid(currentTime)) {
            // Reading an expired entry also removes it, so stale data never returns once it has
            // been read at or after 10 ticks.
            headPositionCache.remove(entityId);
            return null;
        }
        
        return data;
    }
    
    /**
     * Extracts the world position of a specific head bone for a dragon.
     */
    @Nullable
    public static Vec3 extractBoneWorldPosition(DragonBase dragon, AzBone bone, float partialTick) {
        if (bone == null) {
            return null;
        }
        
        // Use the bone's world position directly
        Vector3d worldPos = bone.getWorldPosition();
        
        return new Vec3(
            worldPos.x(),
            worldPos.y(),
            worldPos.z()
        );
    }
    
    /**
     * Performs periodic cleanup of expired cache entries.
     */
    private static void performCacheCleanupIfNeeded(long currentTime) {
        // Cleanup runs at most once per 200 ticks, and only when a store call happens; with no
        // stores, expired entries stay until read.
        if (currentTime - lastCleanupTime < CLEANUP_INTERVAL) {
            return;
        }
        
        // If game time goes backwards, the difference is negative and cleanup waits until time
        // passes the old mark plus 200.
        lastCleanupTime = currentTime;
        // Entries older than 100 ticks are removed here; ones between 10 and 100 ticks old stay
        // but read as invalid.
        headPositionCache.entrySet().removeIf(entry -> 
            currentTime - entry.getValue().extractionTime > MAX_CACHE_AGE);
    }
    
    /**
     * Clears all cached data.
     */
    public static void clearCache() {
        headPositionCache.clear();
    }
    
    /**
     * Gets the cache size for debugging.
     */
    public static int getCacheSize() {
        return headPositionCache.size();
    }
    
    /**
     * Checks if we have cached data for a specific entity.
     */
    public static boolean hasDataFor(int entityId) {
        return headPositionCache.containsKey(entityId);
    }
}
