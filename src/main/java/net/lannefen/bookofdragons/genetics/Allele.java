package net.lannefen.bookofdragons.genetics;

import java.util.Objects;

/**
 * Represents a single allele within the dragon inheritance model.
 */
public final class Allele {

    /** The fully-qualified allele identifier (e.g. "armor1", "eye_shape2"). */
    private final String id;

    /** Dominance value extracted from the trailing number, or 1 if absent. */
    private final int dominance;

    private Allele(String id, int dominance) {
        this.id = Objects.requireNonNull(id, "Allele ID cannot be null");
        this.dominance = dominance;
    }

    /** Creates an allele with an explicit dominance value. */
    public static Allele of(String id, int dominance) {
        return new Allele(id, dominance);
    }

    /**
     * Creates an allele, inferring its dominance from a trailing numeric suffix.
     * If the ID ends with digits (e.g. "scale_pattern3"), the value becomes the dominance.
     * Otherwise, dominance defaults to 1.
     */
    public static Allele of(String id) {
        // Dominance falls back to 1 for no trailing digits, a value of 0, or a suffix too large to
        // parse as an int.
        int dominance = 1;
        if (id.length() > 0) {
            int numStart = id.length();
            // Scans back over trailing digits only; "armor12" gives 12 and "a1b" has no suffix.
            while (numStart > 0 && Character.isDigit(id.charAt(numStart - 1))) {
                numStart--;
            }
            // An id made only of digits takes its whole value as dominance.
            if (numStart < id.length()) {
                try {
                    dominance = Integer.parseInt(id.substring(numStart));
                    if (dominance <= 0) {
                        dominance = 1;
                    }
                } catch (NumberFormatException e) {
                    dominance = 1;
                }
            }
        }
        return new Allele(id, dominance);
    }

    public String getId() { return id; }
    public int getDominance() { return dominance; }

    /**
     * Returns the locus prefix — the allele ID with trailing digits stripped.
     * For example, both "armor1" and "armor2" would have the prefix "armor".
     */
    public String getLocusPrefix() {
        if (id.isEmpty()) {
            return "";
        }
        // Mirrors the suffix scan in of(String); an all-digit id gives an empty prefix.
        int i = id.length() - 1;
        while (i >= 0 && Character.isDigit(id.charAt(i))) {
            i--;
        }
        return id.substring(0, i + 1);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Equality and hashing use only the id, so two alleles with the same id but different
        // explicit dominance compare equal.
        if (!(o instanceof Allele allele)) {
            return false;
        }
        return id.equals(allele.id);
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }

    @Override
    public String toString() {
        return id;
    }
}
