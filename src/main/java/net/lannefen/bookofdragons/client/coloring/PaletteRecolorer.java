package net.lannefen.bookofdragons.client.coloring;

import com.mojang.blaze3d.platform.NativeImage;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.world.item.DyeColor;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Core palette recoloring engine for grayscale and single-channel marking textures.
 * 
 * Channel values are mapped to a 6-color palette using exact ranges:
 * [1-3], [50-52], [101-103], [152-154], [204-206], [254-255]
 */
public class PaletteRecolorer {
    /**
     * Palettes are cached by the string form of their location, so two locations that render the
     * same share one entry; failed loads are never cached and are retried on every call.
     */
    private static final Logger LOGGER = LoggerFactory.getLogger("PaletteRecolorer");
    /**
     * Shared by render and reload callers, so it must tolerate concurrent get and put; the cached
     * arrays are returned directly, and a caller that writes into one changes it for every later
     * caller.
     */
    private static final Map<String, int[]> PALETTE_CACHE = new ConcurrentHashMap<>();

    private PaletteRecolorer() {
    }

    /**
     * Clear the palette cache (useful for reloading after palette changes)
     */
    public static void clearCache() {
        PALETTE_CACHE.clear();
        LOGGER.debug("Palette cache cleared");
    }

    /**
     * Load a 1×6 palette PNG and convert to int[6] array (ARGB format).
     * Palette layout is left-to-right, mapping to grayscale brightness [0..255].
     * 
     * @param palettePng ResourceLocation to palette PNG (expects 6×1 RGBA)
     * @return 6-element array of int ARGB values
     */
    public static int[] load1x6Palette(ResourceLocation palettePng) {
        // A cache hit returns the same array instance each time rather than a copy.
        String cacheKey = palettePng.toString();
        int[] cached = PALETTE_CACHE.get(cacheKey);
        if (cached != null) {
            return cached;
        }

        try {
            Optional<Resource> resource = Minecraft.m_91087_()
                    .m_91098_()
                    .m_213713_(palettePng);

            if (resource.isEmpty()) {
                throw new IOException("Palette not found: " + palettePng);
            }

            try (InputStream in = resource.get().m_215507_();
                 NativeImage img = NativeImage.m_85058_(in)) {
                
                // Only exactly 6 wide by 1 high is accepted; any other size is treated like a
                // missing file and yields the fallback palette.
                if (img.m_84982_() != 6 || img.m_85084_() != 1) {
                    throw new IOException("Palette must be 6x1, got " + img.m_84982_() + "x" + img.m_85084_() + " at " + palettePng);
                }
                
                int[] pal = new int[6];
                for (int x = 0; x < 6; x++) {
                    // Pixel x of the strip becomes palette index x, so the leftmost pixel colors
                    // gray 1-3 and the rightmost colors 254-255.
                    pal[x] = img.m_84985_(x, 0);
                }
                PALETTE_CACHE.put(cacheKey, pal);
                LOGGER.debug("Loaded palette: {}", palettePng);
                return pal;
            }
        } catch (IOException e) {
            LOGGER.warn("[Palette1x6] {}", e.getMessage());
            // Return magenta fallback palette
            int[] fallback = {0xFF000000, 0xFFCC00FF, 0xFF9900FF, 0xFF6600FF, 0xFF3300FF, 0xFFFF00FF};
            return fallback;
        }
    }

