package net.lannefen.bookofdragons.entity.state;

/**
 * Common type of GroundStance, AirStance and AquaStance, so the current stance can be read without
 * knowing the transport mode. The enums supply ordinal() themselves.
 */
public interface Stance {
    /**
     * Ordinals of different enums overlap, so compare the stance type together with the number.
     */
    int ordinal();
}
