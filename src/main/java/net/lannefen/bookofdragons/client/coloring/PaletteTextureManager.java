package net.lannefen.bookofdragons.client.coloring;

import com.mojang.blaze3d.platform.NativeImage;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Manages dynamic texture generation with palette-based recoloring.
 * Caches recolored textures to avoid regeneration on every frame.
 * Supports alpha-aware compositing for markings over base textures.
 */
public class PaletteTextureManager {
    private static final Logger LOGGER = LoggerFactory.getLogger("PaletteTextureManager");
    private static final Map<String, ResourceLocation> TEXTURE_CACHE = new ConcurrentHashMap<>();
    /**
     * Holds the DynamicTexture for each cache key so clearCache can close them, and shares its
     * keys with TEXTURE_CACHE.
     */
    private static final Map<String, DynamicTexture> DYNAMIC_TEXTURES = new ConcurrentHashMap<>();
    /**
     * A plain static int rather than an atomic, so unique names hold only while textures are
     * created from one thread; it is reset by clearCache, which means ids are reused after a
     * clear.
     */
    private static int textureIdCounter = 0;

    private PaletteTextureManager() {
    }

    /**
     * Get or create a recolored texture from a grayscale base + palette combination.
     * Result is cached for reuse on subsequent frames.
     * 
     * @param baseGrayscale ResourceLocation of the grayscale base texture
     * @param palette ResourceLocation of the palette PNG (6×1 format)
     * @return ResourceLocation to the recolored texture (cached)
     */
    public static ResourceLocation getOrCreateRecoloredTexture(ResourceLocation baseGrayscale,
                                                                 ResourceLocation palette) {
        // The "|" separator keeps different base and palette pairs from joining into the same key.
        String cacheKey = baseGrayscale.toString() + "|" + palette.toString();

        // Check cache first
        ResourceLocation cached = TEXTURE_CACHE.get(cacheKey);
        if (cached != null) {
            return cached;
        }

        // Load base grayscale texture
        NativeImage baseImage = loadTexture(baseGrayscale);
        if (baseImage == null) {
            LOGGER.warn("Failed to load base grayscale texture: {}", baseGrayscale);
            // The failure is not cached, so the load is tried again on every call until it
            // succeeds.
            return baseGrayscale; // Fallback to original
        }

        // Load palette
        int[] palette6 = PaletteRecolorer.load1x6Palette(palette);

        // Recolor
        NativeImage recolored;
        try {
            recolored = PaletteRecolorer.recolorGrayscale(baseImage, palette6);
        } finally {
            // The base image is freed even if recoloring throws; the recolored image is then owned
            // by the DynamicTexture below.
            baseImage.close();  // Free base image memory
        }

        // Convert NativeImage to texture using DynamicTexture
        DynamicTexture dynamicTexture = new DynamicTexture(recolored);
        // A fresh id per new entry keeps a registration from replacing an earlier texture that is
        // still cached under another key.
        String uniqueId = "palette_recolor_" + (textureIdCounter++);
        ResourceLocation textureLocation =
            ResourceLocation.fromNamespaceAndPath("bookofdragons", uniqueId);

        // Register the texture with the texture manager
        Minecraft.m_91087_().m_91097_()
                .m_118495_(textureLocation, dynamicTexture);

        TEXTURE_CACHE.put(cacheKey, textureLocation);
        DYNAMIC_TEXTURES.put(cacheKey, dynamicTexture);

        LOGGER.debug("Created recolored texture: {} from {} with palette {}",
                textureLocation, baseGrayscale, palette);
        return textureLocation;
    }

    /**
     * Get the recolored NativeImage directly without creating a texture.
     * 
     * @param baseGrayscale ResourceLocation of the grayscale base
     * @param palette ResourceLocation of the palette
     * @return NativeImage with colors applied, or null on error
     */
    public static NativeImage getRecoloredImage(ResourceLocation baseGrayscale,
                                                 ResourceLocation palette) {
        // Load base grayscale texture
        NativeImage baseImage = loadTexture(baseGrayscale);
        if (baseImage == null) {
            LOGGER.warn("Failed to load grayscale texture: {}", baseGrayscale);
            return null;
        }

        // Load palette
        int[] palette6 = PaletteRecolorer.load1x6Palette(palette);

        // Recolor
        NativeImage recolored;
        try {
            recolored = PaletteRecolorer.recolorGrayscale(baseImage, palette6);
        } finally {
            baseImage.close();
        }

        return recolored;
    }

