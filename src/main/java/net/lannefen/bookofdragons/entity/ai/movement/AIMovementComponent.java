package net.lannefen.bookofdragons.entity.ai.movement;

import javax.annotation.Nullable;

import net.lannefen.bookofdragons.entity.base.dragon.DragonBase;
import net.lannefen.bookofdragons.entity.component.IDragonComponent;
import net.lannefen.bookofdragons.entity.state.GroundMotion;
import net.lannefen.bookofdragons.entity.state.GroundStance;
import net.lannefen.bookofdragons.entity.state.TransportMode;
import net.lannefen.bookofdragons.network.ControlNetwork;
import net.lannefen.bookofdragons.network.message.PathfindingDebugSyncMessage;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.pathfinder.Path;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.PacketDistributor;

/**
 * AI Movement Component
 *
 * <p>Moves an unridden dragon through a queue of waypoints. Goals, items and commands talk to this
 * component only; it coordinates the package's helpers, which call back into it:</p>
 * <ul>
 *   <li><strong>{@link AIWaypointQueue}</strong> - pending waypoints, in FIFO order</li>
 *   <li><strong>{@link AIPathResolver}</strong> - async ground/flying paths and look-ahead steering</li>
 *   <li><strong>{@link AIStuckDetector}</strong> - progress tracking and the recovery ladder</li>
 *   <li><strong>{@link AIMovementExecutor}</strong> - velocity, rotation and idle friction</li>
 * </ul>
 *
 * <p>Server only: the path calculation, the tick and the debug broadcast all run on the server.
 * While a player rides the dragon the component does nothing.</p>
 */
public class AIMovementComponent implements IDragonComponent {

    // =========================================================================
    // Path state and callbacks
    // =========================================================================

    public enum PathState {
        IDLE,        // No waypoint, ready for new commands
        CALCULATING, // Async pathfinding in progress
        FOLLOWING,   // Moving along a resolved ground or flying path
        ARRIVED,     // Reached the last waypoint
        STUCK,       // Recovery armed, waiting to repath
        FAILED       // Retries exhausted; terminal until a new waypoint or a clear
    }

    /**
     * Runs once when the dragon reaches the waypoint it was given with.
     */
    @FunctionalInterface
    public interface WaypointArrivalCallback {
        void onArrival(DragonBase dragon);
    }

    // =========================================================================
    // Configuration (same rules as the older pathfinding manager)
    // =========================================================================

    private static final int RECALCULATION_INTERVAL = 20;      // Ticks between path recalculations
    private static final int MAX_RETRIES = 5;                  // Stuck recoveries before FAILED
    private static final double BASE_ARRIVAL_DISTANCE = 3.0;   // Base "arrived" tolerance in blocks
    private static final int STUCK_THRESHOLD_TICKS = 40;       // 2 seconds without progress
    private static final double STUCK_MOVEMENT_THRESHOLD = 0.5; // Movement below this = no progress
    private static final double FLYING_HEIGHT_THRESHOLD = 3.0; // Height difference that triggers flight
    private static final double FLYING_LOOK_AHEAD = 6.0;
    private static final double GROUND_LOOK_AHEAD = 2.5;

    // =========================================================================
    // State
    // =========================================================================

    private DragonBase dragon;
    /**
     * The dragon and all helpers are set in onAttach; every method except serverTick uses them
     * without a null check, so onAttach must run first.
     */
    private AIWaypointQueue waypointQueue;
    private AIPathResolver pathResolver;
    private AIStuckDetector stuckDetector;
    private AIMovementExecutor executor;

    @Nullable
    private Vec3 currentWaypoint;
    @Nullable
    private WaypointArrivalCallback currentArrivalCallback;
    /**
     * Speed factor of the current waypoint; the overloads without a speed pass 1.0.
     */
    private double speedModifier = 1.0;
    private PathState state = PathState.IDLE;

