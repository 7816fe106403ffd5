package net.lannefen.bookofdragons.entity.component.simulation;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.entity.Entity;

/**
 * Tick optimization utilities for dragon entities.
 * Reduces server load by throttling expensive calculations.
 */
public class DragonTickOptimizer {
    /**
     * Shared across all dragons and keyed by entity ID; entries from different levels with equal
     * IDs overwrite each other.
     */
    private static final Map<Integer, CachedCalculation> calculationCache = new HashMap<>();
    private static final int CACHE_CLEANUP_INTERVAL = 6000; // 5 minutes
    private static long lastCleanupTick = 0;

    /**
     * Determines if an expensive calculation should run this tick.
     * Uses stagger based on entity ID to distribute load.
     *
     * @param entity     The entity to check
     * @param interval   Ticks between calculations (e.g., 20 for every second)
     * @param gameTime   Current game time
     * @return True if calculation should run
     */
    public static boolean shouldRunCalculation(Entity entity, int interval, long gameTime) {
        // Adding the entity ID offsets each entity's phase so entities with the same interval run
        // on different ticks; interval must be nonzero.
        return (gameTime + entity.m_19879_()) % interval == 0;
    }

    /**
     * Checks if a cached result is still valid.
     *
     * @param entity    The entity
     * @param maxAge    Maximum age of cache in ticks
     * @param gameTime  Current game time
     * @return True if cache is valid
     */
    public static boolean hasCachedResult(Entity entity, int maxAge, long gameTime) {
        CachedCalculation cached = calculationCache.get(entity.m_19879_());
        // Age is inclusive: a result stored at tick 100 with maxAge 20 is still valid at tick 120.
        return cached != null && (gameTime - cached.calculationTick) <= maxAge;
    }

    /**
     * Stores a calculation result in cache.
     *
     * @param entity    The entity
     * @param result    The calculation result
     * @param gameTime  Current game time
     */
    public static void cacheResult(Entity entity, Object result, long gameTime) {
        calculationCache.put(
            entity.m_19879_(),
            new CachedCalculation(result, gameTime)
        );

        // Periodic cleanup to prevent memory leaks
        if (gameTime - lastCleanupTick > CACHE_CLEANUP_INTERVAL) {
            cleanupOldCache(gameTime);
            lastCleanupTick = gameTime;
        }
    }

    /**
     * Retrieves a cached result.
     *
     * @param entity        The entity
     * @param resultClass   Class type to cast to
     * @return Cached result or null
     */
    @SuppressWarnings("unchecked")
    public static <T> T getCachedResult(Entity entity, Class<T> resultClass) {
        CachedCalculation cached = calculationCache.get(entity.m_19879_());
        // A stored result of a different type yields null, the same as a missing entry.
        if (cached != null && resultClass.isInstance(cached.result)) {
            return (T) cached.result;
        }
        return null;
    }

    /**
     * Removes old cache entries.
     */
    private static void cleanupOldCache(long gameTime) {
        calculationCache.entrySet().removeIf(entry ->
            (gameTime - entry.getValue().calculationTick) > CACHE_CLEANUP_INTERVAL
        );
    }

    /**
     * Clears the cached result for an entity.
     */
    public static void clearCacheForEntity(Entity entity) {
        calculationCache.remove(entity.m_19879_());
    }

    /**
     * Cached calculation result with timestamp.
     */
    private static class CachedCalculation {
        final Object result;
        final long calculationTick;

        CachedCalculation(Object result, long calculationTick) {
            this.result = result;
            this.calculationTick = calculationTick;
        }
    }

    /**
     * Staggered update pattern - distributes updates across ticks to prevent spikes.
     *
     * @param baseInterval  Base interval between checks
     * @param entity        The entity
     * @param maxStagger    Maximum stagger in ticks (0-maxStagger)
     * @return Modified interval
     */
    public static int getStaggeredInterval(int baseInterval, Entity entity, int maxStagger) {
        // Gives 0 to maxStagger-1 extra ticks per entity; maxStagger must be positive, e.g. base
        // 20, ID 47, stagger 10 returns 27.
        int stagger = Math.abs(entity.m_19879_()) % maxStagger;
        return baseInterval + stagger;
    }
}