    /**
     * Get or create a composited texture from two grayscale markings with separate palettes.
     * Result is cached for reuse.
     * 
     * @param baseGrayscale ResourceLocation of base grayscale marking
     * @param basePalette ResourceLocation of base palette
     * @param overlayGrayscale ResourceLocation of overlay grayscale marking
     * @param overlayPalette ResourceLocation of overlay palette
     * @return ResourceLocation to the composited texture (cached)
     */
    public static ResourceLocation getOrCreateCompositedTexture(
            ResourceLocation baseGrayscale,
            ResourceLocation basePalette,
            ResourceLocation overlayGrayscale,
            ResourceLocation overlayPalette) {
        
        // The key holds all four locations in order, so swapping base and overlay yields a
        // separate texture.
        String cacheKey = baseGrayscale.toString() + "|" + basePalette.toString() 
                        + "|" + overlayGrayscale.toString() + "|" + overlayPalette.toString();

        // Check cache first
        ResourceLocation cached = TEXTURE_CACHE.get(cacheKey);
        if (cached != null) {
            return cached;
        }

        // Load and recolor base marking
        NativeImage baseImage = loadTexture(baseGrayscale);
        if (baseImage == null) {
            LOGGER.warn("Failed to load base texture: {}", baseGrayscale);
            return baseGrayscale; // Fallback
        }

        int[] basePal = PaletteRecolorer.load1x6Palette(basePalette);
        // Here the base image is closed only when recoloring returns normally, without the
        // try/finally used in the single-texture path.
        NativeImage recoloredBase = PaletteRecolorer.recolorGrayscale(baseImage, basePal);
        baseImage.close();

        // Load and recolor overlay marking
        NativeImage overlayImage = loadTexture(overlayGrayscale);
        if (overlayImage == null) {
            LOGGER.warn("Failed to load overlay texture: {}", overlayGrayscale);
            // Return just the base if overlay fails
            DynamicTexture dt = new DynamicTexture(recoloredBase);
            String id = "palette_composite_" + (textureIdCounter++);
            ResourceLocation loc = ResourceLocation.fromNamespaceAndPath("bookofdragons", id);
            Minecraft.m_91087_().m_91097_().m_118495_(loc, dt);
            TEXTURE_CACHE.put(cacheKey, loc);
            DYNAMIC_TEXTURES.put(cacheKey, dt);
            return loc;
        }

        int[] overlayPal = PaletteRecolorer.load1x6Palette(overlayPalette);
        NativeImage recoloredOverlay = PaletteRecolorer.recolorGrayscale(overlayImage, overlayPal);
        overlayImage.close();

        // Composite: overlay alpha-blends over base
        alphaBlendOver(recoloredBase, recoloredOverlay);
        recoloredOverlay.close();

        // Register composited texture
        DynamicTexture dynamicTexture = new DynamicTexture(recoloredBase);
        String uniqueId = "palette_composite_" + (textureIdCounter++);
        ResourceLocation textureLocation =
            ResourceLocation.fromNamespaceAndPath("bookofdragons", uniqueId);

        Minecraft.m_91087_().m_91097_()
                .m_118495_(textureLocation, dynamicTexture);

        TEXTURE_CACHE.put(cacheKey, textureLocation);
        DYNAMIC_TEXTURES.put(cacheKey, dynamicTexture);

        LOGGER.debug("Created composited texture: {} (base: {}, overlay: {})",
                textureLocation, baseGrayscale, overlayGrayscale);
        return textureLocation;
    }