    /**
     * Set when movement stops (arrival, clear, failure) so the smoothed velocity decays over the
     * next ticks instead of the dragon stopping dead; cleared once the executor is at rest.
     */
    private boolean settling = false;

    @Override
    public void onAttach(DragonBase host) {
        this.dragon = host;
        this.waypointQueue = new AIWaypointQueue();
        // The resolver gets this component so it can report back through setState, onArrived,
        // handleStuck and broadcastPathUpdate.
        this.pathResolver = new AIPathResolver(host, this);
        this.stuckDetector = new AIStuckDetector(host);
        this.executor = new AIMovementExecutor(host);
    }

    // =========================================================================
    // Waypoint management
    // =========================================================================

    /** Sets the current waypoint, replacing any existing one. Clears the queue. */
    public void setWaypoint(Vec3 target) {
        setWaypoint(target, 1.0, null);
    }

    public void setWaypoint(Vec3 target, double speed) {
        setWaypoint(target, speed, null);
    }

    public void setWaypoint(Vec3 target, WaypointArrivalCallback onArrival) {
        setWaypoint(target, 1.0, onArrival);
    }

    public void setWaypoint(Vec3 target, double speed, @Nullable WaypointArrivalCallback onArrival) {
        // A null target is ignored outright: the current waypoint, its callback and the queue are
        // all kept.
        if (target == null) return;
        // Replacing the waypoint drops every queued waypoint; their callbacks never run.
        waypointQueue.clear();
        this.currentWaypoint = target;
        this.currentArrivalCallback = onArrival;
        this.speedModifier = speed;
        // Counters are reset before pathing starts, which relies on a fresh retry budget.
        resetPathingState();
        startPathing();
    }

    /**
     * Adds a waypoint to the queue. In IDLE, ARRIVED or FAILED it becomes current at once;
     * otherwise it waits until the waypoints before it are reached.
     */
    public void addWaypoint(Vec3 target) {
        addWaypoint(target, 1.0, null);
    }

    public void addWaypoint(Vec3 target, double speed) {
        addWaypoint(target, speed, null);
    }

    public void addWaypoint(Vec3 target, WaypointArrivalCallback onArrival) {
        addWaypoint(target, 1.0, onArrival);
    }

    public void addWaypoint(Vec3 target, double speed, @Nullable WaypointArrivalCallback onArrival) {
        if (target == null) return;
        // Queued before the state check so advanceToNextWaypoint can take it. After FAILED,
        // waypoints queued earlier are still ahead of it and the oldest becomes current first.
        waypointQueue.add(new AIWaypointQueue.QueuedWaypoint(target, speed, onArrival));

        // A failed component also takes the new waypoint, which ends the FAILED state.
        if (state == PathState.IDLE || state == PathState.ARRIVED || state == PathState.FAILED) {
            advanceToNextWaypoint();
        }
    }

    /** Clears all waypoints and stops pathing. */
    public void clearAllWaypoints() {
        // Neither the current callback nor any queued one runs.
        waypointQueue.clear();
        currentWaypoint = null;
        currentArrivalCallback = null;
        state = PathState.IDLE;
        // Vanilla navigation is stopped too, in case a goal started it.
        dragon.m_21573_().m_26573_();
        resetPathingState();
        pathResolver.clearPathNodes();
        // Lets tickSettling decay the remaining velocity while the state is IDLE.
        settling = true;
    }

    // =========================================================================
    // Tick
    // =========================================================================

