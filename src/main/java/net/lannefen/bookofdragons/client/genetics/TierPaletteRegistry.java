package net.lannefen.bookofdragons.client.genetics;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Client-side registry: automatically scans and counts available palettes
 * per tier for each species.
 *
 * The number of available palettes is detected from the resource pack files.
 *
 * IMPORTANT: This class is CLIENT-ONLY.
 */
public class TierPaletteRegistry {

    private static final Logger LOGGER = LoggerFactory.getLogger("TierPaletteRegistry");

    /**
     * Keys are "species:folder:tier". The map is a plain HashMap shared by all callers, and
     * clear() empties it together with the grayscale cache.
     */
    private static final Map<String, Integer> tierPaletteCounts = new HashMap<>();

    private static final String BASE_PATH = "textures/entity/dragon/genetics/";

    /**
     * These tier names become directory names under each species' palettes folder.
     */
    private static final List<String> TIERS = List.of("common", "uncommon", "rare", "veryrare");

    /**
     * Scans the palette directories for a species and counts available palettes per tier.
     *
     * @param speciesId The species ID (e.g., "silver_black_dragon")
     */
    public static void scanPalettes(String speciesId) {
        for (String tier : TIERS) {
            scanPalettes(speciesId, tier, "base");
            scanPalettes(speciesId, tier, "marking");
            scanPalettes(speciesId, tier, "eye");
            scanPalettes(speciesId, tier, "underbelly");
        }
    }

    private static void scanPalettes(String speciesId, String tier, String folder) {
        int count = countPalettesInTier(speciesId, tier, folder);
        String key = speciesId + ":" + folder + ":" + tier;
        // An existing count is overwritten, so calling scanPalettes again refreshes the cache
        // after resources change.
        tierPaletteCounts.put(key, count);
        if (count > 0) {
            LOGGER.info("Species {}, folder {}, tier {}: {} palettes found", speciesId, folder, tier, count);
        }
    }

    private static int countPalettesInTier(String speciesId, String tier, String prefix) {
        int count = 0;
        // Files must be numbered contiguously from 1: scanning stops at the first gap, so with _1,
        // _2 and _4 present the count is 2. At most 100 are counted.
        for (int i = 1; i <= 100; i++) {
            ResourceLocation paletteLocation = ResourceLocation.fromNamespaceAndPath(
                "bookofdragons",
                BASE_PATH + speciesId + "/palettes/" + tier + "/" + prefix + "_" + i + ".png"
            );
            try {
                Optional<Resource> resource = Minecraft.m_91087_().m_91098_()
                    .m_213713_(paletteLocation);
                if (resource.isPresent()) {
                    count = i;
                } else {
                    break;
                }
            } catch (Exception e) {
                break;
            }
        }
        return count;
    }

    /**
     * Returns the number of palettes for a species + folder + tier.
     * Performs an on-demand scan when the key is absent from the cache.
     * If the palette directory doesn't exist, returns 0.
     */
    public static int getPaletteCount(String speciesId, String tier, String folder) {
        String key = speciesId + ":" + folder + ":" + tier;
        if (!tierPaletteCounts.containsKey(key)) {
            int count = countPalettesInTier(speciesId, tier, folder);
            tierPaletteCounts.put(key, count);
            if (count > 0) {                
                LOGGER.debug("On-demand scan: species {}, folder {}, tier {} → {} palettes", speciesId, folder, tier, count);
            }
        }
        // Zero counts are cached too, so a missing directory is probed once, not on every call.
        return tierPaletteCounts.get(key);
    }

    /**
     * Maps an allele number to the correct palette number, handling cases
     * where the allele count exceeds the palette count by distributing
     * evenly.
     *
     * @param alleleNumber           The allele number (1–totalAlleles)
     * @param speciesId              The species ID
     * @param tier                   The rarity tier
     * @param folder                 The palette file prefix
     * @param totalGenotypeAlleles   Total number of allele positions (from genotype)
     * @return The correct palette number (1–availablePalettes)
     *
     * Examples with 9 alleles and different palette counts:
     *   9 palettes:  maps 1:1          (1→1, 2→2, ... 9→9)
     *   5 palettes:  2+2+2+2+1 groups  (1-2→1, 3-4→2, 5-6→3, 7-8→4, 9→5)
     *   2 palettes:  5+4 groups        (1-5→1, 6-9→2)
     *   1 palette:   all map to 1
     *   0 palettes:  all map to 1 (fallback)
     */
    public static int mapAlleleToPalette(int alleleNumber,
                                          String speciesId,
                                          String tier,
                                          String folder,
                                          int totalGenotypeAlleles) {
        int available = getPaletteCount(speciesId, tier, folder);
        // Cap palettes to genotype size
        if (available > totalGenotypeAlleles) available = totalGenotypeAlleles;
        if (available <= 0) {
            LOGGER.warn("No palettes found for species {} tier {}, defaulting to palette_1", speciesId, tier);
            return 1; // Fallback to palette_1
        }

        // Normalizing the allele number
        alleleNumber = Math.max(1, Math.min(totalGenotypeAlleles, alleleNumber));

        if (available == totalGenotypeAlleles) {
            return alleleNumber; // Direct mapping (1:1)
        }

        // The first extraSlots palettes each take one more allele. With 9 alleles and 5 palettes:
        // base 1, extra 4, threshold 8, so alleles 1-8 fall in pairs onto palettes 1-4 and allele
        // 9 goes to palette 5.
        int basePerPalette = totalGenotypeAlleles / available;
        int extraSlots = totalGenotypeAlleles % available;
        int threshold = extraSlots * (basePerPalette + 1);

        if (alleleNumber <= threshold) {
            return (alleleNumber - 1) / (basePerPalette + 1) + 1;
        } else {
            // Past the threshold, groups have basePerPalette alleles, offset by the extraSlots
            // larger groups already used. Example: allele 9 gives 4 + (9 - 8 - 1) / 1 + 1 = 5.
            return extraSlots + (alleleNumber - threshold - 1) / basePerPalette + 1;
        }
    }

