package net.lannefen.bookofdragons.entity.AI.pathfinding;

import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

import javax.annotation.Nullable;

import net.lannefen.bookofdragons.entity.base.dragon.DragonBase;
import net.minecraft.util.Mth;
import net.minecraft.world.level.pathfinder.Path;
import net.minecraft.world.phys.Vec3;

/**
 * Manages dragon pathfinding with unified flying/ground handling, waypoint queue, and debug
 * visualization.
 *
 * <p>Features: - Async pathfinding - Unified ground/flying mode detection - Waypoint queue for
 * sequential navigation - Debug visualization synced to clients - Stuck detection with automatic
 * mode switching - Height-based decision making (target above → fly)
 */
public class DragonPathfindingManager {

  // ==================== PATH STATE ====================

  public enum PathState {
    IDLE, // No active path, ready for new commands
    CALCULATING, // Async pathfinding in progress
    PATHING_GROUND, // Actively pathing (ground or manual direct movement)
    PATHING_FLYING, // Actively pathing (flying mode)
    ROTATING, // Stopped to turn before moving (ground only)
    ARRIVED, // Reached current waypoint
    STUCK, // Recovery actions are being applied
    FAILED // Path retries exhausted
  }

  // ==================== CALLBACKS ====================

  @FunctionalInterface
  public interface WaypointArrivalCallback {
    void onArrival(DragonBase dragon);
  }

  // ==================== QUEUED WAYPOINT ====================

  private record QueuedWaypoint(
      Vec3 position, double speed, @Nullable WaypointArrivalCallback onArrival) {}

  // ==================== CONFIGURATION ====================

  private int recalculationInterval = 20; // Ticks between path recalculation during movement
  private int maxGroundAttempts = 2; // Attempts before switching to flying mode
  private int maxRetries = 5; // Max stuck→recovery attempts before FAILED
  private double baseArrivalDistance = 3.0; // Base distance to consider "arrived" at waypoint
  private int stuckThresholdTicks = 40; // 2 seconds before considered stuck
  private double stuckMovementThreshold = 0.5; // Movement below this = not progressing
  private double flyingHeightThreshold = 3.0; // Height diff to trigger flying mode

  // ==================== CONSTANTS ====================

  private static final int RETRY_BACKOFF_TICKS = 40; // 2 seconds wait before retry

  // ==================== INTERNAL STATE ====================

  private final DragonBase dragon;
  private final Queue<QueuedWaypoint> waypointQueue = new LinkedList<>();

  private Vec3 currentWaypoint;
  private WaypointArrivalCallback currentArrivalCallback;
  private PathState state = PathState.IDLE;

  private int ticksSinceRecalc = 0;
  private int groundAttempts = 0;
  private int retryCount = 0;
  private int stuckTicks = 0;

  // Retry backoff timer
  private int ticksUntilRetry = 0;
  private Vec3 lastPosition;
  private double speedModifier = 1.0;

  // Incremented per async request; results from older requests are ignored.
  private int pathRequestId = 0;

  // Debug visualization
  private boolean debugVisualizationEnabled = true; // Enabled for debugging

  // ==================== CONSTRUCTOR ====================

  public DragonPathfindingManager(DragonBase dragon) {
    this.dragon = dragon;
    this.lastPosition = dragon.position();
    // This starts the recalculation counter at a random point in [0, interval) so dragons created
    // on the same tick do not all request paths on the same tick.
    this.ticksSinceRecalc = dragon.getRandom().nextInt(recalculationInterval); // Stagger
    debugLog("INIT", "PathfindingManager created");
  }

  // ==================== DEBUG VISUALIZATION ====================

  /** Enable or disable debug visualization. When enabled, paths are synced to clients. */
  public void setDebugVisualization(boolean enabled) {
    this.debugVisualizationEnabled = enabled;
    if (enabled) {
      debugLog("DEBUG", "Visualization enabled");
    } else {
      debugLog("DEBUG", "Visualization disabled");
    }
  }

  /** Check if debug visualization is enabled. */
  public boolean isDebugVisualizationEnabled() {
    return debugVisualizationEnabled;
  }

  /** Debug logging hook; currently does nothing. */
  @SuppressWarnings("unused")
  private void debugLog(String tag, String message) {}

  // ==================== WAYPOINT MANAGEMENT ====================

  /** Set current waypoint, replacing any existing waypoint. Clears the queue. */
  public void setWaypoint(Vec3 target) {
    setWaypoint(target, 1.0, null);
  }

