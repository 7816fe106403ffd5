/*
 * Builds one dragon texture from a genotype by walking the genetics layers in render order and
 * alpha-blending each layer's image onto an accumulator image. A layer image is either a native
 * texture loaded as is, or a grayscale mask whose gray, red, green and blue areas are each
 * recoloured with a palette chosen for the layer's colour locus. A per-call map counts how many
 * colour units of each locus have been used, so successive channels, expressions and layers step
 * through that locus's pair indices in strides of three. The saddle overlay is blended last, and
 * null is returned when no layer could be composited.
 */
package net.lannefen.bookofdragons.client.genetics;

import com.mojang.blaze3d.platform.NativeImage;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import net.lannefen.bookofdragons.client.coloring.PaletteRecolorer;
import net.lannefen.bookofdragons.genetics.GeneticsLayer;
import net.lannefen.bookofdragons.genetics.Genotype;
import net.lannefen.bookofdragons.genetics.Locus;
import net.lannefen.bookofdragons.genetics.PaletteDraws;
import net.lannefen.bookofdragons.genetics.config.SpeciesGeneticsConfig;
import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;

import org.jetbrains.annotations.Nullable;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Composites genetics layers into a single texture.
 *
 * <p>Layers are either grayscale textures recoloured through palettes or native textures.</p>
 */
public class GeneticsTextureCompositor {
    
    private static final Logger LOGGER = LoggerFactory.getLogger("GeneticsCompositor");
    
    /**
     * Decides which layers render and which textures and palettes each one uses; the second
     * constructor lets a caller supply its own resolver.
     */
    private final PaletteLayerResolver layerResolver;
    
    public GeneticsTextureCompositor() {
        this.layerResolver = new PaletteLayerResolver();
    }
    
    public GeneticsTextureCompositor(PaletteLayerResolver layerResolver) {
        this.layerResolver = layerResolver;
    }
    
