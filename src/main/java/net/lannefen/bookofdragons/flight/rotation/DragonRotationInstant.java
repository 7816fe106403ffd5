package net.lannefen.bookofdragons.flight.rotation;

/** Immutable snapshot of the three flight-rotation axes for a single frame. */
public record DragonRotationInstant(double pitch, double yaw, double roll) {
    /** Returns a new instant with each axis incremented by the corresponding delta. */
    public DragonRotationInstant add(double pitch, double yaw, double roll) {
        return new DragonRotationInstant(this.pitch + pitch, this.yaw + yaw, this.roll + roll);
    }

    /** Returns a new instant with each axis multiplied by the corresponding sensitivity. */
    public DragonRotationInstant multiply(double pitch, double yaw, double roll) {
        return new DragonRotationInstant(this.pitch * pitch, this.yaw * yaw, this.roll * roll);
    }

    /**
     * Adds (x, y) axis inputs as an absolute add (not the default add-relative direction)
     *
     * @param x       external rotation input with no internal logic by default
     * @param y       external rotation input with no internal logic by default
     * @param roll    assumed to be a RAD value
     */
    public DragonRotationInstant addAbsolute(double x, double y, double roll) {
        final double c = Math.cos(roll);
        final double s = Math.sin(roll);

        // Rotates the (x, y) input by the roll angle before adding it; with roll 0 this is pitch -
        // y and yaw + x, and at roll pi/2 x lands on pitch as -x instead. Roll itself is kept
        // unchanged.
        return new DragonRotationInstant(this.pitch - y * c - x * s, this.yaw - y * s + x * c, this.roll);
    }
    /**
     * Same per-axis product as multiply; kept as a separate name for callers.
     */
    public DragonRotationInstant applySensitivity(double pSens, double ySens, double rSens) {
        return new DragonRotationInstant(pitch * pSens, yaw * ySens, roll * rSens);
    }
}
