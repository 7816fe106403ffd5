package net.lannefen.bookofdragons.entity.stats;

/**
 * Movement mode types for different species of dragons
 * (aerial, ground-walking, and aquatic).
 *
 * Each mode has environment-specific multipliers that scale
 * velocity in each environment.
 */
public enum MovementMode {
    /**
     * Ground, air and water multipliers, in constructor order; swapping positions silently changes
     * every velocity.
     */
    AERIAL(0.15f, 1.2f, 0.8f),    // Flying dragons: 15% ground, 120% air, 80% water
    GROUND_WALK(0.4f, 0.75f, 0.8f),   // Ground-walking dragon: 40% ground, 75% air, 80% water
    AQUATIC(0.1f, 0.75f, 1.0f);    // Swimming dragons: 10% ground, 75% air, 100% water

    /**
     * Not read by the stat sheet, which takes the per-mode getters directly.
     */
    public static enum Environment {
        GROUND, AIR, WATER
    };

    private final float groundMult;
    private final float airMult;
    private final float waterMult;

    MovementMode(float groundMult, float airMult, float waterMult) {
        this.groundMult = groundMult;
        this.airMult = airMult;
        this.waterMult = waterMult;
    }

    /**
     * Returns the ground movement multiplier for this mode.
     *
     * @return Ground multiplier (0.1 to 0.4)
     */
    public float getGroundMult() { return groundMult; }

    /**
     * Returns the air movement multiplier for this mode.
     *
     * @return Air multiplier (0.75 to 1.2)
     */
    public float getAirMult() { return airMult; }

    /**
     * Returns the water movement multiplier for this mode.
     *
     * @return Water multiplier (0.8 to 1.0)
     */
    public float getWaterMult() { return waterMult; }

    /**
     * Returns this mode's movement multiplier for the given environment.
     *
     * @param env Current environment (GROUND, AIR, WATER)
     * @return Multiplier to apply to base velocity
     */
    public float getMultiplier(Environment env) {
        // An exhaustive switch over the enum: a new Environment constant breaks compilation until
        // handled here.
        return switch (env) {
            case GROUND -> groundMult;
            case AIR -> airMult;
            case WATER -> waterMult;
        };
    }
}