    /**
     * Alpha-aware blend: draw src over dst using alpha values.
     */
    private static void alphaBlendOver(NativeImage dst, NativeImage src) {
        // Only the overlapping area blends; where the sizes differ, base pixels outside the
        // overlay stay as they are.
        int width = Math.min(dst.m_84982_(), src.m_84982_());
        int height = Math.min(dst.m_85084_(), src.m_85084_());

        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int srcColor = src.m_84985_(x, y);
                int dstColor = dst.m_84985_(x, y);

                int srcA = (srcColor >> 24) & 0xFF;
                int srcB = (srcColor >> 16) & 0xFF;
                int srcG = (srcColor >> 8) & 0xFF;
                int srcR = srcColor & 0xFF;

                int dstA = (dstColor >> 24) & 0xFF;
                int dstB = (dstColor >> 16) & 0xFF;
                int dstG = (dstColor >> 8) & 0xFF;
                int dstR = dstColor & 0xFF;

                if (srcA == 0) {
                    continue;  // Skip transparent source pixels
                }

                // A fully opaque source replaces the destination, including its alpha, with no
                // blend arithmetic.
                if (srcA == 255) {
                    // Full opacity: just overwrite
                    dst.m_84988_(x, y, srcColor);
                } else {
                    // Partial opacity: alpha blend
                    float sA = srcA / 255.0f;
                    float dA = dstA / 255.0f;
                    // Porter-Duff "over": for example source alpha 0.5 over destination alpha 0.5
                    // gives 0.5 + 0.5 * 0.5 = 0.75.
                    float oA = sA + dA * (1 - sA);

                    // Guards the division below; srcA is at least 1 here, so oA is at least 1/255
                    // and this branch is not reached.
                    if (oA < 0.001f) {
                        dst.m_84988_(x, y, 0);
                    } else {
                        // Dividing by oA turns the premultiplied sum back into straight color,
                        // since the stored pixels carry straight, not premultiplied, channels.
                        int outR = (int) ((srcR * sA + dstR * dA * (1 - sA)) / oA);
                        int outG = (int) ((srcG * sA + dstG * dA * (1 - sA)) / oA);
                        int outB = (int) ((srcB * sA + dstB * dA * (1 - sA)) / oA);
                        // Truncates rather than rounds, so 0.75 gives 191 rather than 191.25
                        // rounded.
                        int outA = (int) (oA * 255);

                        // Clamp values
                        outR = Math.min(255, Math.max(0, outR));
                        outG = Math.min(255, Math.max(0, outG));
                        outB = Math.min(255, Math.max(0, outB));
                        outA = Math.min(255, Math.max(0, outA));

                        // Repacked in the same order it was unpacked: alpha, then blue, green and
                        // red from high to low byte.
                        int outColor = (outA << 24) | (outB << 16) | (outG << 8) | outR;
                        dst.m_84988_(x, y, outColor);
                    }
                }
            }
        }
    }

    /**
     * Clear all cached textures (useful on resource reloads)
     */
    public static void clearCache() {
        for (Map.Entry<String, DynamicTexture> entry : DYNAMIC_TEXTURES.entrySet()) {
            // Closing frees each texture's memory; the ids stay registered with the game's texture
            // manager, and since the counter restarts they are registered again over the same
            // names.
            entry.getValue().close();
        }
        DYNAMIC_TEXTURES.clear();
        TEXTURE_CACHE.clear();
        // Reset together with the maps so new ids start at 0; the old registrations with those
        // names are replaced when they are registered again.
        textureIdCounter = 0;
        // The palettes are cleared too, so edited palette files are read again on the next
        // request.
        PaletteRecolorer.clearCache();
        LOGGER.debug("Palette texture cache cleared");
    }

    /**
     * Load a texture from resources into NativeImage
     */
    private static NativeImage loadTexture(ResourceLocation location) {
        try {
            Optional<Resource> resource = Minecraft.m_91087_()
                    .m_91098_()
                    .m_213713_(location);

            if (resource.isEmpty()) {
                LOGGER.debug("Texture not found: {}", location);
                return null;
            }

            try (InputStream stream = resource.get().m_215507_()) {
                // The caller owns the returned image and must close it; only the stream is closed
                // here.
                return NativeImage.m_85058_(stream);
            }
        } catch (IOException e) {
            LOGGER.warn("Failed to read texture {}: {}", location, e.getMessage());
            return null;
        }
    }
}
