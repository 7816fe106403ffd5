package net.lannefen.bookofdragons.genetics;

import java.util.HashMap;
import java.util.Map;

import net.lannefen.bookofdragons.genetics.config.SpeciesGeneticsConfig;
import net.minecraft.nbt.CompoundTag;

/**
 * Handles serialization of genotype data to and from NBT (Named Binary Tag)
 * format for Minecraft entity storage.
 *
 * <p>Each allele is stored as a single byte that maps to the Allele's ID.
 * All genetic data is stored as a single ByteArrayTag, where each byte
 * represents one allele ID.</p>
 *
 * <h3>NBT Structure:</h3>
 * <pre>
 * "Species": String  // Species ID
 * "Genotype": ByteArrayTag  // All alleles, one byte per allele
 * </pre>
 *
 * <p>Byte IDs start at 1 and are assigned in the order of the loci and their
 * default alleles; 0 means an unknown allele.</p>
 *
 * @see Genotype
 * @see Locus
 * @see Allele
 */
public class GeneticsNBT {

    // NBT keys
    private static final String KEY_SPECIES = "Species";
    private static final String KEY_GENOTYPE = "Genotype";

    // Allele to byte mapping
    private static final Map<String, Byte> ALLELE_TO_ID = new HashMap<>();
    private static final Map<Byte, String> ID_TO_ALLELE = new HashMap<>();

    static {
        // IDs come from iterating Locus.values() and each locus's default alleles in order.
        // Adding, removing or reordering loci or defaults shifts every later ID and changes how
        // saved genotypes decode.
        byte currentId = 1;

        // Register all allele IDs
        for (Locus locus : Locus.values()) {
            for (Allele allele : locus.getDefaultAlleles()) {
                // A byte holds at most 127 positive IDs; past that the counter wraps negative, and
                // hitting 0 would collide with the "unknown" marker.
                byte allocated = currentId++;
                // An allele ID listed under several loci keeps the last byte assigned to it.
                ALLELE_TO_ID.put(allele.getId(), allocated);
                ID_TO_ALLELE.put(allocated, allele.getId());
            }
        }
    }

    /**
     * Serializes a genotype to NBT format, including palette draws.
     *
     * @param genotype The genotype to serialize
     * @param speciesId The species ID
     * @param paletteDraws The palette draws, or null if none
     * @return A compound Tag containing all genetic data
     */
    public static CompoundTag save(Genotype genotype, String speciesId, PaletteDraws paletteDraws) {
        CompoundTag tag = new CompoundTag();

        // Store species
        tag.m_128359_(KEY_SPECIES, speciesId);

        // Store all alleles as a single ByteArrayTag
        tag.m_128382_(KEY_GENOTYPE, pack(genotype));

        // Store palette draws if present
        if (paletteDraws != null) {
            paletteDraws.saveTo(tag);
        }

        return tag;
    }

    /**
     * Saves without palette draws.
     *
     * @param genotype The genotype to serialize
     * @param speciesId The species ID
     * @return A compound Tag containing genetic data (no palette draws)
     */
    public static CompoundTag save(Genotype genotype, String speciesId) {
        return save(genotype, speciesId, null);
    }

    /**
     * Deserializes a genotype from NBT format.
     *
     * @param tag The compound Tag to read from
     * @param config The species genetics configuration (for the allele count)
     * @return The reconstructed genotype
     * @throws IllegalStateException if the tag is missing required data
     */
    public static Genotype load(CompoundTag tag, SpeciesGeneticsConfig config) {
        if (!tag.m_128441_(KEY_GENOTYPE)) {
            throw new IllegalStateException("NBT missing genotype data");
        }

        var type = tag.m_128435_(KEY_GENOTYPE);

        // Tag type 7 is the ByteArrayTag type in Minecraft NBT; any other type is rejected instead
        // of being converted.
        if (type == 7) { // 7 is ByteArrayTag ID
            return unpack(tag.m_128463_(KEY_GENOTYPE), config);
        }

        throw new IllegalStateException(
                "Unknown Genotype NBT array format, expected ByteArrayTag"
        );
    }

    /**
     * Extracts only the species ID from the NBT without full deserialization.
     *
     * @param tag The compound Tag to read
     * @return The stored species ID
     */
    public static String getSpeciesId(CompoundTag tag) {
        return tag.m_128461_(KEY_SPECIES);
    }

    /**
     * Packs a genotype into a single byte array.
     *
     * @param genotype The genotype to pack
     * @return A byte array with one byte per allele
     */
    public static byte[] pack(Genotype genotype) {
        int alleleCount = genotype.getAlleleCount();
        byte[] packed = new byte[alleleCount];

        for (int i = 0; i < alleleCount; i++) {
            Allele a = genotype.getAllele(i);
            Byte id = ALLELE_TO_ID.get(a.getId());
            // Alleles missing from the default lists are stored as 0 and come back as "b1" on
            // unpack, so they do not survive a round trip.
            packed[i] = (id != null) ? id : 0; // 0 means unknown
        }

        return packed;
    }

    /**
     * Unpacks a byte array into a genotype.
     * Reads at most the config's total allele count; unknown IDs become "b1".
     *
     * @param packed The byte array from NBT
     * @param config The species configuration for the allele count
     * @return The reconstructed genotype
     */
    public static Genotype unpack(byte[] packed, SpeciesGeneticsConfig config) {
        int totalAlleles = config.getTotalAlleleCount();
        Genotype.Builder builder = Genotype.builder();

        // Reads two bytes per pair and stops at the config's allele count, so extra bytes are
        // dropped. A shorter array just gives fewer pairs; it is not padded.
        for (int i = 0; i < packed.length && i < totalAlleles; i += 2) {
            byte id1 = packed[i];
            // A missing second byte reads as 0, which decodes to "b1".
            byte id2 = (i + 1 < packed.length) ? packed[i + 1] : 0;

            String s1 = ID_TO_ALLELE.getOrDefault(id1, "b1");
            String s2 = ID_TO_ALLELE.getOrDefault(id2, "b1");

            builder.addPair(s1, s2);
        }

        return builder.build();
    }

    /**
     * Gets the total byte size required for the genotype data.
     * Each allele is stored as one byte.
     *
     * @param config The species configuration
     * @return The byte size (one byte per allele)
     */
    public static int calculateByteSize(SpeciesGeneticsConfig config) {
        return config.getTotalAlleleCount();
    }

    /**
     * Creates a compact string representation suitable for keys or logging,
     * including a hash of the palette draws if present.
     *
     * @param genotype The genotype to encode
     * @param speciesId The species ID
     * @param paletteDraws The palette draws, or null
     * @return A compact string that identifies this genotype + palettes
     */
    public static String generateCacheKey(Genotype genotype, String speciesId, PaletteDraws paletteDraws) {
        byte[] packed = pack(genotype);
        StringBuilder sb = new StringBuilder(speciesId);
        sb.append("_");
        for (byte b : packed) {
            sb.append(String.format("%02x", b & 0xFF));
        }
        // Append palette draws hash to differentiate dragons with same genotype
        // but different palettes
        if (paletteDraws != null && !paletteDraws.isEmpty()) {
            String pdString = paletteDraws.toCacheString();
            // Math.abs of Integer.MIN_VALUE stays negative, so toHexString then gives an
            // eight-digit two's-complement form; the key still stays deterministic.
            sb.append("_pd").append(Integer.toHexString(Math.abs(pdString.hashCode())));
        }
        return sb.toString();
    }
}