    /**
     * Compose full texture for a genotype.
     *
     * @param genotype     Genotype to render
     * @param config       Species genetics configuration
     * @param speciesId    Species identifier
     * @param saddleOverlay Optional saddle overlay
     * @param paletteDraws Palette draws used for palette selection
     * @return Composited NativeImage, or null if composition failed
     */
    public NativeImage compose(Genotype genotype, SpeciesGeneticsConfig config,
                               String speciesId, @Nullable ResourceLocation saddleOverlay,
                               PaletteDraws paletteDraws) {
        // Stays null until the first layer image arrives, so the output size is taken from that
        // first successful layer rather than from the config.
        NativeImage result = null;
        // Counts only layers actually blended into the result; zero means compose returns null.
        int layersComposited = 0;

        // Track how many colour units of each colour locus have been consumed across layers
        Map<Locus, Integer> consumedColorUnits = new HashMap<>();
        
        // Later layers in this order are drawn over earlier ones.
        for (GeneticsLayer layer : GeneticsLayer.getLayersInRenderOrder()) {
            if (!layerResolver.shouldRenderLayer(layer, config)) {
                LOGGER.debug("Skipping layer: {}", layer.name());
                continue;
            }
            
            NativeImage layerImage = null;
            
            // A non-null structure locus makes the config decide how many expressions to draw and
            // how many colour channels to reserve; without one there is exactly one expression and
            // one channel.
            Locus structLocus = layer.getStructureLocus();
            
            // Structural layers may render several expressions and reserve several colour channels
            int structCount = 1;
            int reservedChannels = 1;
            if (structLocus != null) {
                structCount = config.getExpressionCount(structLocus);
                reservedChannels = config.getMultiChannelCount(structLocus);
            }
            
            // The grayscale path passes sIdx to pick each expression's source, while the native
            // lookup receives no expression index.
            int expressionCount = structCount;
            for (int sIdx = 0; sIdx < expressionCount; sIdx++) {
                // Pair offset lookup for structural layers; the value is not used further
                if (structLocus != null) {
                    config.getPairIndexOffset(structLocus);
                }
                String debugInfo;
                
                if (layer.usesNativeTexture()) {
                    // Native texture
                    ResourceLocation nativeTexturePath = layerResolver.getNativeTexture(layer, genotype, config, speciesId, paletteDraws);
                    debugInfo = "native: " + nativeTexturePath;
                    try {
                        // A missing resource or an IOException comes back as null and is skipped
                        // by the null check further down; only other exceptions reach this catch.
                        layerImage = loadNativeImage(nativeTexturePath);
                    } catch (Exception e) {
                        LOGGER.debug("Failed to load native texture: {} - {}", nativeTexturePath, e.getMessage());
                        continue;
                    }
                } else {
                    // Grayscale texture + Palette recolor; sIdx selects the expression's grayscale source
                    ResourceLocation grayscalePath = layerResolver.getGrayscaleTexture(layer, genotype, config, speciesId, sIdx, paletteDraws);
                    
                    NativeImage sourceImage = null;
                    try {
                        // As with native textures, a missing grayscale resource yields null rather
                        // than an exception.
                        sourceImage = loadNativeImage(grayscalePath);
                    } catch (Exception e) {
                        LOGGER.warn("Failed to load grayscale texture: {}", grayscalePath);
                        continue;
                    }
                    
                    // Skipping here happens before any palette is resolved, so a missing grayscale
                    // source consumes no colour units and later channels keep their pair indices.
                    if (sourceImage == null) {
                        continue;
                    }

                    // Scan image to detect which channels are present (Gray, Red, Green, Blue)
                    boolean[] channels = detectActiveChannels(sourceImage);

                    // Resolve palettes for all channels
                    PaletteLayerResolver.PaletteBlendResult resGray = null;
                    PaletteLayerResolver.PaletteBlendResult resRed = null;
                    PaletteLayerResolver.PaletteBlendResult resGreen = null;
                    PaletteLayerResolver.PaletteBlendResult resBlue = null;

                    // Accumulate detailed debug info
                    StringBuilder debugBuilder = new StringBuilder();
                    debugBuilder.append("grayscale: ").append(grayscalePath);
                    
                    // Base pair index of the colour locus
                    Locus colorLocus = layer.getColorLocus();
                    // First pair index of the colour locus; consumeAndResolve adds three per unit
                    // already consumed.
                    int colorBaseStart = config.getPairIndexOffset(colorLocus);
                    
                    // Channels are resolved in the fixed order gray, red, green, blue, which
                    // decides which form each receives. Example: nothing consumed yet and an image
                    // with gray and red areas gives gray form 0 at pair base+0 and red form 1 at
                    // pair base+3.
                    if (channels[0]) {
                         resGray = consumeAndResolve(layer, genotype, config, speciesId,
                                 colorLocus, colorBaseStart, consumedColorUnits, "Gray", debugBuilder, paletteDraws);
                    }
                    if (channels[1]) {
                        resRed = consumeAndResolve(layer, genotype, config, speciesId,
                                colorLocus, colorBaseStart, consumedColorUnits, "Red", debugBuilder, paletteDraws);
                    }
                    if (channels[2]) {
                        resGreen = consumeAndResolve(layer, genotype, config, speciesId,
                                colorLocus, colorBaseStart, consumedColorUnits, "Green", debugBuilder, paletteDraws);
                    }
                    if (channels[3]) {
                        resBlue = consumeAndResolve(layer, genotype, config, speciesId,
                                colorLocus, colorBaseStart, consumedColorUnits, "Blue", debugBuilder, paletteDraws);
                    }

                    // Consume any pairs reserved for missing channels (Multi-channel gap)
                    if (structLocus != null) {
                        // Keeps later expressions aligned to the reserved block. Example: 3
                        // reserved channels and an image with only red and green gives
                        // amountToSkip 1; a negative result (more channels found than reserved)
                        // skips nothing.
                        int usedResults = countTrue(channels);
                        int amountToSkip = reservedChannels - usedResults;
                        if (amountToSkip > 0) {
                            // Skipped channels still count against the colour locus
                            int current = consumedColorUnits.getOrDefault(colorLocus, 0);
                            // The map lives for the whole compose call, so layers sharing a colour
                            // locus continue from where earlier layers stopped.
                            consumedColorUnits.put(colorLocus, current + amountToSkip);
                            
                            debugBuilder.append(" [Skipped ").append(amountToSkip).append(" unused channels]");
                        }
                    }

                    // Load palette data from results
                    int[] palGray = loadPaletteFromBlend(resGray);
                    // A channel absent from the image has a null blend result and so passes a null
                    // palette.
                    int[] palRed = loadPaletteFromBlend(resRed);
                    int[] palGreen = loadPaletteFromBlend(resGreen);
                    int[] palBlue = loadPaletteFromBlend(resBlue);
                    
                    // Apply Multi-Channel or Single Recolor
                    layerImage = PaletteRecolorer.recolorMultiChannel(
                            sourceImage,
                            palRed, palGreen, palBlue, palGray
                    );
                    // Only the recoloured copy is kept, so the grayscale source is closed here.
                    sourceImage.close();
                    
                    debugInfo = debugBuilder.toString();
                }
                
                if (layerImage != null) {
                    if (result == null) {
                        // Later layers of a different size are blended only over the area both
                        // images share.
                        result = new NativeImage(
                                layerImage.m_84982_(),
                                layerImage.m_85084_(),
                                true
                        );
                        // Starting fully transparent means pixels no layer covers stay transparent
                        // in the output.
                        clearToTransparent(result);
                        LOGGER.trace("Initialized result texture for {} with size {}x{}",
                                speciesId, layerImage.m_84982_(), layerImage.m_85084_());
                    }

                    alphaBlendOver(result, layerImage);
                    // Each layer image is closed once blended; the accumulator is the only image
                    // that outlives the loop.
                    layerImage.close();
                    layersComposited++;

                    LOGGER.trace("Composited layer: {} Expr#{} ({})",
                            layer.name(), sIdx, debugInfo);
                }
            }
        }
        
        // Null tells the cache to use its fallback texture instead.
        if (layersComposited == 0) {
            LOGGER.warn("No layers composited for {} genotype {}", speciesId, genotype.toString());
            if (result != null) {
                result.close();
            }
            return null;
        }
        
        // Apply saddle overlay
        if (saddleOverlay != null && result != null) {
            // The saddle goes through the same loader; if it is missing, the result is returned
            // without it.
            NativeImage saddleImage = loadNativeImage(saddleOverlay);
            if (saddleImage != null) {
                alphaBlendOver(result, saddleImage);
                saddleImage.close();
                LOGGER.trace("Composited saddle overlay: {}", saddleOverlay);
            }
        }
        
        // Export for debugging when the debug utility class is present
        try {
            // Looked up by name so composition works whether or not the debug class is on the
            // classpath; its absence is silently ignored, other failures are logged.
            Class<?> debugClass = Class.forName("net.lannefen.bookofdragons.util.GeneticsDebugUtils");
            Method exportMethod = debugClass.getMethod("exportTexture", NativeImage.class, String.class, Genotype.class);
            exportMethod.invoke(null, result, speciesId, genotype);
        } catch (ClassNotFoundException e) {
            // Debug class not present
        } catch (Exception e) {
            LOGGER.error("Production build detected: {}", e.getMessage());
        }
        
        LOGGER.info("[GeneticsCompositor] Finished composing {} texture: {} layers rendered",
                speciesId, layersComposited);
        
        return result;
    }

