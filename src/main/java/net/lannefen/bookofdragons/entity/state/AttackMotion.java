package net.lannefen.bookofdragons.entity.state;

/**
 * Attack layer, played on top of the pose layers.
 * Ordinals are sent as synched data, so NONE must stay first (0 is the default).
 */
public enum AttackMotion {
    NONE,           // No ranged attack
    CHARGE_START,   // Charging, during the build-up time
    CHARGE_LOOP,    // Charged and holding
    FIRING_PROJ,    // Projectile just fired
    WINDUP,         // Breath wind-up
    /**
     * Append new attack motions after BREATHING; inserting one earlier shifts the ordinals the
     * evaluator writes into synched data.
     */
    BREATHING;      // Breath stream

    /**
     * Out-of-range ordinals, e.g. from an older save or a bad packet, fall back to NONE.
     */
    public static AttackMotion fromOrdinal(int ordinal) {
        if (ordinal < 0 || ordinal >= values().length) {
            return NONE;
        }
        return values()[ordinal];
    }
}
