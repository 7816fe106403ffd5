package net.lannefen.bookofdragons.entity.ai.movement;

import net.lannefen.bookofdragons.entity.base.dragon.DragonBase;
import net.minecraft.world.phys.Vec3;

/**
 * Tracks whether the dragon is making forward progress and signals when the
 * movement system should take recovery action (repath with alternative transport,
 * or give up).
 *
 * <h3>Recovery ladder</h3>
 * <ol>
 *   <li>On a ground path with a dragon that can fly: repath with flying.</li>
 *   <li>Otherwise: repath with same transport mode.</li>
 *   <li>Retry budget exhausted ({@code > maxRetries}): report failure.</li>
 * </ol>
 *
 * <p>A {@value #RETRY_BACKOFF_TICKS}-tick backoff is armed after each retry.
 *
 * <p>Package-private — internal implementation detail of the movement system.
 */
class AIStuckDetector {

    /** What the caller should do after a confirmed stuck detection. */
    public enum StuckAction {
        /** No action. */
        NONE,
        /** Switch to flying and repath. */
        RETRY_FLY,
        /** Repath with the current transport mode. */
        RETRY_SAME,
        /** Retry budget exhausted. */
        FAILED
    }

    private final DragonBase dragon;

    private int    stuckTicks             = 0;
    private Vec3   lastStuckCheckPosition;
    private int    retryCount             = 0;
    private int    ticksUntilRetry        = 0;

    /** Ticks of backoff armed after a stuck event. */
    private static final int RETRY_BACKOFF_TICKS = 40;

    public AIStuckDetector(DragonBase dragon) {
        this.dragon              = dragon;
        this.lastStuckCheckPosition = dragon.m_20182_();
    }

    // =========================================================================
    // Detection (call every tick)
    // =========================================================================

    /**
     * Checks whether the dragon has moved meaningfully since the last position snapshot.
     * Returns {@code true} when the dragon has been stationary for at least
     * {@code stuckThresholdTicks} consecutive ticks.
     *
     * <p>Resets the internal counter when the dragon has moved. While the path state is
     * {@link AIMovementComponent.PathState#CALCULATING} (async pathfinder in progress)
     * no check is made and {@code false} is returned.
     *
     * @param state                  current movement component state
     * @param stuckMovementThreshold distance in blocks from the last snapshot below which the dragon counts as "not moving"
     * @param stuckThresholdTicks    consecutive stuck ticks required before returning true
     * @return {@code true} if stuck detection fired this tick
     */
    public boolean check(AIMovementComponent.PathState state, double stuckMovementThreshold, int stuckThresholdTicks) {
        if (state == AIMovementComponent.PathState.CALCULATING) return false;

        Vec3 currentPos = dragon.m_20182_();
        // Measured against the last snapshot, not the previous tick, so slow creeping below the
        // threshold still adds up to stuck.
        double movedSq = currentPos.m_82557_(lastStuckCheckPosition);

        if (movedSq < stuckMovementThreshold * stuckMovementThreshold) {
            stuckTicks++;
        } else {
            stuckTicks = 0;
            // Snapshot moves only on real progress, giving a fresh baseline for the next stuck
            // window.
            lastStuckCheckPosition = currentPos;
        }

        // Stays true every tick after the threshold until handleStuck or reset zeroes stuckTicks.
        return stuckTicks >= stuckThresholdTicks;
    }

    // =========================================================================
    // Recovery decisions
    // =========================================================================

    /**
     * Called when {@link #check} returns {@code true}. Increments the retry counter,
     * arms backoff, and returns the recommended recovery action.
     *
     * @param isUsingFlyingPath whether the current path is flying
     * @param canFly            whether the dragon is allowed to fly
     * @param maxRetries        maximum recovery attempts before giving up
     * @return the action the caller should execute (or {@link StuckAction#FAILED} if giving up)
     */
    public StuckAction handleStuck(boolean isUsingFlyingPath, boolean canFly, int maxRetries) {
        // Clears the counter so the next detection needs a full stuckThresholdTicks again.
        stuckTicks = 0;
        retryCount++;
        ticksUntilRetry = RETRY_BACKOFF_TICKS;

        // With maxRetries 3, calls one to three return a retry and the fourth returns FAILED; the
        // backoff is armed even then.
        if (retryCount > maxRetries) {
            return StuckAction.FAILED;
        }

        // Prefer flying when stuck on a ground path, otherwise retry same mode.
        if (!isUsingFlyingPath && canFly) {
            return StuckAction.RETRY_FLY;
        }
        return StuckAction.RETRY_SAME;
    }

    // =========================================================================
    // Reset
    // =========================================================================

    /**
     * Fully resets stuck tracking.
     */
    public void reset() {
        retryCount      = 0;
        stuckTicks      = 0;
        ticksUntilRetry = 0;
        // Re-snapshot so movement before the reset is not counted against the next check.
        lastStuckCheckPosition = dragon.m_20182_();
    }

    /**
     * Advances the backoff countdown.
     */
    public void tickBackoff() {
        if (ticksUntilRetry > 0) ticksUntilRetry--;
    }

    /** Returns {@code true} while the backoff timer is running. */
    public boolean isInBackoff() {
        return ticksUntilRetry > 0;
    }

    public int getRetryCount() {
        return retryCount;
    }
}