    /**
     * Number of detected channels, compared against the reserved channel count.
     */
    private int countTrue(boolean[] bools) {
        int c = 0;
        for (boolean b : bools) if (b) c++;
        return c;
    }

    private PaletteLayerResolver.PaletteBlendResult consumeAndResolve(
            GeneticsLayer layer, Genotype genotype, SpeciesGeneticsConfig config,
            String speciesId, Locus colorLocus, int colorBaseStart,
            Map<Locus, Integer> consumedMap,
            String channelName, StringBuilder debugBuilder,
            PaletteDraws paletteDraws) {
        
        // Units already consumed for this locus become the form index. Example: base 6 with 2
        // units consumed gives pair index 6 + 2*3 = 12.
        int formIndex = consumedMap.getOrDefault(colorLocus, 0);
        int actualPairIndex = colorBaseStart + (formIndex * 3);
        
        PaletteLayerResolver.PaletteBlendResult result =
                layerResolver.getPaletteBlend(layer, genotype, config, speciesId, actualPairIndex, formIndex, paletteDraws);
        
        if (result == null) {
            debugBuilder.append("\n  [").append(channelName).append("]: MISSING");
            // The counter advances even when no palette is found, so a missing palette does not
            // shift later channels onto its form.
            consumedMap.put(colorLocus, formIndex + 1);
            return null;
        }
        
        if (result.isSinglePalette) {
            // Only debug text; the palette choice itself is already fixed in the result.
            debugBuilder.append("\n  [").append(channelName).append("]: ").append(result.palette1.m_135815_());
        } else {
            debugBuilder.append("\n  [").append(channelName).append("]: Blend ").append(result.percent1).append("% (")
             .append(result.palette1.m_135815_()).append(" + ").append(result.palette2.m_135815_()).append(")");
        }
        
        consumedMap.put(colorLocus, formIndex + 1);
        return result;
    }