    /**
     * Recolor a grayscale base NativeImage using a 6-color palette.
     * Maps gray ranges to palette indices; keeps only existing non-transparent pixels.
     * Uses exact range matching (no interpolation).
     * 
     * @param marking Base grayscale marking NativeImage
     * @param palette6 6-color palette (from load1x6Palette)
     * @return New recolored NativeImage (same dimensions)
     */
    public static NativeImage recolorGrayscale(NativeImage marking, int[] palette6) {
        // The index from grayToIndex6 is at most 5, so any array of another length is rejected up
        // front instead of failing partway through the image.
        if (palette6 == null || palette6.length != 6) {
            throw new IllegalArgumentException("palette6 must be int[6]");
        }

        int w = marking.m_84982_();
        int h = marking.m_85084_();
        NativeImage out = new NativeImage(w, h, true);

        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int px = marking.m_84985_(x, y);
                // The top byte is alpha; the low byte, read below, is the same channel that
                // recolorMultiChannel treats as red.
                int srcAlpha = (px >> 24) & 0xFF;

                // Skip fully transparent pixels (background)
                if (srcAlpha == 0) {
                    out.m_84988_(x, y, 0);
                    continue;
                }

                // Get grayscale value (assume r == g == b for single-channel)
                int g = px & 0xFF;

                // Map grayscale to 6-color palette index using exact ranges
                int idx = grayToIndex6(g);
                // Gray values between the bands, including 0, pass through unchanged, so
                // anti-aliased edges keep their original gray.
                if (idx < 0) {
                    // No match—keep original
                    out.m_84988_(x, y, px);
                    continue;
                }

                // Extract palette color and take the lower of both alphas
                int pal = palette6[idx];
                int palAlpha = (pal >> 24) & 0xFF;
                // Min of the two alphas: a source at 128 over a palette entry at 255 stays 128,
                // and a palette entry at 0 erases the pixel whatever the source alpha.
                int outAlpha = Math.min(srcAlpha, palAlpha);
                int rgb = pal & 0x00FFFFFF;
                int outPx = (outAlpha << 24) | rgb;

                out.m_84988_(x, y, outPx);
            }
        }

        return out;
    }

    /**
     * Recolor multi-channel marking (grayscale or pure red/green/blue pixels).
     * Detects which channel is active and applies the appropriate palette.
     * Uses exact range matching (no interpolation).
     * 
     * @param source Source marking NativeImage
     * @param palRed 6-color palette for red channel (null to skip)
     * @param palGreen 6-color palette for green channel (null to skip)
     * @param palBlue 6-color palette for blue channel (null to skip)
     * @param palGray 6-color palette for grayscale (r==g==b) (null to skip)
     * @return New recolored NativeImage
     */
    public static NativeImage recolorMultiChannel(NativeImage source,
                                                   int[] palRed, int[] palGreen, 
                                                   int[] palBlue, int[] palGray) {
        int w = source.m_84982_();
        int h = source.m_85084_();
        NativeImage out = new NativeImage(w, h, true);

        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int px = source.m_84985_(x, y);
                int a = (px >> 24) & 0xFF;
                int b = (px >> 16) & 0xFF;
                int g = (px >> 8) & 0xFF;
                int r = px & 0xFF;

                // Skip fully transparent pixels (background)
                if (a == 0) {
                    out.m_84988_(x, y, 0);
                    continue;
                }

                // Detect which channels are active and select the right palette
                int[] selectedPalette = null;
                int value = 0;

                // Checked first, so a pure gray pixel always uses palGray even when it could also
                // match a single-channel test; black (0,0,0) lands here and, having no band,
                // passes through unchanged.
                if (r == g && g == b) {
                    // Grayscale case
                    selectedPalette = palGray;
                    value = r;
                } else if (r > 0 && g == 0 && b == 0) {
                    // Red channel only
                    selectedPalette = palRed;
                    value = r;
                } else if (g > 0 && r == 0 && b == 0) {
                    // Green channel only
                    selectedPalette = palGreen;
                    value = g;
                } else if (b > 0 && r == 0 && g == 0) {
                    // Blue channel only
                    selectedPalette = palBlue;
                    value = b;
                }

                // Also reached when the pattern matched but its palette argument was null, so
                // passing null leaves that channel's pixels as they are.
                if (selectedPalette == null) {
                    // No matching pattern—keep original
                    out.m_84988_(x, y, px);
                    continue;
                }

                // Map value to 6-color palette index using exact ranges
                int idx = grayToIndex6(value);
                if (idx < 0) {
                    // No match—keep original
                    out.m_84988_(x, y, px);
                    continue;
                }

                // Extract palette color and take the lower of both alphas
                int palColor = selectedPalette[idx];
                int palAlpha = (palColor >> 24) & 0xFF;
                int outAlpha = Math.min(a, palAlpha);
                int rgb = palColor & 0x00FFFFFF;
                int outPx = (outAlpha << 24) | rgb;

                out.m_84988_(x, y, outPx);
            }
        }

        return out;
    }

    /**
     * Convert grayscale value [0..255] to 6-color palette index [0..5].
     * Uses exact range matching:
     * [1-3], [50-52], [101-103], [152-154], [204-206], [254-255]
     */
    private static int grayToIndex6(int g) {
        if (g >= 1 && g <= 3) return 0;
        if (g >= 50 && g <= 52) return 1;
        if (g >= 101 && g <= 103) return 2;
        if (g >= 152 && g <= 154) return 3;
        if (g >= 204 && g <= 206) return 4;
        // The top band is open-ended; g never exceeds 255 because every caller masks with 0xFF.
        if (g >= 254) return 5;
        return -1;                                 // No match
    }

    /**
     * Get the appropriate palette ResourceLocation for a DyeColor.
     * Translates dye color to palette filename.
     * 
     * @param dyeColor The dye color (RED, BLUE, etc)
     * @return ResourceLocation to the palette PNG
     */
    public static ResourceLocation getPaletteForDye(DyeColor dyeColor) {
        // The lowercased dye name forms the file name; for example RED gives palette_red.png.
        String colorName = dyeColor.m_41065_().toLowerCase();  // "red", "blue", etc.
        return ResourceLocation.fromNamespaceAndPath("bookofdragons",
                "textures/coloring/palettes/palette_" + colorName + ".png");
    }
}