    @Override
    public void serverTick() {
        if (dragon == null || dragon.m_9236_().m_5776_()) return;

        // A player in control owns the movement; waypoints are cleared on mount.
        if (dragon.m_20160_() && dragon.m_6688_() instanceof Player) {
            // The rider's movement replaces any pending decay; it does not resume after the
            // dismount.
            settling = false;
            executor.zeroVelocity();
            return;
        }

        // FAILED stays terminal until setWaypoint, addWaypoint or clearAllWaypoints.
        if (state == PathState.IDLE || state == PathState.FAILED || state == PathState.ARRIVED) {
            tickSettling();
            return;
        }

        // Nothing else runs while the retry backoff counts down.
        if (stuckDetector.isInBackoff()) {
            // Backoff comes before the arrival test, so reaching the waypoint during a backoff is
            // only noticed once it ends.
            stuckDetector.tickBackoff();
            executor.applyIdleFriction();
            return;
        }

        // An active state without a waypoint takes the next queued one or falls back to IDLE;
        // movement resumes next tick.
        if (currentWaypoint == null) {
            if (!waypointQueue.isEmpty()) {
                advanceToNextWaypoint();
            } else {
                state = PathState.IDLE;
            }
            return;
        }

        boolean flying = pathResolver.isUsingFlyingPath();
        // Worked out once per tick and passed on, so the arrival test and the executor use the
        // same tolerance.
        double arrivalDistance = calculateArrivalDistance(flying);
        // Spherical tolerance: a vertical gap counts against arrival like a horizontal one.
        if (dragon.m_20182_().m_82557_(currentWaypoint) <= arrivalDistance * arrivalDistance) {
            onArrived();
            return;
        }

        // While a path is being calculated, keep following the previous one if there is one,
        // so periodic recalculation does not make the dragon stutter.
        if (state == PathState.CALCULATING) {
            if (!pathResolver.getPathNodes().isEmpty()) {
                moveAlongPath(arrivalDistance);
            } else {
                executor.applyIdleFriction();
            }
            return;
        }

        // Recovery after a backoff: repath with whatever mode startPathing decides.
        if (state == PathState.STUCK) {
            // This tick only asks for a new path; the state stays STUCK until the resolver reports
            // back.
            pathResolver.recalculatePath(currentWaypoint);
            return;
        }

        if (stuckDetector.check(state, STUCK_MOVEMENT_THRESHOLD, STUCK_THRESHOLD_TICKS)) {
            handleStuck();
            // The tick goes on to move only if handling left the state FOLLOWING; STUCK and FAILED
            // stop here.
            if (state != PathState.FOLLOWING) return;
        }

        // A ground path that runs toward a sudden drop: fly over it if possible, otherwise stop
        // and look for another route.
        if (!flying && pathResolver.isCliffImmediatelyAhead()) {
            // Only ground paths are checked for drops.
            if (dragon.canFly()) {
                pathResolver.startFlyingPathAsync(currentWaypoint);
            } else {
                // Velocity is zeroed before repathing, so the dragon holds at the edge instead of
                // carrying on toward it.
                executor.zeroVelocity();
                pathResolver.recalculatePath(currentWaypoint);
            }
            return;
        }

        pathResolver.tickRecalc();
        // Every 20 following ticks a new path is requested; the old one is still followed this
        // tick and, through the CALCULATING branch, until the new one lands.
        if (pathResolver.getTicksSinceRecalc() >= RECALCULATION_INTERVAL) {
            pathResolver.recalculatePath(currentWaypoint);
        }

        moveAlongPath(arrivalDistance);
    }

    private void moveAlongPath(double arrivalDistance) {
        Vec3 lookAhead = pathResolver.calculateLookAheadPoint(FLYING_LOOK_AHEAD, GROUND_LOOK_AHEAD);
        // The last argument tells the executor whether this is the final waypoint, with no queued
        // one behind it.
        executor.executeMovement(lookAhead, currentWaypoint, pathResolver.isUsingFlyingPath(),
                speedModifier, arrivalDistance, waypointQueue.isEmpty());
        // Set on every moving tick, so any later stop decays the velocity instead of cutting it.
        settling = true;
    }

