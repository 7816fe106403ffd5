package net.lannefen.bookofdragons.entity.state;

/**
 * Common type of GroundMotion, AirMotion and AquaMotion, so the current motion can be read without
 * knowing the transport mode. The enums supply ordinal() themselves.
 */
public interface Motion {
    /**
     * Ordinals of different enums overlap, so 1 can mean WALKING or an air motion. Check the type
     * as well.
     */
    int ordinal();
}