  public void setWaypoint(Vec3 target, double speed) {
    setWaypoint(target, speed, null);
  }

  public void setWaypoint(Vec3 target, WaypointArrivalCallback onArrival) {
    setWaypoint(target, 1.0, onArrival);
  }

  public void setWaypoint(Vec3 target, double speed, WaypointArrivalCallback onArrival) {
    debugLog(
        "WAYPOINT",
        String.format(
            "Setting waypoint (%.1f, %.1f, %.1f) speed=%.2f callback=%s",
            target.x, target.y, target.z, speed, onArrival != null ? "yes" : "no"));
    // Replacing the waypoint drops every queued waypoint along with its callback; those callbacks
    // never run.
    waypointQueue.clear();
    this.currentWaypoint = target;
    this.currentArrivalCallback = onArrival;
    this.speedModifier = speed;
    // The counters must be reset before startPathing, because startPathing increments
    // groundAttempts and relies on a fresh retry budget.
    resetPathingState();
    startPathing();
  }

  /**
   * Add waypoint to queue. If no current waypoint, becomes current immediately. Otherwise queued
   * for later.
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

  public void addWaypoint(Vec3 target, double speed, WaypointArrivalCallback onArrival) {
    debugLog(
        "QUEUE",
        String.format(
            "Adding waypoint to queue (%.1f, %.1f, %.1f), queue size=%d",
            target.x, target.y, target.z, waypointQueue.size() + 1));
    waypointQueue.add(new QueuedWaypoint(target, speed, onArrival));

    // A waypoint added while a path is active waits in the queue until onArrived. In IDLE or
    // ARRIVED it becomes current at once and resets the retry counters.
    if (state == PathState.IDLE || state == PathState.ARRIVED) {
      advanceToNextWaypoint();
    }
  }

  /** Clear all waypoints and stop pathing. */
  public void clearAllWaypoints() {
    debugLog("CLEAR", "Clearing all waypoints");
    waypointQueue.clear();
    currentWaypoint = null;
    currentArrivalCallback = null;
    state = PathState.IDLE;
    // Navigation has to be stopped explicitly. Setting the state to IDLE alone leaves the last
    // moveTo path running. An async result still in flight is ignored via the request id.
    pathRequestId++;
    dragon.getNavigation().stop();
    resetPathingState();
  }

  // ==================== TICK UPDATE ====================

  /** Main tick method. Call every tick from goals that use pathfinding. */
  public void tick() {
    // FAILED stays terminal until setWaypoint, addWaypoint or clearAllWaypoints is called. STUCK
    // and ARRIVED keep ticking and go through the checks below.
    if (state == PathState.IDLE || state == PathState.FAILED) {
      return;
    }

    // Handle retry backoff
    if (ticksUntilRetry > 0) {
      // Nothing else runs while the backoff counts down. Arrival, stuck checks and recalculation
      // all pause for RETRY_BACKOFF_TICKS ticks after each handleStuck.
      ticksUntilRetry--;
      return;
    }

    // Skip if async calculation in progress
    if (state == PathState.CALCULATING) {
      // The async callback moves the state out of CALCULATING. Until it fires, tick does nothing,
      // so a callback that never arrives leaves the manager waiting indefinitely.
      return;
    }

    // Verify we have a valid waypoint
    if (currentWaypoint == null) {
      if (!waypointQueue.isEmpty()) {
        advanceToNextWaypoint();
      } else {
        state = PathState.IDLE;
      }
      return;
    }

    // For ground pathfinding/rotating, always update rotation first to face direction of movement
    if (state == PathState.PATHING_GROUND || state == PathState.ROTATING) {
      // This may set state to ROTATING or PATHING_GROUND and may start a recalculation that leaves
      // state CALCULATING. Everything below reads the updated state.
      updateGroundRotation();
      // Apply direct movement toward waypoint
      applyDirectMovementTowardWaypoint();
    }

    // Check arrival using size-aware tolerance
    double arrivalDistance = calculateArrivalDistance();
    double distSq = dragon.position().distanceToSqr(currentWaypoint);
    // This compares squared distances so no square root is needed. The tolerance is spherical, so
    // a vertical gap counts against arrival just as a horizontal one does.
    if (distSq <= arrivalDistance * arrivalDistance) {
      onArrived();
      return;
    }

    // Check if stuck
    checkStuck();
    // handleStuck can set FAILED, and then nothing more should happen this tick.
    if (state == PathState.FAILED) {
      return;
    }

    // Increment recalculation counter
    ticksSinceRecalc++;

    // Recalculate path periodically (also acts as reactive obstacle handling)
    if (ticksSinceRecalc >= recalculationInterval) {
      // Periodic recalculation also runs in STUCK state; a dragon that is not flying retries as a
      // ground path.
      recalculatePath();
    }

    // Validate navigation is still running
    // Don't recalculate if in ROTATING state - navigation is intentionally stopped
    if (state != PathState.CALCULATING && state != PathState.ROTATING) {
      // This also restarts pathing when the navigation finished its path without the dragon being
      // inside the arrival distance yet.
      if (!dragon.getNavigation().isInProgress() && isActivelyPathing()) {
        debugLog("NAV_STOPPED", "Navigation stopped unexpectedly");
        recalculatePath();
      }
    }
  }

