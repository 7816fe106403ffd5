package net.lannefen.bookofdragons.entity.ai.movement;

import java.util.ArrayList;
import java.util.List;

import net.lannefen.bookofdragons.entity.ai.pathfinding.DragonAsyncPathfinder;
import net.lannefen.bookofdragons.entity.base.dragon.DragonBase;
import net.lannefen.bookofdragons.entity.state.TransportMode;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.pathfinder.Node;
import net.minecraft.world.level.pathfinder.Path;
import net.minecraft.world.phys.Vec3;

/**
 * Resolves dragon movement paths: calculates async ground/flying paths, caches
 * path nodes, and computes smooth look-ahead targets for the steering system.
 */
class AIPathResolver {

    private final DragonBase dragon;
    private final AIMovementComponent component;

    // Path resolution state
    private final List<Vec3> pathNodes = new ArrayList<>();
    /**
     * Index of the segment the dragon was last matched to; only moves when calculateLookAheadPoint
     * re-searches its window, and is zeroed whenever nodes are re-cached or cleared.
     */
    private int currentPathIndex = 0;
    private boolean isUsingFlyingPath = false;
    /**
     * Counts every ground attempt since the last reset(); handlePathCalculationFailure only
     * escalates a failed ground pass to flying once this reaches 2.
     */
    private int groundAttempts = 0;
    private int ticksSinceRecalc = 0;
    /**
     * Kept so recalculatePath can re-enter startPathing with the same threshold the caller last
     * supplied.
     */
    private double lastFlyingHeightThreshold = 3.0;

    public AIPathResolver(DragonBase dragon, AIMovementComponent component) {
        this.dragon = dragon;
        this.component = component;
    }

    // =========================================================================
    // Path Initiation
    // =========================================================================

    /**
     * Decides whether to start a ground or flying path based on terrain/height,
     * then fires off the async pathfinding job.
     */
    public void startPathing(Vec3 currentWaypoint, double flyingHeightThreshold) {
        if (currentWaypoint == null) return;
        lastFlyingHeightThreshold = flyingHeightThreshold;

        boolean canFly = dragon.canFly();
        // Positive when the waypoint is above the dragon's feet; compared against
        // flyingHeightThreshold to decide whether to take off.
        double deltaY = currentWaypoint.f_82480_ - dragon.m_20186_();

        // Already airborne: always continue on a flying path, skipping the terrain checks, so the
        // dragon is never asked to plan a ground route mid-flight.
        if (dragon.getTransportMode() == TransportMode.AIRBORNE) {
            startFlyingPathAsync(currentWaypoint);
            return;
        }

        // If the target is significantly above us (e.g. leaping onto a ledge),
        // or there is a cliff/drop between us and the target, go airborne.
        boolean targetAbove = canFly && deltaY > flyingHeightThreshold;
        // Both tests are gated on canFly, so a dragon that cannot fly always falls through to the
        // ground pass.
        boolean cliffAhead = canFly && hasDangerousTerrainBetween(currentWaypoint, 6.0);

        if (targetAbove || cliffAhead) {
            if (dragon.getTransportMode() != TransportMode.AIRBORNE) {
                Vec3 vel = dragon.m_20184_();
                // Cancels horizontal momentum before take-off while keeping vertical speed, so the
                // dragon does not keep walking toward the drop while the flying path is being
                // calculated.
                dragon.m_20334_(0.0, vel.f_82480_, 0.0);
            }
            startFlyingPathAsync(currentWaypoint);
        } else {
            attemptGroundPathAsync(currentWaypoint);
        }
    }

