package net.lannefen.bookofdragons.genetics;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

/**
 * Immutable genotype container for a dragon's genetic data.
 *
 * A genotype stores diploid allele pairs for each genetic locus.
 * This is the source of truth for genetic identity and inheritance.
 *
 * - Evenly-spaced allele pairs (indices 0, 2, 4, 6...)
 * - Immutable collection prevents accidental modification
 */
public final class Genotype {

    private final List<Allele> alleles;

    /**
     * Creates a genotype from an allele list.
     * Use the Builder for validation.
     */
    private Genotype(List<Allele> alleles) {
        // Copied before wrapping so later changes to the builder's list cannot reach this
        // genotype.
        this.alleles = Collections.unmodifiableList(new ArrayList<>(alleles));
    }

    /**
     * Gets the total number of alleles stored (2 per locus).
     */
    public int getAlleleCount() {
        return alleles.size();
    }

    /**
     * Gets an allele at a specific index.
     *
     * @param index Zero-based allele index
     * @return The allele at that index
     */
    public Allele getAllele(int index) {
        return alleles.get(index);
    }

    /**
     * Gets the FIRST allele from an allele pair (even-spaced indices: 0, 2, 4, 6...)
     *
     * @param pairIndex Zero-based pair index
     * @return The first allele (index pairIndex*2)
     */
    public Allele getAllele1(int pairIndex) {
        // Pair p lives at indices 2p and 2p+1; e.g. pair 3 is alleles 6 and 7.
        return alleles.get(pairIndex * 2);
    }

    /**
     * Gets the SECOND allele from an allele pair (odd-spaced indices: 1, 3, 5, 7...)
     *
     * @param pairIndex Zero-based pair index
     * @return The second allele (index pairIndex*2+1)
     */
    public Allele getAllele2(int pairIndex) {
        return alleles.get(pairIndex * 2 + 1);
    }

    /**
     * Safe accessor for allele1 with bounds checking.
     * Returns the provided default allele if the index is past the end.
     *
     * @param pairIndex Zero-based pair index
     * @param defaultAllele Allele to return if index is out of bounds
     * @return The allele at pairIndex*2, or defaultAllele if out of bounds
     */
    public Allele getAllele1Safe(int pairIndex, Allele defaultAllele) {
        int idx = pairIndex * 2;
        // Only the upper bound is checked; a negative pair index still throws.
        return idx < alleles.size() ? alleles.get(idx) : defaultAllele;
    }

    /**
     * Safe accessor for allele2 with bounds checking.
     * Returns the provided default allele if the index is past the end.
     *
     * @param pairIndex Zero-based pair index
     * @param defaultAllele Allele to return if index is out of bounds
     * @return The allele at pairIndex*2+1, or defaultAllele if out of bounds
     */
    public Allele getAllele2Safe(int pairIndex, Allele defaultAllele) {
        int idx = pairIndex * 2 + 1;
        return idx < alleles.size() ? alleles.get(idx) : defaultAllele;
    }

    /**
     * Gets the number of allele pairs (loci) in this genotype.
     */
    public int getPairCount() {
        // The builder rejects odd counts, so this division never drops an allele.
        return alleles.size() / 2;
    }

    /**
     * Gets an allele pair at the specified locus index.
     *
     * @param pairIndex Zero-based pair index
     * @return Array containing [allele1, allele2]
     */
    public Allele[] getAllelePair(int pairIndex) {
        return new Allele[] {
            getAllele1(pairIndex),
            getAllele2(pairIndex)
        };
    }

    /**
     * Gets all alleles as an immutable list.
     */
    public List<Allele> getAllAlleles() {
        return alleles;
    }

    /**
     * Checks if the allele pair at a locus is homozygous.
     *
     * @param pairIndex Zero-based pair index
     * @return true if both alleles in the pair are identical
     */
    public boolean isHomozygous(int pairIndex) {
        return getAllele1(pairIndex).equals(getAllele2(pairIndex));
    }

    /**
     * Checks if a specific locus is homozygous with a particular allele.
     *
     * @param pairIndex Zero-based pair index
     * @param alleleId Allele ID to check for
     * @return true if both alleles match the specified ID
     */
    public boolean isHomozygous(int pairIndex, String alleleId) {
        Allele a1 = getAllele1(pairIndex);
        Allele a2 = getAllele2(pairIndex);
        return a1.getId().equals(alleleId) && a2.getId().equals(alleleId);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // Steps by two; safe because build() guarantees an even allele count.
        for (int i = 0; i < alleles.size(); i += 2) {
            if (i > 0) sb.append("-");
            sb.append(alleles.get(i).getId());
            sb.append(alleles.get(i + 1).getId());
        }
        return sb.toString();
    }

