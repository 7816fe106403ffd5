package net.lannefen.bookofdragons.genetics;

/**
 * Enum for all genetic loci in the Book of Dragons system.
 * Each locus represents a trait that can have different alleles.
 * <p>
 * Loci are grouped by category:
 * <ul>
 *   <li>COLOR — 12 loci (b, r, y, n, e, g, j, a, i, z, v, c)</li>
 *   <li>MODIFIER — 1 locus m, tiered 4-bucket (m1–m4)</li>
 *   <li>STRUCTURE — 11 loci (d, u, p, w, x, f, l, s, h, k, q)</li>
 *   <li>ATTRIBUTE — 6 attribute loci (CON, ATH, AGI, PRW, POT, VIG) with 1–10 tier alleles</li>
 * </ul>
 */
public enum Locus {
    // --- Color & Effect Loci (11) -------------------------------------------
    b("Base Color", LocusCategory.COLOR),
    /**
     * The order of these constants sets ordinal(), which PaletteDraws packs into five bits when
     * saving, so inserting or reordering loci changes the meaning of saved draws.
     */
    r("Dorsal Color", LocusCategory.COLOR),
    y("Underbelly Color", LocusCategory.COLOR),
    n("Gradient Color", LocusCategory.COLOR),
    e("Eye Color", LocusCategory.COLOR),
    g("Glow Color", LocusCategory.COLOR),
    j("Body Marking Color", LocusCategory.COLOR),
    a("Overwing Color", LocusCategory.COLOR),
    i("Underwing Color", LocusCategory.COLOR),
    z("Face/Limb Color", LocusCategory.COLOR),
    v("Wing Gradient Color", LocusCategory.COLOR),

    // --- Modifier Locus (1) -------------------------------------------------
    m("Tier Modifier", LocusCategory.MODIFIER),

    // --- Structural Loci (10) -----------------------------------------------
    d("Dorsal Structure", LocusCategory.STRUCTURE),
    u("Underbelly Structure", LocusCategory.STRUCTURE),
    p("Body Pattern", LocusCategory.STRUCTURE),
    w("Wing Pattern", LocusCategory.STRUCTURE),
    x("Underwing Pattern", LocusCategory.STRUCTURE),
    f("Face Pattern", LocusCategory.STRUCTURE),
    l("Limb Pattern", LocusCategory.STRUCTURE),
    s("Eye Structure", LocusCategory.STRUCTURE),
    h("Gradient Structure", LocusCategory.STRUCTURE),
    k("Wing Gradient Pattern", LocusCategory.STRUCTURE),

    // --- Attribute Loci (6) -------------------------------------------------
    CON("Constitution", LocusCategory.ATTRIBUTE),
    ATH("Athleticism", LocusCategory.ATTRIBUTE),
    AGI("Agility", LocusCategory.ATTRIBUTE),
    PRW("Prowess", LocusCategory.ATTRIBUTE),
    POT("Potency", LocusCategory.ATTRIBUTE),
    VIG("Vigor", LocusCategory.ATTRIBUTE),

    // --- Membrane Loci (2) --------------------------------------------------
    c("Membrane Color", LocusCategory.COLOR),
    q("Membrane Structure", LocusCategory.STRUCTURE);

    // --- Inner Types --------------------------------------------------------

    public enum LocusCategory {
        COLOR,
        MODIFIER,
        STRUCTURE,
        ATTRIBUTE
    }

    // --- Fields -------------------------------------------------------------

    private final String displayName;
    private final LocusCategory category;

    Locus(String displayName, LocusCategory category) {
        this.displayName = displayName;
        this.category = category;
    }

    public String getDisplayName() { return displayName; }
    public LocusCategory getCategory() { return category; }

    // --- Default Alleles ----------------------------------------------------

    /**
     * Returns the canonical default allele set for this locus.
     * Color and structural loci produce {name}1 and {name}2; m produces m1–m4;
     * attributes produce {name}1–{name}10.
     */
    public Allele[] getDefaultAlleles() {
        // The switch on category decides how many alleles each locus gets: two for COLOR and
        // STRUCTURE, four for MODIFIER, ten for ATTRIBUTE.
        return switch (category) {
            case COLOR -> new Allele[]{
                Allele.of(name() + "1", 1),
                Allele.of(name() + "2", 2)
            };
            case MODIFIER -> new Allele[]{
                Allele.of("m1", 1),
                Allele.of("m2", 2),
                Allele.of("m3", 3),
                Allele.of("m4", 4)
            };
            // Produces ids like "CON1" to "CON10", each with a dominance equal to its number from
            // 1 to 10.
            case ATTRIBUTE -> {
                Allele[] attrAlleles = new Allele[10];
                for (int i = 0; i < 10; i++) {
                    attrAlleles[i] = Allele.of(name() + (i + 1), i + 1);
                }
                yield attrAlleles;
            }
            case STRUCTURE -> new Allele[]{
                Allele.of(name() + "1", 1),
                Allele.of(name() + "2", 2)
            };
            default -> throw new IllegalStateException("Unhandled locus category: " + category);
        };
    }

    /**
     * Returns the default expression count for this locus.
     * The modifier locus has 0; every other locus has 1.
     */
    public int getDefaultExpressionCount() {
        // Only m returns 0; any new locus gets 1 unless it is special-cased here.
        if (this == m) return 0; // Modifier has no palette pool expressions
        return 1;
    }

    // --- Ordered Sequence ---------------------------------------------------

    /**
     * Canonical ordered array of loci used for genotype sequence encoding and decoding.
     * The modifier locus is not part of it. Order is fixed and must not be reordered.
     */
    public static final Locus[] GENOTYPE_ORDER = new Locus[] {
        // Color loci (12)
        b, r, y, n, e, g, j, a, i, z, v, c,
        // Structural loci (11)
        d, u, p, w, x, f, l, s, h, k, q,
        // Attribute loci (6)
        CON, ATH, AGI, PRW, POT, VIG
    };
}
