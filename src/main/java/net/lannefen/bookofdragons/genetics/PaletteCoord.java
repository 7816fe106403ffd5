package net.lannefen.bookofdragons.genetics;

import java.util.List;
import java.util.Objects;

/**
 * Position on the 4-axis palette coordinate system.
 * <ul>
 *   <li><b>primary</b> — hue category (red, orange, yellow, green, blue, purple, neutral)</li>
 *   <li><b>sat</b> — saturation steps</li>
 *   <li><b>temp</b> — temperature steps</li>
 *   <li><b>light</b> — lightness steps</li>
 * </ul>
 */
public final class PaletteCoord {

    // --- Hue Ring ----------------------------------------------------------

    /**
     * Ordered hue categories around the color wheel.
     * Wrapping distance between adjacent entries is 1.
     * "neutral" is not on the ring — its distance to any hue is 3.
     */
    private static final List<String> HUE_RING = List.of(
        "red", "orange", "yellow", "green", "blue", "purple"
    );

    /** Hue distance used when either side is neutral or not on the ring. */
    public static final int NEUTRAL_PENALTY = 3;

    /** Multiplier applied to the hue ring distance. */
    public static final int HUE_PENALTY_MULTIPLIER = 2;

    /** The neutral/center primary value. */
    public static final String NEUTRAL = "neutral";

    // --- Fields ------------------------------------------------------------

    private final String primary;
    private final int sat;
    private final int temp;
    private final int light;

    public PaletteCoord(String primary, int sat, int temp, int light) {
        // The hue is lowercased before storing, so "Red" and "red" give equal coordinates and
        // distances.
        this.primary = Objects.requireNonNull(primary, "Primary hue cannot be null").toLowerCase();
        this.sat = sat;
        this.temp = temp;
        this.light = light;
    }

    // --- Accessors ---------------------------------------------------------

    public String getPrimary() { return primary; }
    public int getSat() { return sat; }
    public int getTemp() { return temp; }
    public int getLight() { return light; }

    // --- Hue Distance ------------------------------------------------------

    /**
     * Computes the wrapping hue distance between two primary hue values.
     * <p>
     * Rules:
     * - "neutral" on either side = 3 (NEUTRAL_PENALTY)
     * - Same hue = 0
     * - Otherwise: min(forward, back) steps around the ring
     * - Direct wrapping: red-purple = 1, red-blue = 2, red-green = 3
     */
    public static int hueDistance(String primary1, String primary2) {
        // Neutral anchors everything to distance 3
        if (NEUTRAL.equals(primary1) || NEUTRAL.equals(primary2)) {
            return NEUTRAL_PENALTY;
        }

        // An index of -1 means the hue is not on the ring; it is handled below with the neutral
        // penalty.
        int idx1 = HUE_RING.indexOf(primary1);
        int idx2 = HUE_RING.indexOf(primary2);

        // Unknown hue — fallback to neutral penalty
        if (idx1 < 0 || idx2 < 0) {
            return NEUTRAL_PENALTY;
        }

        // Adding size before the modulo keeps the result non-negative; e.g. red (0) to purple (5):
        // forward is 5, backward is 1, and the minimum of 1 is the distance.
        int size = HUE_RING.size();
        // Forward distance
        int clockwise = (idx2 - idx1 + size) % size;
        // Backward distance
        int counterclockwise = (idx1 - idx2 + size) % size;

        // The maximum possible ring distance is 3, the same as NEUTRAL_PENALTY, so a neutral hue
        // is treated as far away as an opposite hue.
        return Math.min(clockwise, counterclockwise);
    }

    // --- Tier-Level Distance -----------------------------------------------

    /**
     * Chebyshev distance at tier scale, with hue ring penalty included.
     * <p>
     * Formula: Chebyshev + hueDistance × HUE_PENALTY_MULTIPLIER.
     * Hue penalty: adjacent=2, opposite (red→green)=6.
     */
    public int tierDistance(PaletteCoord other) {
        int satDiff = Math.abs(this.sat - other.sat);
        int tempDiff = Math.abs(this.temp - other.temp);
        int lightDiff = Math.abs(this.light - other.light);
        int huePenalty = hueDistance(this.primary, other.primary) * HUE_PENALTY_MULTIPLIER;
        // Example: sat differences 2, temp 1, light 0, red to orange gives 2 + 1×2 = 4.
        return Math.max(Math.max(satDiff, tempDiff), lightDiff) + huePenalty;
    }

    // --- Fine Distance -----------------------------------------------------

    /**
     * Manhattan distance with hue penalty included at fine scale.
     * <p>
     * Formula: satDiff + tempDiff + lightDiff + hueDist × HUE_PENALTY_MULTIPLIER.
     */
    public int fineDistance(PaletteCoord other) {
        int satDiff = Math.abs(this.sat - other.sat);
        int tempDiff = Math.abs(this.temp - other.temp);
        int lightDiff = Math.abs(this.light - other.light);
        int huePenalty = hueDistance(this.primary, other.primary) * HUE_PENALTY_MULTIPLIER;
        // Example: the same pair gives 2 + 1 + 0 + 2 = 5; neutral against any hue always adds 6.
        return satDiff + tempDiff + lightDiff + huePenalty;
    }

    // --- Object methods ----------------------------------------------------

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof PaletteCoord that)) return false;
        // Compares the stored lowercased hue, which keeps equals consistent with hashCode.
        return sat == that.sat && temp == that.temp && light == that.light && primary.equals(that.primary);
    }

    @Override
    public int hashCode() {
        return Objects.hash(primary, sat, temp, light);
    }

    @Override
    public String toString() {
        return "PaletteCoord{" + primary + ", sat=" + sat + ", temp=" + temp + ", light=" + light + "}";
    }
}
