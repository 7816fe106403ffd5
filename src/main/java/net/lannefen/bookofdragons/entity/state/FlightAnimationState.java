package net.lannefen.bookofdragons.entity.state;

/**
 * Snapshot of the flight flags the animator needs for one render pass, taken from the dragon's
 * state context. Procedural animation reads it instead of the context, so every system in the
 * pass works from the same values.
 */
public final class FlightAnimationState {

    /** Shared snapshot for any dragon that is not airborne (or has no context yet). */
    private static final FlightAnimationState GROUNDED = new FlightAnimationState(false, false);

    private final boolean upsideDown;
    private final boolean diving;

    private FlightAnimationState(boolean upsideDown, boolean diving) {
        this.upsideDown = upsideDown;
        this.diving = diving;
    }

    /**
     * Both flags are only set while AIRBORNE; the air layers keep their last values on the
     * ground, so they are not read there.
     */
    public static FlightAnimationState compute(DragonStateContext context) {
        // A null context and every non-air mode share this one instance. The fields are final, so
        // sharing it cannot leak flags between dragons.
        if (context == null || context.getTransportMode() != TransportMode.AIRBORNE) {
            return GROUNDED;
        }
        boolean upsideDown = context.getAirOrientation() == AirOrientation.UPSIDE_DOWN;
        boolean diving = context.getAirMotion() == AirMotion.DIVING;
        // Each airborne call builds a new snapshot, and it never changes after the pass has read
        // it.
        return new FlightAnimationState(upsideDown, diving);
    }

    public boolean isUpsideDown() {
        return upsideDown;
    }

    public boolean isDiving() {
        return diving;
    }

    /**
     * Motions under which the "dive" pose may be blended in from pitch and roll: unpowered
     * flight, gliding or diving. Flapping, braking, boosting, take-off and landing play their own
     * clips. Any non-air motion is never eligible.
     */
    public static boolean isBlendEligible(Motion motion) {
        // Compared by identity with AirMotion constants, so ground motions, aqua motions and null
        // all return false.
        return motion == AirMotion.GLIDING || motion == AirMotion.DIVING;
    }
}