    /**
     * A single palette is loaded directly; a blend loads both palettes and mixes them with
     * percent1 turned into a 0..1 share for the first.
     */
    private int[] loadPaletteFromBlend(PaletteLayerResolver.PaletteBlendResult result) {
        if (result == null) return null;
        
        if (result.isSinglePalette) {
            return PaletteRecolorer.load1x6Palette(result.palette1);
        } else {
            int[] p1 = PaletteRecolorer.load1x6Palette(result.palette1);
            int[] p2 = PaletteRecolorer.load1x6Palette(result.palette2);
            return blendPalettes(p1, p2, result.percent1 / 100.0f);
        }
    }

    /**
     * Mixes two six-entry palettes entry by entry, with ratio the share of the dominant palette.
     * Example: ratio 0.75 and a recessive alpha of 255 give effAlpha 0.25, so red 200 over
     * recessive red 40 becomes 40*0.25 + 200*0.75 = 160, and alpha is max(a1, 63).
     */
    private int[] blendPalettes(int[] p1, int[] p2, float ratio) {
        int[] result = new int[6];
        float recessiveOpacity = 1.0f - ratio;
        
        for (int i = 0; i < 6; i++) {
            int c1 = p1[i]; // Dominant
            int c2 = p2[i]; // Recessive
            
            // Pixels are packed with alpha in the top byte, then blue, green, and red in the
            // lowest byte; the result is repacked in the same order.
            int a1 = (c1 >> 24) & 0xFF;
            int b1 = (c1 >> 16) & 0xFF;
            int g1 = (c1 >> 8) & 0xFF;
            int r1 = c1 & 0xFF;
            
            int a2 = (c2 >> 24) & 0xFF;
            int b2 = (c2 >> 16) & 0xFF;
            int g2 = (c2 >> 8) & 0xFF;
            int r2 = c2 & 0xFF;
            
            // Recessive alpha is modulated by the recessive ratio
            float effAlpha = (a2 / 255.0f) * recessiveOpacity;
            
            // Casting to int truncates, so blended components round down.
            int outR = (int) (r2 * effAlpha + r1 * (1.0f - effAlpha));
            int outG = (int) (g2 * effAlpha + g1 * (1.0f - effAlpha));
            int outB = (int) (b2 * effAlpha + b1 * (1.0f - effAlpha));
            
            // Output alpha is the max of the dominant alpha and the scaled recessive alpha
            int outA = Math.max(a1, (int) (a2 * recessiveOpacity));
            
            result[i] = (outA << 24) | (outB << 16) | (outG << 8) | outR;
        }
        return result;
    }
    
    /**
     * Writes zero, meaning every component including alpha is 0, to every pixel.
     */
    private void clearToTransparent(NativeImage image) {
        for (int y = 0; y < image.m_85084_(); y++) {
            for (int x = 0; x < image.m_84982_(); x++) {
                image.m_84988_(x, y, 0x00000000);
            }
        }
    }
    