    /**
     * Samples terrain heights along the segment from the dragon to the waypoint.
     * Returns true if there is a drop larger than maxStepDrop blocks at any point,
     * indicating a cliff or void that ground pathfinding would route around.
     */
    private boolean hasDangerousTerrainBetween(Vec3 waypoint, double maxStepDrop) {
        Vec3 pos = dragon.m_20182_();
        double dx = waypoint.f_82479_ - pos.f_82479_;
        double dz = waypoint.f_82481_ - pos.f_82481_;
        double horizDist = Math.sqrt(dx * dx + dz * dz);
        // Targets closer than 4 blocks horizontally are never treated as across a cliff.
        if (horizDist < 4.0) return false;

        double dirX = dx / horizDist;
        double dirZ = dz / horizDist;
        // One sample per block, capped at 24, so a waypoint 40 blocks away only has its first 24
        // blocks checked.
        int steps = (int) Math.min(horizDist, 24.0);
        int prevY = dragon.m_9236_().m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, (int) pos.f_82479_, (int) pos.f_82481_);
        for (int i = 1; i <= steps; i++) {
            int checkX = (int) (pos.f_82479_ + dirX * i);
            int checkZ = (int) (pos.f_82481_ + dirZ * i);
            int terrainY = dragon.m_9236_().m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, checkX, checkZ);
            // Compares each sample with the previous one, not with the start, so a gentle descent
            // of many small steps never trips it; only a single step drop greater than maxStepDrop
            // does.
            if (prevY - terrainY > maxStepDrop) return true;
            prevY = terrainY;
        }
        return false;
    }

    /**
     * Runs one ground pass; the callback may fall through to a flying pass, so the final state can
     * be FOLLOWING on either kind of path.
     */
    public void attemptGroundPathAsync(Vec3 currentWaypoint) {
        groundAttempts++;
        isUsingFlyingPath = false;

        component.setState(AIMovementComponent.PathState.CALCULATING);

        DragonAsyncPathfinder.calculatePathAsync(
            dragon,
            currentWaypoint,
            false, // Ground pass
            path -> {
                double distToTarget = dragon.m_20182_().m_82554_(currentWaypoint);

                // An empty path while already near the target counts as arrival.
                if (path != null && path.m_77398_() == 0 && distToTarget < component.calculateArrivalDistance(false)) {
                    component.onArrived();
                    return;
                }

                if (path == null || path.m_77398_() == 0) {
                    startFlyingPathAsync(currentWaypoint);
                    return;
                }

                // If the best ground path ends far from the target, the terrain
                // between us and the waypoint is blocked (cliff, water, void).
                // Jump straight to flying rather than marching toward a dead end.
                Node endNode = path.m_77395_();
                Vec3 endNodePos = new Vec3(endNode.f_77271_ + 0.5, endNode.f_77272_, endNode.f_77273_ + 0.5);
                double pathDistToTarget = endNodePos.m_82554_(currentWaypoint);
                // Only route ground path if it ends genuinely close to the target.
                // Use a tight threshold (the dragon width, min 2.5)
                // so short cliffs don't slip through — prefer flying over risking a hang.
                double groundFallbackThreshold = Math.max(2.5, dragon.m_20205_());
                if (pathDistToTarget > groundFallbackThreshold && dragon.canFly()) {
                    startFlyingPathAsync(currentWaypoint);
                    return;
                }

                cachePathNodes(path, false, currentWaypoint);
                isUsingFlyingPath = false;
                component.setState(AIMovementComponent.PathState.FOLLOWING);
                component.broadcastPathUpdate(path);
            }
        );
    }

    public void startFlyingPathAsync(Vec3 currentWaypoint) {
        // Flying requested for a dragon that cannot fly goes straight to stuck handling instead of
        // calculating.
        if (!dragon.canFly()) {
            component.handleStuck();
            return;
        }

        component.setState(AIMovementComponent.PathState.CALCULATING);

        DragonAsyncPathfinder.calculatePathAsync(
            dragon,
            currentWaypoint,
            true, // Flying pass
            path -> {
                double distToTarget = dragon.m_20182_().m_82554_(currentWaypoint);

                // If an empty path was found but we're already near the target, consider it a success.
                if (path == null || path.m_77398_() == 0) {
                    // A null path is always a failure; only a non-null empty path can count as
                    // arrival.
                    if (path != null && distToTarget < component.calculateArrivalDistance(true)) {
                        component.onArrived();
                        return;
                    }
                    handlePathCalculationFailure(true, currentWaypoint);
                    return;
                }

                // A flying path that doesn't reach the target is not useful.
                // Only accept it if the path endpoint is close.
                Node endNode = path.m_77395_();
                Vec3 endNodePos = new Vec3(endNode.f_77271_ + 0.5, endNode.f_77272_, endNode.f_77273_ + 0.5);
                double pathDistToTarget = endNodePos.m_82554_(currentWaypoint);

                // Accept if the path endpoint is within the dragon width plus a buffer.
                double arrivalThreshold = dragon.m_20205_() + 4.0;
                if (pathDistToTarget > arrivalThreshold) {
                    handlePathCalculationFailure(true, currentWaypoint);
                    return;
                }

                // Read before setTransportMode below; reading it afterwards would always give
                // false and the launch would never fire.
                boolean wasGrounded = dragon.getTransportMode() != TransportMode.AIRBORNE;

                dragon.setTransportMode(TransportMode.AIRBORNE);

                // Only launch upward on actual airborne transition, not when already flying
                // (e.g. repathing mid-glide). Giving an upward kick mid-air causes altitude
                // oscillation.
                if (wasGrounded && dragon.m_20096_()) {
                    dragon.m_20256_(dragon.m_20184_().m_82520_(0, 0.5, 0));
                    dragon.m_6853_(false);
                    // Launch only happens when the path is accepted, so a rejected flying path
                    // never kicks the dragon upward.
                    dragon.setServerLaunchCooldown(20);
                }

                cachePathNodes(path, true, currentWaypoint);
                isUsingFlyingPath = true;
                component.setState(AIMovementComponent.PathState.FOLLOWING);
                component.broadcastPathUpdate(path);
            }
        );
    }

    // =========================================================================
    // Path Node Caching
    // =========================================================================

    public void cachePathNodes(Path path, boolean isFlying, Vec3 currentWaypoint) {
        pathNodes.clear();
        currentPathIndex = 0;

        for (int i = 0; i < path.m_77398_(); i++) {
            Node node = path.m_77375_(i);

            // Center of the block, slightly above for flying paths (except the last node)
            double x = node.f_77271_ + 0.5;
            boolean isLastNode = i == path.m_77398_() - 1;
            // Flying nodes are raised half a block to keep clear of the block below; the last node
            // is left unraised so it matches the real target height.
            double yOffset = isFlying && !isLastNode ? 0.5 : 0.0;
            double y = node.f_77272_ + yOffset;
            double z = node.f_77273_ + 0.5;

            pathNodes.add(new Vec3(x, y, z));
        }

        if (!pathNodes.isEmpty()) {
            Vec3 lastNode = pathNodes.get(pathNodes.size() - 1);
            // Squared distance, so the waypoint itself is appended as a final node when the last
            // path node is more than 1 block from it.
            if (lastNode.m_82557_(currentWaypoint) > 1.0) {
                pathNodes.add(currentWaypoint);
            }
        }
    }

    public void clearPathNodes() {
        pathNodes.clear();
        currentPathIndex = 0;
    }

    // =========================================================================
    // Look-Ahead / Smoothing
    // =========================================================================

    /**
     * Walks forward along the cached path segments to find a steering target that is
     * {@code lookAhead} blocks ahead of the dragon's projected position on that path.
     * The closest segment is only searched near the dragon's current index to prevent
     * the steering target from beelining ahead across gaps and cliffs that the path
     * correctly routed around.
     */
    public Vec3 calculateLookAheadPoint(double flyingLookAhead, double groundLookAhead) {
        if (pathNodes.isEmpty()) return null;
        Vec3 dragonPos = dragon.m_20182_();
        double lookAhead = isUsingFlyingPath ? flyingLookAhead : groundLookAhead;

        // Only search for the closest segment within a window from 2 nodes behind to
        // 6 nodes ahead of the current path index to prevent jumping to far-ahead nodes
        // that are geometrically close (e.g. across a gap) but not actually reachable yet.
        double bestDistSq = Double.MAX_VALUE;
        // If the window holds no segment (one node, or index at the end), the index stays where it
        // was.
        int bestIndex = currentPathIndex;
        int searchStart = Math.max(0, currentPathIndex - 2);
        int searchEnd   = Math.min(pathNodes.size() - 1, currentPathIndex + 6);

        // Upper bound is exclusive because each iteration reads node i + 1; searchEnd is already
        // clamped to size - 1.
        for (int i = searchStart; i < searchEnd; i++) {
            Vec3 segStart = pathNodes.get(i);
            Vec3 segEnd   = pathNodes.get(i + 1);
            Vec3 closest  = closestPointOnSegment(dragonPos, segStart, segEnd);
            double dSq    = dragonPos.m_82557_(closest);
            if (dSq < bestDistSq) {
                bestDistSq  = dSq;
                bestIndex   = i;
            }
        }
        currentPathIndex = bestIndex;

        // Start the look-ahead walk exactly at the dragon's projected position on the
        // current segment — not at nodes[currentPathIndex]. Starting at the node would
        // treat currentPathIndex as "already consumed" even when the dragon is still
        // meters away from that node, skipping a full segment of look-ahead budget.
        Vec3 startPoint = closestPointOnSegment(dragonPos, pathNodes.get(currentPathIndex),
            currentPathIndex + 1 < pathNodes.size() ? pathNodes.get(currentPathIndex + 1) : pathNodes.get(currentPathIndex));
        // Separate thresholds: ground paths stop at corners turning more than ~70° (0.35),
        // flying paths only at corners turning more than ~81° (0.15).
        final double SHARP_CORNER_DOT = isUsingFlyingPath ? 0.15 : 0.35;

        double remainingDist = lookAhead;
        int idx = currentPathIndex;
        while (remainingDist > 0 && idx + 1 < pathNodes.size()) {
            Vec3 cornerNode = pathNodes.get(idx + 1);
            double segRemaining = startPoint.m_82554_(cornerNode);
            // The look-ahead point lands on this segment, so interpolate along it by the remaining
            // budget.
            if (segRemaining >= remainingDist) {
                Vec3 dir = cornerNode.m_82546_(startPoint).m_82541_();
                return startPoint.m_82549_(dir.m_82490_(remainingDist));
            }
            // Check for a sharp turn at this intermediate node. If we're about to
            // consume a corner entirely, stop there instead, keeping the look-ahead
            // point reachable rather than beelining across the corner.
            if (idx + 2 < pathNodes.size()) {
                Vec3 inDir  = cornerNode.m_82546_(startPoint).m_82541_();
                Vec3 outDir = pathNodes.get(idx + 2).m_82546_(cornerNode).m_82541_();
                Vec3 inH  = new Vec3(inDir.f_82479_,  0, inDir.f_82481_);
                Vec3 outH = new Vec3(outDir.f_82479_, 0, outDir.f_82481_);
                double inLenSq  = inH.m_82556_();
                double outLenSq = outH.m_82556_();
                // Skips mostly vertical segments whose horizontal direction is near zero and
                // cannot be normalized meaningfully.
                if (inLenSq > 0.001 && outLenSq > 0.001) {
                    double dot = inH.m_82541_().m_82526_(outH.m_82541_());
                    if (dot < SHARP_CORNER_DOT) {
                        return cornerNode;
                    }
                }
            }
            remainingDist -= segRemaining;
            idx++;
            // From the second segment onward the walk starts at the node itself; the final segment
            // keeps the previous start point.
            if (idx + 1 < pathNodes.size()) startPoint = pathNodes.get(idx);
        }
        // Budget covers the rest of the path, so the target is the final node.
        return pathNodes.get(pathNodes.size() - 1);
    }

    /**
     * Returns true if a significant terrain drop (> 4 blocks) is detected
     * 1–3 blocks ahead of the dragon along its current velocity direction.
     * Samples the heightmap directly — no pathfinding required.
     */
    public boolean isCliffImmediatelyAhead() {
        Vec3 vel = dragon.m_20184_();
        // Horizontal speed squared below 0.001 gives no usable heading, so nothing is reported.
        if (vel.m_165925_() < 0.001) return false;
        Vec3 dir = new Vec3(vel.f_82479_, 0, vel.f_82481_).m_82541_();
        Vec3 pos = dragon.m_20182_();
        int currentTerrainY = dragon.m_9236_().m_6924_(
            Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
            (int) pos.f_82479_, (int) pos.f_82481_);
        for (int i = 1; i <= 3; i++) {
            int checkX = (int) (pos.f_82479_ + dir.f_82479_ * i);
            int checkZ = (int) (pos.f_82481_ + dir.f_82481_ * i);
            int aheadTerrainY = dragon.m_9236_().m_6924_(
                Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                checkX, checkZ);
            // Each sample is compared with the terrain under the dragon, unlike
            // hasDangerousTerrainBetween, which compares neighbouring samples.
            if (currentTerrainY - aheadTerrainY > 4) return true;
        }
        return false;
    }

    private static Vec3 closestPointOnSegment(Vec3 point, Vec3 segStart, Vec3 segEnd) {
        Vec3 seg = segEnd.m_82546_(segStart);
        double segLenSq = seg.m_82556_();
        // Degenerate segment: return its start rather than dividing by a near-zero length.
        if (segLenSq < 0.0001) return segStart;
        // Projection parameter clamped to 0..1 so the result never falls beyond either endpoint.
        double t = Math.max(0.0, Math.min(1.0,
            point.m_82546_(segStart).m_82526_(seg) / segLenSq));
        return segStart.m_82549_(seg.m_82490_(t));
    }

    // =========================================================================
    // Failure Handling
    // =========================================================================

    public void handlePathCalculationFailure(boolean wasFlying, Vec3 currentWaypoint) {
        if (!wasFlying) {
            // Ground path failed. Check if we should fly instead.
            if (groundAttempts >= 2 && dragon.canFly()) {
                startFlyingPathAsync(currentWaypoint);
            } else {
                // Try again or mark stuck
                component.handleStuck();
            }
        } else {
            // Flying path failed. Handle stuck.
            component.handleStuck();
        }
    }

    // =========================================================================
    // Recalculation
    // =========================================================================

    /**
     * Recalculates the path based on the transport mode and state. Stops and waits if
     * already calculating.
     */
    public void recalculatePath(Vec3 currentWaypoint) {
        ticksSinceRecalc = 0;
        if (currentWaypoint != null) {
            // Avoids launching a second async job while one is still in flight; ticksSinceRecalc
            // is still reset above.
            if (component.getState() == AIMovementComponent.PathState.CALCULATING) return;

            // Delegate to startPathing so that canFly() gates are always respected.
            startPathing(currentWaypoint, lastFlyingHeightThreshold);
        }
    }

    public void reset() {
        groundAttempts = 0;
        ticksSinceRecalc = 0;
    }

    public void tickRecalc() {
        ticksSinceRecalc++;
    }

    public int getTicksSinceRecalc() {
        return ticksSinceRecalc;
    }

    public boolean isUsingFlyingPath() {
        return isUsingFlyingPath;
    }

    public List<Vec3> getPathNodes() {
        return pathNodes;
    }
}