  // ==================== QUERY METHODS ====================

  /** Get current pathfinding state. */
  public PathState getState() {
    return state;
  }

  /** Get the current waypoint being navigated toward. */
  public Vec3 getCurrentWaypoint() {
    return currentWaypoint;
  }

  /** Get the current path from navigation. Returns null if no active path. */
  public Path getCurrentPath() {
    return dragon.getNavigation().getPath();
  }

  /** Get number of waypoints in queue. */
  public int getQueueSize() {
    return waypointQueue.size();
  }

  /** Get copy of queued waypoint positions. */
  public List<Vec3> getQueuedWaypoints() {
    // toList() returns an unmodifiable snapshot, so later queue changes do not show up in it.
    return waypointQueue.stream().map(QueuedWaypoint::position).toList();
  }

  /** Get stuck recovery retry count. */
  public int getRetryCount() {
    return retryCount;
  }

  /** Get maximum allowed stuck recovery retries before FAILED. */
  public int getMaxRetries() {
    return maxRetries;
  }

  /** Check if navigation is actively pathing. */
  public boolean isPathing() {
    return isActivelyPathing() || state == PathState.CALCULATING;
  }

  /** Check if dragon has reached the current waypoint. */
  public boolean hasArrived() {
    return state == PathState.ARRIVED;
  }

  /** Check if pathfinding has failed after exhausting retries. */
  public boolean hasFailed() {
    return state == PathState.FAILED;
  }

  /** Check if currently in flying mode. */
  public boolean isUsingFlyingMode() {
    return state == PathState.PATHING_FLYING;
  }

  private boolean isActivelyPathing() {
    return state == PathState.PATHING_GROUND || state == PathState.PATHING_FLYING;
  }

  // ==================== GROUND ROTATION ====================

