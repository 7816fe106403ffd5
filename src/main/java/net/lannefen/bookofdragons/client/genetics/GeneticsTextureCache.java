package net.lannefen.bookofdragons.client.genetics;

import com.mojang.blaze3d.platform.NativeImage;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.lannefen.bookofdragons.genetics.GeneticsNBT;
import net.lannefen.bookofdragons.genetics.Genotype;
import net.lannefen.bookofdragons.genetics.PaletteDraws;
import net.lannefen.bookofdragons.genetics.config.SpeciesGeneticsConfig;
import net.lannefen.bookofdragons.genetics.config.SpeciesGeneticsConfigRegistry;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.resources.ResourceLocation;

import org.jetbrains.annotations.Nullable;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Client-side cache for composited genetic textures with LRU eviction and reference counting.
 */
public class GeneticsTextureCache {
    
    private static final Logger LOGGER = LoggerFactory.getLogger("GeneticsCache");
    
    /**
     * Shared client-wide instance; the constructor is private, so every caller reads and writes
     * the same 64-entry cache.
     */
    public static final GeneticsTextureCache INSTANCE = new GeneticsTextureCache();
    
    /**
     * Soft limit: entries still holding references are never evicted, so the map can grow past 64
     * while many textures are in use.
     */
    private static final int MAX_CACHE_SIZE = 64;
    
    private final GeneticsTextureCompositor compositor;
    private final Map<String, CachedTexture> cache;
    /**
     * Concurrent set so isStillValid can be called without taking the cache lock that guards the
     * map.
     */
    private final Set<ResourceLocation> validTextures = ConcurrentHashMap.newKeySet();
    private ResourceLocation fallbackTexture;
    
    private GeneticsTextureCache() {
        this.compositor = new GeneticsTextureCompositor();
        // Access-order LinkedHashMap (third argument true): every get moves an entry to the tail,
        // so the eldest entry is the least recently used one.
        this.cache = new LinkedHashMap<String, CachedTexture>(16, 0.75f, true) {
            @Override
            protected boolean removeEldestEntry(Map.Entry<String, CachedTexture> eldest) {
                // Checked once per put; only the single eldest entry is considered, so one insert
                // evicts at most one texture.
                if (size() > MAX_CACHE_SIZE) {
                    CachedTexture target = eldest.getValue();
                    if (target.isInUse()) {
                        LOGGER.debug("Skipped eviction (in use, refCount={}): {}", target.getRefCount(), eldest.getKey());
                        // Keeping a referenced eldest entry leaves the map one over the limit; the
                        // next put looks at the same eldest entry again.
                        return false; 
                    }
                    target.closeAndRelease();
                    // Drop the location from validTextures so holders of it see the texture as no longer valid
                    validTextures.remove(target.getResourceLocation());
                    LOGGER.debug("Evicted texture: {}", eldest.getKey());
                    return true;
                }
                return false;
            }
        };
    }
    
    /**
     * Get or compose a texture for the given genetics configuration.
     *
     * @param genotype     The genotype to render
     * @param speciesId    Species identifier
     * @param saddleOverlay Optional saddle overlay texture to composite (null for none)
     * @param paletteDraws Palette draws used for palette selection and the cache key
     * @return ResourceLocation of the composited texture, or a fallback texture if composition fails
     */
    public synchronized ResourceLocation getOrCompose(Genotype genotype, String speciesId,
                                                      @Nullable ResourceLocation saddleOverlay,
                                                      PaletteDraws paletteDraws) {
        
        // A null genotype never reaches key generation or the compositor.
        if (genotype == null) {
            return getFallbackTexture();
        }
        
        // Generate cache key — includes paletteDraws so different palette draws get separate cache entries
        String cacheKey = GeneticsNBT.generateCacheKey(genotype, speciesId, paletteDraws);
        
        // Include saddle in cache key if present
        if (saddleOverlay != null) {
            // Colons and slashes are replaced so the key can be used inside the texture path
            // registered below.
            cacheKey = cacheKey + "_" + saddleOverlay.toString().replace(":", "_").replace("/", "_");
        }
        
        // Check cache
        CachedTexture cached = cache.get(cacheKey);
        // A hit also refreshes the entry's LRU position because the map is access-ordered.
        if (cached != null) {
            return cached.getResourceLocation();
        }
        
        // Cache miss — compose the texture
        // NOTE: refCount is NOT incremented here; callers use addRef()/releaseRef() separately.
        SpeciesGeneticsConfig config = SpeciesGeneticsConfigRegistry.getConfig(speciesId);
        
        NativeImage composited = compositor.compose(genotype, config, speciesId, saddleOverlay, paletteDraws);
        
        // Failed compositions are not cached, so the same inputs are composed again on every call.
        if (composited == null) {
            LOGGER.warn("Composition failed for {}, using fallback", speciesId);
            return getFallbackTexture();
        }
        
        // Register with Minecraft's texture manager
        TextureManager textureManager = Minecraft.m_91087_().m_91097_();
        // The DynamicTexture takes the composited image; it is freed through closeAndRelease on
        // eviction or clear.
        DynamicTexture dynamicTexture = new DynamicTexture(composited);
        
        // Generate unique resource location for this composition
        ResourceLocation resourceLocation = textureManager.m_118490_(
                "genetics/" + cacheKey,
                dynamicTexture
        );
        
        // Store in cache
        cache.put(cacheKey, new CachedTexture(dynamicTexture, resourceLocation, cacheKey));
        // Added after the put, so an eviction triggered by that put cannot remove this new
        // location.
        validTextures.add(resourceLocation);
        
        LOGGER.debug("Composed and cached texture: {} ({} total in cache)",
                cacheKey, cache.size());
        
        return resourceLocation;
    }
    
