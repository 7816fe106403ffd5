package net.lannefen.bookofdragons.entity.util;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.entity.Entity;

/**
 * Utility class to optimize tick calculations for dragons.
 * Provides caching and staggered execution.
 */
public class DragonTickOptimizer {
    /**
     * Keyed by entity id, with no level in the key, so entities in different levels sharing an id
     * would share an entry.
     */
    private static final Map<Integer, CachedCalculation> calculationCache = new HashMap<>();
    /**
     * 6000 ticks at 20 ticks per second is five minutes.
     */
    private static final int CACHE_CLEANUP_INTERVAL = 6000; // Clean up every 5 minutes
    private static long lastCleanupTick = 0;

    /**
     * Determines if an expensive calculation should run based on entity ID and game time.
     * Spreads calculations across different ticks to avoid spikes.
     */
    public static boolean shouldRunCalculation(Entity entity, int interval, long gameTime) {
        // Adding the id offsets each entity's phase; with interval 20, ids 3 and 4 fire on
        // different ticks.
        return (gameTime + entity.m_19879_()) % interval == 0;
    }

    /**
     * Checks if a cached calculation exists and is still valid.
     */
    public static boolean hasCachedResult(Entity entity, int maxAge, long gameTime) {
        CachedCalculation cached = calculationCache.get(entity.m_19879_());
        // An entry exactly maxAge ticks old still counts as valid.
        return cached != null && (gameTime - cached.calculationTick) <= maxAge;
    }

    /**
     * Stores a calculation result in the cache.
     */
    public static void cacheResult(Entity entity, Object result, long gameTime) {
        calculationCache.put(entity.m_19879_(), new CachedCalculation(result, gameTime));

        // Periodic cleanup
        if (gameTime - lastCleanupTick > CACHE_CLEANUP_INTERVAL) {
            cleanupOldCache(gameTime);
            lastCleanupTick = gameTime;
        }
    }

    /**
     * Retrieves a cached calculation result.
     */
    @SuppressWarnings("unchecked")
    public static <T> T getCachedResult(Entity entity, Class<T> clazz) {
        CachedCalculation cached = calculationCache.get(entity.m_19879_());
        // A stored result of another type returns null, the same as a miss.
        if (cached != null && clazz.isInstance(cached.result)) {
            return (T) cached.result;
        }
        return null;
    }

    /**
     * Removes cache entries older than the cleanup interval.
     */
    private static void cleanupOldCache(long gameTime) {
        calculationCache.entrySet().removeIf(entry ->
                gameTime - entry.getValue().calculationTick > CACHE_CLEANUP_INTERVAL
        );
    }

    /**
     * Clears cache for a specific entity (call when entity is removed).
     */
    public static void clearCacheForEntity(Entity entity) {
        calculationCache.remove(entity.m_19879_());
    }

    /**
     * Simple wrapper for cached calculation data.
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
     * Gets an interval offset derived from the entity ID for staggered calculations.
     * Helps spread out expensive operations across entities.
     */
    public static int getStaggeredInterval(int baseInterval, Entity entity, int maxStagger) {
        // abs keeps the stagger non-negative for negative ids; maxStagger must be positive or the
        // modulo throws. Example: base 20, id 47, max 10 gives 27.
        int stagger = Math.abs(entity.m_19879_()) % maxStagger;
        return baseInterval + stagger;
    }
}