  /**
   * Update ground rotation to face direction of movement. Smoothly interpolates dragon's yaw
   * toward path direction.
   */
  private void updateGroundRotation() {
    if (currentWaypoint == null) {
      return;
    }

    Vec3 dragonPos = dragon.position();

    // Get the NEXT waypoint from the path if available, not just the final waypoint
    // This is crucial for turning properly around obstacles
    Vec3 targetPos = currentWaypoint;
    Path path = dragon.getNavigation().getPath();
    // Steering toward the path's next node rather than the final waypoint lets the dragon turn
    // around obstacles instead of pushing straight into them.
    if (path != null && !path.isDone()) {
      // Get the next node in the path
      targetPos = path.getNextEntityPos(dragon);
    }

    Vec3 toWaypoint = targetPos.subtract(dragonPos);
    double horizontalDist = Math.sqrt(toWaypoint.x * toWaypoint.x + toWaypoint.z * toWaypoint.z);

    // Don't rotate if very close to waypoint (avoid jittering)
    if (horizontalDist < 0.1) {
      return;
    }

    // Calculate target yaw (direction to waypoint)
    // atan2(z, x) * 180 / PI gives the angle, then subtract 90 to convert to Minecraft yaw
    float targetYaw = (float) (Mth.atan2(toWaypoint.z, toWaypoint.x) * (180.0F / Math.PI)) - 90.0f;

    float currentYaw = dragon.getYRot();

    // Check if dragon is colliding with terrain - if so, rotate more aggressively
    boolean isColliding = dragon.horizontalCollision;
    // wrapDegrees keeps the difference in [-180, 180), so the dragon always turns the short way
    // round.
    float yawDiff = Mth.wrapDegrees(targetYaw - currentYaw);
    boolean needsMajorTurn =
        Math.abs(yawDiff) > 45.0F; // Large yaw difference indicates need to turn to go around

    // If colliding and needs major turn, do a more aggressive rotation to find new path
    if (isColliding && needsMajorTurn) {
      // Stop pathfinding briefly to allow rotation without interference
      dragon.getNavigation().stop();
      state = PathState.ROTATING;

      // When blocked, turn faster (up to 15 degrees per tick instead of 10)
      float normalizedYaw = Mth.wrapDegrees(currentYaw);
      float maxRotSpeed = 15.0f; // Faster when blocked
      // The step is half the remaining angle, capped at 15 degrees. At yawDiff = 80 the step is
      // 15; at 20 it is 10.
      float rotSpeed = Math.min(maxRotSpeed, Math.abs(yawDiff) * 0.5f);
      float newYaw = normalizedYaw + Mth.clamp(yawDiff, -rotSpeed, rotSpeed);

      // Normalize again
      newYaw = Mth.wrapDegrees(newYaw);

      dragon.setYRot(newYaw);
      dragon.yBodyRot = newYaw;
      dragon.yHeadRot = newYaw;

      // Once we've turned enough to avoid the obstacle, restart pathfinding
      if (Math.abs(yawDiff) < 60.0F) {
        state = PathState.PATHING_GROUND;
        recalculatePath();
      }
      return;
    } else if (state == PathState.ROTATING) {
      // Resumed normal movement
      state = PathState.PATHING_GROUND;
      // Leaving ROTATING without a collision restarts pathing, because navigation was stopped on
      // entry.
      recalculatePath();
    }

    // Smoothly interpolate rotation toward target (not instant snap)
    // This gives nice smooth turning animation
    float maxRotSpeed = 10.0f; // Max degrees per tick
    // The step is 40% of the remaining angle, capped at 10 degrees. At yawDiff = 100 the step is
    // 10; at 5 it is 2, so the turn eases in.
    float rotSpeed = Math.min(maxRotSpeed, Math.abs(yawDiff) * 0.4f); // Proportional to distance
    float newYaw = currentYaw + Mth.clamp(yawDiff, -rotSpeed, rotSpeed);

    // Body and head yaw are set along with the entity yaw so the rendered model and the movement
    // direction agree.
    dragon.setYRot(newYaw);
    dragon.yBodyRot = newYaw;
    dragon.yHeadRot = newYaw;
  }

  // ==================== DIRECT MOVEMENT ====================

  /**
   * Apply direct horizontal movement toward waypoint for ground pathfinding. Uses the next node in
   * the path for smoother navigation around corners. Only applies horizontal movement when on the
   * ground to avoid interfering with gravity.
   */
  private void applyDirectMovementTowardWaypoint() {
    // Safety check
    if (currentWaypoint == null || !dragon.onGround()) {
      return;
    }

    Vec3 dragonPos = dragon.position();

    // Get the NEXT waypoint from the path for smoother corner navigation
    Vec3 targetPos = currentWaypoint;
    Path path = dragon.getNavigation().getPath();
    if (path != null && !path.isDone()) {
      targetPos = path.getNextEntityPos(dragon);
    }

    // Calculate direction to target
    Vec3 toWaypoint = targetPos.subtract(dragonPos);
    double horizontalDist = Math.sqrt(toWaypoint.x * toWaypoint.x + toWaypoint.z * toWaypoint.z);

    // Don't apply movement if very close
    if (horizontalDist < 0.5) {
      return;
    }

    // Calculate movement speed from the dragon's current speed
    double speed = dragon.getSpeed() * 0.1;

    // Apply only X and Z velocity, preserve Y (gravity handles vertical)
    double normalizedX = toWaypoint.x / horizontalDist;
    double normalizedZ = toWaypoint.z / horizontalDist;
    double currentY = dragon.getDeltaMovement().y;

    // This overwrites the horizontal velocity every tick, so any knockback or other horizontal
    // push is replaced while the dragon is on ground.
    dragon.setDeltaMovement(normalizedX * speed, currentY, normalizedZ * speed);
  }

  // ==================== CONFIGURATION ====================

  public DragonPathfindingManager setRecalculationInterval(int ticks) {
    this.recalculationInterval = ticks;
    return this;
  }

  public DragonPathfindingManager setMaxRetries(int retries) {
    this.maxRetries = retries;
    return this;
  }