    /**
     * Increment reference count for a cached texture.
     */
    public synchronized void addRef(String cacheKey) {
        // Unknown or evicted keys are ignored silently; a reference added after eviction is lost.
        CachedTexture cached = cache.get(cacheKey);
        if (cached != null) {
            cached.addRef();
        }
    }
    
    /**
     * Release a reference to a cached texture.
     */
    public synchronized void releaseRef(String cacheKey) {
        CachedTexture cached = cache.get(cacheKey);
        if (cached != null) {
            cached.release();
        }
    }
    
    /**
     * Check whether a resource location still belongs to a live (not evicted) cached texture.
     */
    public boolean isStillValid(ResourceLocation resourceLocation) {
        return validTextures.contains(resourceLocation);
    }
    
    /**
     * Build the cache key for a given genotype + species + saddle.
     *
     * @param paletteDraws Palette draw record included in the key.
     */
    public String buildCacheKey(Genotype genotype, String speciesId,
                                @Nullable ResourceLocation saddleOverlay,
                                PaletteDraws paletteDraws) {
        String key = GeneticsNBT.generateCacheKey(genotype, speciesId, paletteDraws);
        if (saddleOverlay != null) {
            key = key + "_" + saddleOverlay.toString().replace(":", "_").replace("/", "_");
        }
        return key;
    }
    
    /**
     * Get the fallback texture to use when composition fails.
     */
    public ResourceLocation getFallbackTexture() {
        if (fallbackTexture == null) {
            // Dedicated fallback texture
            fallbackTexture = ResourceLocation.fromNamespaceAndPath(
                    "bookofdragons",
                    "textures/entity/dragon/genetics/fallback.png"
            );
        }
        return fallbackTexture;
    }
    
    /**
     * Set a custom fallback texture.
     */
    public void setFallbackTexture(ResourceLocation texture) {
        this.fallbackTexture = texture;
    }
    
    /**
     * Invalidate a specific cache entry (forces fresh composition).
     */
    public synchronized void evict(String cacheKey) {
        CachedTexture removed = cache.remove(cacheKey);
        if (removed != null) {
            removed.closeAndRelease();
            validTextures.remove(removed.getResourceLocation());
            LOGGER.debug("Force-evicted texture: {}", cacheKey);
        }
    }
    
    /**
     * Invalidate cache entry for specific genotype/species/palette-draws.
     */
    public synchronized void evict(Genotype genotype, String speciesId, PaletteDraws paletteDraws) {
        if (genotype != null) {
            String cacheKey = GeneticsNBT.generateCacheKey(genotype, speciesId, paletteDraws);
            evict(cacheKey);
        }
    }
    
    /**
     * Clear the entire cache.
     */
    public synchronized void clear() {
        // Closes every texture regardless of reference count; holders then see isStillValid return
        // false.
        for (CachedTexture cached : cache.values()) {
            cached.closeAndRelease();
        }
        cache.clear();
        validTextures.clear();
        LOGGER.info("Cleared genetics texture cache");
    }
    
    /**
     * Get the current cache size.
     */
    public int getCacheSize() {
        return cache.size();
    }
    
    /**
     * Check if a genotype/species/palette-draws combo is already in cache.
     */
    public boolean isCached(Genotype genotype, String speciesId, PaletteDraws paletteDraws) {
        if (genotype == null) {
            return false;
        }
        String cacheKey = GeneticsNBT.generateCacheKey(genotype, speciesId, paletteDraws);
        return cache.containsKey(cacheKey);
    }
    
    /**
     * Internal wrapper for cached textures with reference counting.
     */
    private static class CachedTexture {
        private final DynamicTexture texture;
        private final ResourceLocation resourceLocation;
        private final String cacheKey;
        private int refCount;
        
        public CachedTexture(DynamicTexture texture, ResourceLocation resourceLocation, String cacheKey) {
            this.texture = texture;
            this.resourceLocation = resourceLocation;
            this.cacheKey = cacheKey;
            this.refCount = 0;
        }
        
        public ResourceLocation getResourceLocation() {
            return resourceLocation;
        }
        
        public String getCacheKey() {
            return cacheKey;
        }
        
        public void addRef() {
            refCount++;
        }
        
        /**
         * Never drops below zero, so extra releases are harmless and the entry becomes evictable
         * at zero.
         */
        public int release() {
            if (refCount > 0) refCount--;
            return refCount;
        }
        
        public int getRefCount() {
            return refCount;
        }
        
        public boolean isInUse() {
            return refCount > 0;
        }
        
        /**
         * Frees the native texture and unregisters its location from the texture manager.
         */
        public void closeAndRelease() {
            texture.close();
            Minecraft.m_91087_().m_91097_().m_118513_(resourceLocation);
        }
    }
}