    /**
     * Decays the executor's velocity after movement stopped, then leaves the dragon to vanilla
     * physics.
     */
    private void tickSettling() {
        if (!settling) return;
        executor.applyIdleFriction();
        if (executor.getSmoothedVelocity().m_82556_() <= 1.0E-4) {
            settling = false;
        }
    }

    // =========================================================================
    // Callbacks from the helpers
    // =========================================================================

    /**
     * Async results may land after the waypoint was cleared; without a waypoint the component
     * stays IDLE and drops the late path.
     */
    void setState(PathState newState) {
        if (currentWaypoint == null && newState != PathState.IDLE) {
            pathResolver.clearPathNodes();
            return;
        }
        this.state = newState;
    }

    /**
     * Size-aware arrival tolerance: base distance plus 75% of the larger horizontal dimension.
     * Both horizontal dimensions are the bounding-box width, and ground and flying paths use the
     * same rule; with a width of 4 the tolerance is 3 + 4 × 0.75 = 6 blocks.
     */
    double calculateArrivalDistance(boolean isFlying) {
        double bbWidth = dragon.m_20205_();
        double bbLength = dragon.m_20205_(); // Dragons are symmetric in width/length
        double largerDim = Math.max(bbWidth, bbLength);
        return BASE_ARRIVAL_DISTANCE + largerDim * 0.75;
    }

    void onArrived() {
        // A late async result for a waypoint that was already reached or cleared.
        if (currentWaypoint == null) return;

        dragon.m_21573_().m_26573_();

        // Arriving in flight just above solid ground ends the flight so the dragon lands.
        if (pathResolver.isUsingFlyingPath()
                && dragon.getTransportMode() == TransportMode.AIRBORNE
                && isOverSolidGround(dragon.m_20182_())) {
            dragon.setTransportMode(TransportMode.GROUNDED);
            // The stance/motion slots are shared by all modes; without this they would still hold
            // the air stance (HOVERING reads as SITTING on the ground) until the next evaluation.
            dragon.setLayerStanceOrdinal(GroundStance.IDLE.ordinal());
            dragon.setLayerMotionOrdinal(GroundMotion.NONE.ordinal());
        }

        // ARRIVED is set before the callback runs, so addWaypoint called from the callback makes
        // its waypoint current at once.
        state = PathState.ARRIVED;
        pathResolver.clearPathNodes();
        settling = true;

        WaypointArrivalCallback callback = currentArrivalCallback;
        // Cleared before the callback runs, so it runs once and may set a new waypoint itself.
        currentArrivalCallback = null;
        currentWaypoint = null;

        if (callback != null) {
            // A callback that throws must not stop the queue from advancing.
            try {
                // Only Exception is caught; an Error thrown by the callback still propagates.
                callback.onArrival(dragon);
            } catch (Exception ignored) {
            }
        }

        // A callback that set or added a waypoint has already made one current; only otherwise
        // does the queue move on.
        if (currentWaypoint == null && !waypointQueue.isEmpty()) {
            advanceToNextWaypoint();
        }
    }

    /**
     * Called when the dragon stops making progress or a path cannot be found. Each call uses one
     * retry and arms the detector's backoff; past MAX_RETRIES the component fails.
     */
    void handleStuck() {
        if (currentWaypoint == null) return;

        AIStuckDetector.StuckAction action =
                stuckDetector.handleStuck(pathResolver.isUsingFlyingPath(), dragon.canFly(), MAX_RETRIES);

        switch (action) {
            case FAILED -> {
                state = PathState.FAILED;
                dragon.m_21573_().m_26573_();
                pathResolver.clearPathNodes();
                settling = true;
            }
            // Stuck on the ground with wings: try the air at once.
            case RETRY_FLY -> pathResolver.startFlyingPathAsync(currentWaypoint);
            // Repath once the backoff has run out.
            case RETRY_SAME -> state = PathState.STUCK;
            // Any other action leaves the state unchanged.
            default -> {
            }
        }
    }