  public DragonPathfindingManager setArrivalDistance(double blocks) {
    this.baseArrivalDistance = blocks;
    return this;
  }

  // ==================== PRIVATE METHODS ====================

  /**
   * Calculate arrival distance based on dragon's bounding box size. Larger dragons need more
   * tolerance to "reach" a waypoint since their hitbox center can't physically get as close.
   *
   * <p>Base distance: 3 blocks by default. Size scaling: adds 75% of the larger horizontal
   * dimension
   *
   * @return Distance in blocks to consider "arrived" at waypoint
   */
  private double calculateArrivalDistance() {
    // Get the larger horizontal dimension (width or length)
    double bbWidth = dragon.getBbWidth();
    // Both horizontal dimensions read the bounding-box width, so largerDim always equals
    // getBbWidth(). With the default base of 3.0 and a width of 4.0, the tolerance is 3.0 + 4.0 *
    // 0.75 = 6.0 blocks.
    double bbLength = dragon.getBbWidth(); // Dragons are usually symmetric in width/length

    double largerDim = Math.max(bbWidth, bbLength);

    // Scale: base + 75% of the larger horizontal dimension
    // This accounts for the dragon needing to get close without overlapping the target
    double scaledDistance = baseArrivalDistance + (largerDim * 0.75);

    return scaledDistance;
  }

  private void resetPathingState() {
    groundAttempts = 0;
    retryCount = 0;
    stuckTicks = 0;
    ticksSinceRecalc = 0;
    ticksUntilRetry = 0;
    lastPosition = dragon.position();
  }

  private void startPathing() {
    if (currentWaypoint == null) {
      return;
    }

    // Decide ground vs flying based on target height
    double heightDiff = currentWaypoint.y - dragon.getY();
    double horizontalDist =
        Math.sqrt(
            Math.pow(currentWaypoint.x - dragon.getX(), 2)
                + Math.pow(currentWaypoint.z - dragon.getZ(), 2));

    debugLog(
        "EVAL",
        String.format(
            "Height diff=%.1f, horizontal=%.1f, canFly=%s, isFlying=%s",
            heightDiff, horizontalDist, dragon.canFly(), dragon.isFlying()));

    // If already in flying mode, stay in flying mode - don't recalculate preference
    // Otherwise, will constantly recalculate between flying and ground modes
    if (dragon.isFlying()) {
      debugLog("EVAL", "Already flying, continuing in flight mode");
      switchToFlyingModeType();
    } else if (heightDiff > flyingHeightThreshold && dragon.canFly()) {
      debugLog("EVAL", "Target above us, switching to flying mode");
      switchToFlyingModeType();
    } else {
      attemptGroundPathAsync();
    }
  }

  private void attemptGroundPathAsync() {
    // Every ground request counts toward maxGroundAttempts, including periodic recalculations.
    // Only resetPathingState clears the count.
    groundAttempts++;
    debugLog(
        "GROUND",
        String.format(
            "Requesting ASYNC ground path (attempt %d/%d)", groundAttempts, maxGroundAttempts));

    // IMPORTANT: Make sure we're in ground mode FIRST so the navigation uses the correct
    // pathfinder
    // setState automatically switches the navigation (flying vs ground)
    if (dragon.isFlying()) {
      // The mode has to change before the request, because the callback calls moveTo on whichever
      // navigation is active when it fires.
      dragon.setState(net.lannefen.bookofdragons.entity.util.DragonState.IDLE);
    }

    state = PathState.CALCULATING;
    final int requestId = ++pathRequestId;

    // NOW request async ground path (after mode is set correctly)
    DragonAsyncPathfinder.calculatePathAsync(
        dragon,
        currentWaypoint,
        false, // useFlying = false
        (path) -> {
          if (requestId != pathRequestId) {
            return;
          }
          // An empty path is treated as a failure, just like a null one.
          if (path != null && path.getNodeCount() > 0) {
            dragon.getNavigation().moveTo(path, speedModifier);
            state = PathState.PATHING_GROUND;
            debugLog("GROUND", "Async Ground path found: " + path.getNodeCount() + " nodes");
            broadcastPathUpdate();

          } else {
            debugLog("GROUND", "Async Ground path failed");
            handlePathCalculationFailure(false);
          }
        });
  }

  private void switchToFlyingModeType() {
    // Always use async for flying mode switches
    startFlyingPathAsync();
  }