    /**
     * Source-over blending on non-premultiplied colours, limited to the overlap of both images,
     * writing into dst in place.
     */
    private void alphaBlendOver(NativeImage dst, NativeImage src) {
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
                
                // A fully transparent source pixel leaves dst untouched and a fully opaque one
                // replaces it outright, avoiding the float math for both common cases.
                if (srcA == 0) continue;
                
                if (srcA == 255) {
                    dst.m_84988_(x, y, srcColor);
                    continue;
                }
                
                float sA = srcA / 255.0f;
                float dA = dstA / 255.0f;
                // Combined coverage. Example: source alpha 128 (about 0.502) over opaque dst gives
                // oA = 0.502 + 1.0*0.498 = 1.0, so each colour is an even mix of source and
                // destination.
                float oA = sA + dA * (1.0f - sA);
                
                if (oA < 0.001f) {
                    dst.m_84988_(x, y, 0x00000000);
                    continue;
                }
                
                int outR = (int) ((srcR * sA + dstR * dA * (1.0f - sA)) / oA);
                int outG = (int) ((srcG * sA + dstG * dA * (1.0f - sA)) / oA);
                int outB = (int) ((srcB * sA + dstB * dA * (1.0f - sA)) / oA);
                int outA = (int) (oA * 255);
                
                // Clamping keeps float rounding from pushing a component outside 0..255 before it
                // is packed back into a byte.
                outR = Math.min(255, Math.max(0, outR));
                outG = Math.min(255, Math.max(0, outG));
                outB = Math.min(255, Math.max(0, outB));
                outA = Math.min(255, Math.max(0, outA));
                
                int outColor = (outA << 24) | (outB << 16) | (outG << 8) | outR;
                dst.m_84988_(x, y, outColor);
            }
        }
    }
    
    /**
     * Reads the resource through the client's resource manager; an absent resource or an
     * IOException returns null, the stream is closed by try-with-resources, and any other
     * exception propagates to the caller.
     */
    private NativeImage loadNativeImage(ResourceLocation texturePath) {
        try {
            Optional<Resource> resource = Minecraft.m_91087_()
                    .m_91098_()
                    .m_213713_(texturePath);
            
            if (resource.isEmpty()) {
                LOGGER.debug("Native texture not found: {}", texturePath);
                return null;
            }
            
            try (InputStream in = resource.get().m_215507_()) {
                return NativeImage.m_85058_(in);
            }
        } catch (IOException e) {
            LOGGER.debug("Failed to load native texture: {} - {}", texturePath, e.getMessage());
            return null;
        }
    }
    
    /**
     * Classifies each non-transparent pixel: equal red, green and blue (including black and white)
     * counts as gray, a pixel with only one non-zero colour component counts as that channel, and
     * mixed colours count as none. Example: (120, 0, 0) marks red, (0, 0, 0) marks gray.
     */
    private boolean[] detectActiveChannels(NativeImage image) {
        boolean[] channels = new boolean[4]; // 0:Gray, 1:Red, 2:Green, 3:Blue
        int w = image.m_84982_();
        int h = image.m_85084_();
        
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int px = image.m_84985_(x, y);
                int a = (px >> 24) & 0xFF;
                if (a == 0) continue; // Ignore transparent pixels

                int r = px & 0xFF;
                int g = (px >> 8) & 0xFF;
                int b = (px >> 16) & 0xFF;

                if (r == g && g == b) {
                    channels[0] = true; // Gray (or Black/White based)
                } else if (r > 0 && g == 0 && b == 0) {
                    channels[1] = true; // Red
                } else if (g > 0 && r == 0 && b == 0) {
                    channels[2] = true; // Green
                } else if (b > 0 && r == 0 && g == 0) {
                    channels[3] = true; // Blue
                }
                // Mixed colours match no channel
                
                // End check if all found
                if (channels[0] && channels[1] && channels[2] && channels[3]) {
                    // Once all four channels are seen, scanning the rest of the image cannot
                    // change the result.
                    return channels;
                }
            }
        }
        return channels;
    }
}