    /**
     * Maps an allele number to the correct palette (default folder "palettes").
     */
    public static int mapAlleleToPalette(int alleleNumber,
                                          String speciesId,
                                          String tier,
                                          int totalGenotypeAlleles) {
        // The default folder "palettes" is not among the folder names that scanPalettes(String)
        // fills, so its count comes from the on-demand scan.
        return mapAlleleToPalette(alleleNumber, speciesId, tier, "palettes", totalGenotypeAlleles);
    }

    /** Spreads the numbers 1..total evenly over the available slots. */
    private static int distribute(int number, int available, int total) {
        if (available <= 0) return 1;
        number = Math.max(1, Math.min(total, number));
        if (available == total) return number;

        int basePerSlot = total / available;
        int extraSlots = total % available;
        int threshold = extraSlots * (basePerSlot + 1);

        if (number <= threshold) {
            return (number - 1) / (basePerSlot + 1) + 1;
        } else {
            return extraSlots + (number - threshold - 1) / basePerSlot + 1;
        }
    }

    /** Clears the cached palette and grayscale counts. */
    public static void clear() {
        tierPaletteCounts.clear();
        grayscaleCounts.clear();
    }

    // ================================================================
    // Grayscale (C1) Variant Scanning
    // ================================================================

    /** Cache for grayscale variant counts. Key = "species:prefix:locusChar" */
    private static final Map<String, Integer> grayscaleCounts = new HashMap<>();

        /**
         * locusChar takes no part in the path, so different loci that share a prefix scan the same
         * files; it only separates the cache keys.
         */
        private static int countGrayscaleVariants(String speciesId, String prefix, char locusChar) {
            int count = 0;
            // As with palettes, numbering must run from _1 without gaps, and at most 100 variants
            // are counted.
            for (int i = 1; i <= 100; i++) {
                ResourceLocation texLocation = ResourceLocation.fromNamespaceAndPath(
                        "bookofdragons",
                        BASE_PATH + speciesId + "/grayscale/" + prefix + "_" + i + ".png"
                );
                try {
                    Optional<Resource> resource = Minecraft.m_91087_().m_91098_()
                            .m_213713_(texLocation);
                    if (resource.isPresent()) {
                        count = i;
                    } else {
                        break;
                    }
                } catch (Exception e) {
                    break;
                }
            }

            return count;
        }

    /**
     * Returns the number of grayscale variant textures available for a
     * given species + prefix + locus. Performs an on-demand scan if necessary.
     */
    public static int getGrayscaleCount(String speciesId, String prefix, char locusChar) {
        String key = speciesId + ":" + prefix + ":" + locusChar;
        if (!grayscaleCounts.containsKey(key)) {
            int count = countGrayscaleVariants(speciesId, prefix, locusChar);
            grayscaleCounts.put(key, count);
            // Unlike the palette scan, this logs even when the count is zero.
            LOGGER.debug("On-demand grayscale scan: species {}, prefix {}, locus {} → {} variants", speciesId, prefix, locusChar, count);
        }
        return grayscaleCounts.get(key);
    }

    /**
     * Maps an allele number to the correct grayscale variant number.
     *
     * @param alleleNumber      The allele number (1–totalAlleles)
     * @param speciesId         The species ID
     * @param prefix            The grayscale texture prefix
     * @param locusChar         The genetic locus character
     * @param totalAlleles      Total number of alleles for this locus
     * @return The correct grayscale variant number (1–availableVariants)
     *
     * Examples with 4 alleles:
     *   1 variant:  every allele → _1
     *   2 variants: alleles 1-2 → _1, alleles 3-4 → _2
     *   3 variants: 1-2→_1, 3→_2, 4→_3
     *   4 variants: each allele → its own variant
     *
     * Examples with 6 alleles:
     *   3 variants: 1-2→_1, 3-4→_2, 5-6→_3
     */
    public static int mapAlleleToGrayscale(int alleleNumber,
                                            String speciesId,
                                            String prefix,
                                            char locusChar,
                                            int totalAlleles) {
        int available = getGrayscaleCount(speciesId, prefix, locusChar);

        // Cap variants to allele count
        if (available > totalAlleles) available = totalAlleles;

        if (available <= 0) {
            LOGGER.warn("No grayscale variants found for species {} prefix {} locus {}, defaulting to 1", speciesId, prefix, locusChar);
            return 1;
        }

        return distribute(alleleNumber, available, totalAlleles);
    }
}