  private void startFlyingPathAsync() {
    // A dragon that cannot fly counts as stuck, which uses up one retry and starts the backoff.
    if (!dragon.canFly()) {
      handleStuck();
      return;
    }

    debugLog("FLY", "Requesting ASYNC flying path");

    // IMPORTANT: Switch to flying mode FIRST before requesting the path
    // This ensures the async callback calls moveTo() on the correct navigation
    // When dragon flies, setState automatically sets navigation to flying pathfinder
    dragon.setState(net.lannefen.bookofdragons.entity.util.DragonState.FLYING);

    state = PathState.CALCULATING;
    final int requestId = ++pathRequestId;

    // NOW request async flying path (after mode is set correctly)
    DragonAsyncPathfinder.calculatePathAsync(
        dragon,
        currentWaypoint,
        true, // useFlying = true
        (path) -> {
          if (requestId != pathRequestId) {
            return;
          }
          if (path != null && path.getNodeCount() > 0) {
            dragon.getNavigation().moveTo(path, speedModifier);

            state = PathState.PATHING_FLYING;
            debugLog("FLY", "Async Flying path found: " + path.getNodeCount() + " nodes");
            broadcastPathUpdate();
          } else {
            debugLog("FLY", "Async Flying path failed");
            handlePathCalculationFailure(true);
          }
        });
  }

  private void handlePathCalculationFailure(boolean wasFlying) {
    if (!wasFlying) {
      // After maxGroundAttempts (2) failed ground requests, a dragon that can fly escalates to
      // flight. Otherwise every failure is routed to handleStuck.
      if (groundAttempts >= maxGroundAttempts && dragon.canFly()) {
        debugLog("GROUND", "Max ground attempts reached, switching to flying");
        startFlyingPathAsync();
      } else if (groundAttempts >= maxGroundAttempts) {
        // Can't fly, already tried ground max times
        debugLog("GROUND", "Max ground attempts reached, cannot fly");
        handleStuck();
      } else {
        // Retry ground
        handleStuck();
      }
    } else {
      // Flying failed, try again with stuck handler
      handleStuck();
      // handleStuck already sets this backoff, so this line only restates it for the flying
      // branch.
      ticksUntilRetry = RETRY_BACKOFF_TICKS; // Force backoff for flying retries
    }
  }

  private void recalculatePath() {
    ticksSinceRecalc = 0;
    // Resetting the counter before this guard means a skipped recalculation still waits a full
    // interval before it is tried again.
    if (currentWaypoint == null || state == PathState.CALCULATING) {
      return;
    }

    debugLog("RECALC", "Recalculating path");

    if (state == PathState.PATHING_FLYING || dragon.isFlying()) {
      startFlyingPathAsync();
    } else {
      attemptGroundPathAsync();
    }
  }

  private void onArrived() {
    debugLog("ARRIVED", "Reached waypoint!");
    dragon.getNavigation().stop();

    // Switch to ground mode if arriving while flying over solid ground
    if (state == PathState.PATHING_FLYING && isOverSolidGround(dragon.position())) {
      debugLog("ARRIVED", "Over solid ground, switching to ground mode to land");
      dragon.setState(net.lannefen.bookofdragons.entity.util.DragonState.IDLE);
    }

    state = PathState.ARRIVED;

    // Execute arrival callback if present
    WaypointArrivalCallback callback = currentArrivalCallback;
    // The callback and waypoint are cleared before the callback runs, so it runs exactly once and
    // any waypoint it sets itself is kept.
    currentArrivalCallback = null;
    currentWaypoint = null;
    if (callback != null) {
      debugLog("CALLBACK", "Executing arrival callback");
      // A callback that throws must not stop the queue from advancing, so the exception is caught
      // and ignored.
      try {
        callback.onArrival(dragon);
      } catch (Exception e) {
        debugLog("CALLBACK", "Callback threw exception: " + e.getMessage());
      }
    }

    // Advance to next waypoint if available
    if (currentWaypoint == null && !waypointQueue.isEmpty()) {
      advanceToNextWaypoint();
    }
  }

  /**
   * Check if a position is over solid ground (for determining landing). Returns true if there's a
   * block with a collision shape at or below the position within 2 blocks.
   */
  private boolean isOverSolidGround(Vec3 pos) {
    net.minecraft.core.BlockPos groundCheck = net.minecraft.core.BlockPos.containing(pos);
    // Only two blocks are checked: the block containing the position and the one directly beneath
    // it.
    for (int i = 0; i < 2; i++) {
      net.minecraft.core.BlockPos checkPos = groundCheck.below(i);
      if (!dragon.level().getBlockState(checkPos).getCollisionShape(dragon.level(), checkPos).isEmpty()) {
        return true;
      }
    }
    return false;
  }