    /**
     * Sends the path to the players tracking the dragon for the debug view. Server only; the path
     * may be null.
     */
    void broadcastPathUpdate(@Nullable Path path) {
        // Nothing is sent without a waypoint, since the message carries it.
        if (currentWaypoint == null || dragon.m_9236_().m_5776_()) return;

        ControlNetwork.INSTANCE.send(
                PacketDistributor.TRACKING_ENTITY_AND_SELF.with(() -> dragon),
                new PathfindingDebugSyncMessage(dragon.m_20148_(), currentWaypoint, path));
    }

    // =========================================================================
    // Queries
    // =========================================================================

    public PathState getState() {
        return state;
    }

    @Nullable
    public Vec3 getCurrentWaypoint() {
        return currentWaypoint;
    }

    /** Number of waypoints waiting behind the current one. */
    public int getQueueSize() {
        return waypointQueue.size();
    }

    /** Calculating or following a path. */
    public boolean isPathing() {
        return state == PathState.FOLLOWING || state == PathState.CALCULATING;
    }

    public boolean hasArrived() {
        return state == PathState.ARRIVED;
    }

    public boolean hasFailed() {
        return state == PathState.FAILED;
    }

    /** Pathing on a flying path. */
    public boolean isUsingFlyingMode() {
        return isPathing() && pathResolver.isUsingFlyingPath();
    }

    /**
     * True while this component drives the dragon's velocity, so DragonBase travels with zero
     * input instead of applying its own.
     */
    public boolean isActive() {
        if (dragon.m_20160_()) return false;
        // STUCK counts as active, so the dragon still gets zero input during a backoff; IDLE,
        // ARRIVED and FAILED hand velocity back to DragonBase.
        return currentWaypoint != null
                && (state == PathState.FOLLOWING || state == PathState.CALCULATING || state == PathState.STUCK);
    }

    /**
     * True while the dragon follows a flying path to a waypoint, so a brief touch of the ground
     * does not end the flight.
     */
    public boolean isMaintainingFlight() {
        // Unlike isActive, STUCK does not keep the flight up.
        return currentWaypoint != null
                && pathResolver.isUsingFlyingPath()
                && (state == PathState.FOLLOWING || state == PathState.CALCULATING);
    }

    /** Yaw the executor last steered toward (0 before the first steering). */
    public float getLastCalculatedTargetYaw() {
        return executor.getLastCalculatedTargetYaw();
    }

    // =========================================================================
    // Private helpers
    // =========================================================================

    private void startPathing() {
        if (currentWaypoint == null) return;
        pathResolver.startPathing(currentWaypoint, FLYING_HEIGHT_THRESHOLD);
    }

    private void advanceToNextWaypoint() {
        AIWaypointQueue.QueuedWaypoint next = waypointQueue.poll();
        // An empty queue ends in IDLE; the current waypoint is left as it was.
        if (next == null) {
            state = PathState.IDLE;
            return;
        }
        this.currentWaypoint = next.position();
        this.currentArrivalCallback = next.onArrival();
        this.speedModifier = next.speed();

        // Each waypoint starts with a fresh retry budget and no path left from the previous one.
        resetPathingState();
        startPathing();
    }

    private void resetPathingState() {
        stuckDetector.reset();
        pathResolver.reset();
        pathResolver.clearPathNodes();
    }

    /**
     * True if the block containing the position or the one below it has a collision shape.
     */
    private boolean isOverSolidGround(Vec3 pos) {
        BlockPos groundCheck = BlockPos.m_274446_(pos);
        // i = 0 is the block holding the position, i = 1 the one below; the first with a collision
        // shape returns true.
        for (int i = 0; i < 2; i++) {
            BlockPos checkPos = groundCheck.m_6625_(i);
            if (!dragon.m_9236_().m_8055_(checkPos).m_60812_(dragon.m_9236_(), checkPos).m_83281_()) {
                return true;
            }
        }
        return false;
    }
}
