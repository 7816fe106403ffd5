package net.lannefen.bookofdragons.genetics;

import java.util.Arrays;

/**
 * Defines the rendering layers of the dragon and their associated
 * genetic loci.
 *
 * <p>Each layer represents a visual part of the dragon that can have
 * a color locus and optionally a separate structure locus.</p>
 *
 * <p><b>Multi-expression layers:</b> BODY_MARKINGS, OVERWING, UNDERWING,
 * FACE, and LIMB render once per expression. All other layers render once.</p>
 *
 * <p><b>Modifiers:</b> Layers with a modifierExpressionIndex of 0 or more
 * support modifier tiers.</p>
 *
 * <h3>Layer rendering order:</h3>
 * <pre>
 * Order  Layer          Color   Structure   Modifier index
 * -----  ------         -----   ---------   --------------
 *  1     BASE           b       —            0
 *  2     GRADIENT       n       h            3
 *  3     BODY_MARKINGS  j       p            6
 *  4     DORSAL         r       d            1
 *  5     UNDERBELLY     y       u            2
 *  6     MEMBRANE       c       q            0
 *  7     WINGGRADIENT   v       k            9
 *  8     OVERWING       a       w            7
 *  9     UNDERWING      i       x            8
 * 10     FACE           z       f           -1
 * 11     LIMB           z       l           -1
 * 12     GLOW           g       —            5
 * 13     EYES           e       s            4
 * </pre>
 */
public enum GeneticsLayer {

    // ================================================================
    // Single-expression layers
    // ================================================================

    // Base layer: skin color
    // No structure locus
    BASE(1, "base", Locus.b, null, 0, false),

    // Glow layer: luminous glow effect
    // No structure locus
    GLOW(12, "glow", Locus.g, null, 5, false),

    // Eyes layer: eye color
    // Uses s structure locus for texture variants
    EYES(13, "eyes", Locus.e, Locus.s, 4, false),

    // Gradient layer: body gradient marking
    // Uses h structure locus for texture variants
    GRADIENT(2, "gradient", Locus.n, Locus.h, 3, false),

    // Dorsal layer: back/spine color and pattern
    // Uses d structure locus for texture variants
    DORSAL(4, "dorsal", Locus.r, Locus.d, 1, false),

    // Underbelly layer: belly color and pattern
    // Uses u structure locus for texture variants
    UNDERBELLY(5, "underbelly", Locus.y, Locus.u, 2, false),

    // Membrane layer: wing membrane color
    // Uses q structure locus for texture variants
    MEMBRANE(6, "membrane", Locus.c, Locus.q, 0, false),

    // Wing Gradient layer: wing gradient marking
    // Uses k structure locus for texture variants
    WING_GRADIENT(7, "winggradient", Locus.v, Locus.k, 9, false),

    // ================================================================
    // Multi-expression layers (one render per expression)
    // ================================================================

    // Body markings: body spots and stripes
    // Color (j) and structure (p)
    BODY_MARKINGS(3, "body", Locus.j, Locus.p, 6, false),

    // Overwing: markings on the top side of the wing membrane
    // Color (a) and structure (w)
    OVERWING(8, "overwing", Locus.a, Locus.w, 7, false),

    // Underwing: markings on the bottom side of the wing membrane
    // Color (i) and structure (x)
    UNDERWING(9, "underwing", Locus.i, Locus.x, 8, false),

    // Face: markings on the dragon's face
    // Color (z) and structure (f), no modifier
    FACE(10, "face", Locus.z, Locus.f, -1, false),

    // Limb: shared base for paws and horns
    // Color (z) and structure (l), no modifier
    LIMB(11, "limb", Locus.z, Locus.l, -1, false);

    private final int renderOrder;
    private final String texturePrefix;
    private final Locus colorLocus;
    private final Locus structureLocus;
    private final int modifierExpressionIndex;
    private final boolean usesNativeTexture;

    /**
     * Creates a new GeneticsLayer with full specification.
     *
     * @param renderOrder Order in render pipeline (lower = first)
     * @param texturePrefix Prefix for texture file names
     * @param colorLocus The locus controlling color
     * @param structureLocus The locus controlling structure, or null
     * @param modifierExpressionIndex Expression index for modifier tiers (-1 if none)
     * @param usesNativeTexture Whether this layer uses a native texture
     */
    GeneticsLayer(int renderOrder, String texturePrefix, Locus colorLocus, Locus structureLocus, int modifierExpressionIndex, boolean usesNativeTexture) {
        this.renderOrder = renderOrder;
        this.texturePrefix = texturePrefix;
        this.colorLocus = colorLocus;
        this.structureLocus = structureLocus;
        this.modifierExpressionIndex = modifierExpressionIndex;
        this.usesNativeTexture = usesNativeTexture;
    }

    public int getRenderOrderValue() {
        return renderOrder;
    }
    public String getTexturePrefix() {
        return texturePrefix;
    }
    public Locus getColorLocus() {
        return colorLocus;
    }
    /**
     * Null for BASE and GLOW.
     */
    public Locus getStructureLocus() {
        return structureLocus;
    }

    /**
     * @return true if this layer has structural variants (has a structure locus)
     */
    public boolean hasStructureVariants() {
        return structureLocus != null;
    }

    /**
     * @return true if this layer uses a native texture
     */
    public boolean usesNativeTexture() {
        return usesNativeTexture;
    }

    /**
     * @return The expression index for modifier tiers, or -1 if none
     */
    public int getModifierExpressionIndex() {
        return modifierExpressionIndex;
    }

    /**
     * @return true if this layer supports modifier tiers
     */
    public boolean hasModifier() {
        return modifierExpressionIndex >= 0;
    }

    /**
     * @return true if this layer renders multiple times (one per expression)
     */
    public boolean isMultiExpression() {
        return this == BODY_MARKINGS || this == OVERWING || this == UNDERWING || this == FACE || this == LIMB;
    }

    /**
     * @return true if this layer renders markings; EYES is not a marking layer
     */
    public boolean isMarkingLayer() {
        return this == GRADIENT || this == WING_GRADIENT || this == BODY_MARKINGS || this == OVERWING || this == UNDERWING || this == FACE || this == LIMB;
    }

    /**
     * Returns all layers in render order (sorted by getRenderOrderValue())
     */
    public static GeneticsLayer[] getLayersInRenderOrder() {
        // values() returns a fresh array, so sorting it here does not reorder the enum's
        // constants.
        GeneticsLayer[] layers = values();
        // Sorting goes by renderOrder, not by declaration order. Constants are declared
        // single-expression first, so their ordinal does not match render order.
        Arrays.sort(layers, (a, b) -> Integer.compare(a.renderOrder, b.renderOrder));
        return layers;
    }
}