  private void advanceToNextWaypoint() {
    if (waypointQueue.isEmpty()) {
      state = PathState.IDLE;
      return;
    }

    // poll cannot return null here, because the empty case returned above.
    QueuedWaypoint next = waypointQueue.poll();
    this.currentWaypoint = next.position();
    this.currentArrivalCallback = next.onArrival();
    this.speedModifier = next.speed();

    debugLog(
        "QUEUE",
        String.format(
            "Advanced to next waypoint (%.1f, %.1f, %.1f), %d remaining",
            currentWaypoint.x, currentWaypoint.y, currentWaypoint.z, waypointQueue.size()));

    resetPathingState();
    startPathing();
  }

  private void checkStuck() {
    if (state == PathState.CALCULATING) {
      return;
    }

    Vec3 currentPos = dragon.position();
    double movedSq = currentPos.distanceToSqr(lastPosition);

    // Progress is measured from the last position where movement counted, so slow drift adds up
    // until it passes 0.5 blocks and resets the timer.
    if (movedSq < (stuckMovementThreshold * stuckMovementThreshold)) {
      stuckTicks++;
      if (stuckTicks % 20 == 0) {
        debugLog("STUCK_CHECK", String.format("stuckTicks=%d/%d", stuckTicks, stuckThresholdTicks));
      }
    } else {
      if (stuckTicks > 10) {
        debugLog("MOVEMENT", "Resumed movement");
      }
      stuckTicks = 0;
      lastPosition = currentPos;
    }

    // At the default of 40 ticks, staying within 0.5 blocks for 40 checked ticks triggers
    // recovery.
    if (stuckTicks >= stuckThresholdTicks) {
      handleStuck();
    }
  }

  private void handleStuck() {
    stuckTicks = 0;
    retryCount++;
    // Each recovery waits 40 ticks, so reaching FAILED takes maxRetries + 1 stuck events.
    ticksUntilRetry = RETRY_BACKOFF_TICKS; // Add backoff before retry

    debugLog(
        "STUCK",
        String.format(
            "Stuck! retry=%d/%d, waiting %dt", retryCount, maxRetries, ticksUntilRetry));

    // FAILED is set on the sixth stuck event with the default maxRetries of 5, because the
    // comparison is strict.
    if (retryCount > maxRetries) {
      state = PathState.FAILED;
      dragon.getNavigation().stop();
      debugLog("STUCK", "Max retries exceeded -> FAILED");
      return;
    }

    // Super stuck - try flying mode if ground failed
    if (state == PathState.PATHING_GROUND && dragon.canFly()) {
      debugLog("STUCK", "Stuck on ground, trying flying mode");
      startFlyingPathAsync();
    } else {
      state = PathState.STUCK;
    }
  }

  private void broadcastPathUpdate() {
    if (!debugVisualizationEnabled) {
      return;
    }

    // Packets go out only from the server side, to players tracking the dragon; the path may be
    // null.
    if (currentWaypoint != null && !dragon.level().isClientSide()) {
      Path path = dragon.getNavigation().getPath();

      // Send a packet to all clients that are observing this entity
      net.lannefen.bookofdragons.network.ControlNetwork.INSTANCE.send(
          net.minecraftforge.network.PacketDistributor.TRACKING_ENTITY_AND_SELF.with(
              () -> dragon),
          new net.lannefen.bookofdragons.network.message.PathfindingDebugSyncMessage(
              dragon.getUUID(), currentWaypoint, path));

      debugLog(
          "SYNC", "Broadcast path update (" + (path != null ? path.getNodeCount() + " nodes" : "null") + ")");
    }
  }

  // ==================== DEBUG OUTPUT ====================

  @Override
  public String toString() {
    return String.format(
        "PathMgr[state=%s, queue=%d, retry=%d/%d, waypoint=%s]",
        state,
        waypointQueue.size(),
        retryCount,
        maxRetries,
        currentWaypoint != null
            ? String.format(
                "(%.1f,%.1f,%.1f)", currentWaypoint.x, currentWaypoint.y, currentWaypoint.z)
            : "null");
  }
}