    /**
     * Compact representation for stats display.
     * Groups modifier pairs in brackets after their locus.
     *
     * Structure:
     * - Loci: prefix:digits[mods,mods] = locus pair, primary mods pair, secondary mods pair
     * - Pipe | = attribute loci (the last 6 pairs), as prefix:digits/digits
     */
    public String toCompactString() {
        StringBuilder sb = new StringBuilder();

        // Assumes the last six pairs are attributes; with fewer than six pairs this goes negative,
        // the first loop is skipped and the second starts below zero.
        int attributeStart = getPairCount() - 6;

        // Display all pairs before the attribute loci, grouping modifier pairs
        for (int i = 0; i < attributeStart; i++) {
            Allele c1 = getAllele1(i);
            Allele c2 = getAllele2(i);

            String id1 = c1.getId();
            String prefix = id1.replaceAll("[0-9]", "");
            // Modifier pairs that were not consumed after a locus are skipped here rather than
            // printed on their own.
            if (prefix.equals("m")) continue;  // Modifier pairs handled below

            if (sb.length() > 0) sb.append(" ");
            sb.append(prefix).append(":");
            // Shows only the digits of each allele id; e.g. ids c2 and c5 print as c:25.
            sb.append(id1.replaceAll("[^0-9]", ""));
            sb.append(c2.getId().replaceAll("[^0-9]", ""));

            // Check for modifier pairs following this locus
            // Pattern: locus i, locus i+1 (m-m primary), locus i+2 (m-m secondary)
            if (i + 2 < attributeStart) {
                Allele m1A = getAllele1(i + 1);
                Allele m1B = getAllele2(i + 1);
                Allele m2A = getAllele1(i + 2);
                Allele m2B = getAllele2(i + 2);

                if (m1A.getId().startsWith("m") && m2A.getId().startsWith("m")) {
                    // substring(1) drops the leading "m"; e.g. m1,m3 and m2,m2 print as [13,22].
                    sb.append("[").append(m1A.getId().substring(1)).append(m1B.getId().substring(1));
                    sb.append(",").append(m2A.getId().substring(1)).append(m2B.getId().substring(1));
                    sb.append("]");
                    // Together with the loop increment this jumps past the two consumed modifier
                    // pairs to the next locus.
                    i += 2;
                }
            }
        }

        // Attribute loci after pipe
        sb.append(" | ");
        for (int i = attributeStart; i < getPairCount(); i++) {
            if (i > attributeStart) sb.append(",");
            Allele a1 = getAllele1(i);
            Allele a2 = getAllele2(i);

            String prefix = a1.getId().replaceAll("[0-9]", "");
            String val1 = a1.getId().replaceAll("[^0-9]", "");
            String val2 = a2.getId().replaceAll("[^0-9]", "");

            sb.append(prefix).append(":").append(val1).append("/").append(val2);
        }

        return sb.toString();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Genotype)) return false;
        Genotype genotype = (Genotype) o;
        return alleles.equals(genotype.alleles);
    }

    @Override
    public int hashCode() {
        return alleles.hashCode();
    }

    /**
     * Creates a new builder for constructing genotypes.
     */
    public static Builder builder() {
        return new Builder();
    }

    /**
     * Builder for constructing genotypes with validation.
     */
    public static class Builder {
        private final List<Allele> alleles = new ArrayList<>();

        /**
         * Adds an allele pair to the genotype.
         * Must be called in order: pair 0, pair 1, etc.
         *
         * @param allele1 First allele in the pair
         * @param allele2 Second allele in the pair
         * @return This builder for chaining
         */
        public Builder addPair(Allele allele1, Allele allele2) {
            // Nulls are rejected on entry so every later getId() or equals() on a stored allele
            // can assume non-null.
            Objects.requireNonNull(allele1, "Allele 1 cannot be null");
            Objects.requireNonNull(allele2, "Allele 2 cannot be null");
            alleles.add(allele1);
            alleles.add(allele2);
            return this;
        }

        /**
         * Adds a homozygous allele pair (same allele in both positions).
         *
         * @param allele The allele to repeat
         * @return This builder for chaining
         */
        public Builder addHomozygousPair(Allele allele) {
            return addPair(allele, allele);
        }

        /**
         * Adds an allele pair using allele IDs (convenience method).
         *
         * @param allele1Id ID of the first allele
         * @param allele2Id ID of the second allele
         * @return This builder for chaining
         */
        public Builder addPair(String allele1Id, String allele2Id) {
            return addPair(Allele.of(allele1Id), Allele.of(allele2Id));
        }

        /**
         * Builds the immutable genotype.
         *
         * @return The constructed genotype
         * @throws IllegalStateException if alleles is empty or has an odd count
         */
        public Genotype build() {
            // An empty genotype is rejected so every built genotype has at least one pair.
            if (alleles.isEmpty()) {
                throw new IllegalStateException("Genotype must have at least one allele pair");
            }
            if (alleles.size() % 2 != 0) {
                throw new IllegalStateException("Genotype must have an even number of alleles (diploid pairs)");
            }
            return new Genotype(alleles);
        }
    }
}
