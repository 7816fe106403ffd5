// Plain stand-in for net.minecraft.world.level.pathfinder.PathFinder of Minecraft: only what the mod calls.
package net.minecraft.world.level.pathfinder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.PriorityQueue;
import java.util.Set;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.PathNavigationRegion;

/** A* search over the nodes given by an evaluator. */
public class PathFinder {
    private final Node[] neighbors = new Node[32];
    private final int maxVisitedNodes;
    private final NodeEvaluator nodeEvaluator;

    public PathFinder(NodeEvaluator nodeEvaluator, int maxVisitedNodes) {
        this.nodeEvaluator = nodeEvaluator;
        this.maxVisitedNodes = maxVisitedNodes;
    }

    public NodeEvaluator getNodeEvaluator() {
        return nodeEvaluator;
    }

    /**
     * Finds a path from the mob to the nearest of the targets. Stops when a node lies within the
     * accuracy of a target, or when the visited-node budget is spent, in which case the path leads
     * to the node that came closest.
     */
    @Nullable
    public Path m_77427_(PathNavigationRegion region, Mob mob, Set<BlockPos> targets, float maxRange, int accuracy, float searchDepthMultiplier) {
        this.nodeEvaluator.m_6028_(region, mob);
        try {
            Node start = this.nodeEvaluator.m_7171_();
            if (start == null) {
                return null;
            }
            Map<Target, BlockPos> goals = new HashMap<>();
            for (BlockPos pos : targets) {
                goals.put(this.nodeEvaluator.getGoal(pos.m_123341_(), pos.m_123342_(), pos.m_123343_()), pos);
            }
            if (goals.isEmpty()) {
                return null;
            }
            return this.findPath(start, goals, maxRange, accuracy, searchDepthMultiplier);
        } finally {
            this.nodeEvaluator.done();
        }
    }

    @Nullable
    private Path findPath(Node start, Map<Target, BlockPos> goals, float maxRange, int accuracy, float searchDepthMultiplier) {
        PriorityQueue<Node> open = new PriorityQueue<>(Comparator.comparingDouble(n -> n.f));
        start.g = 0.0F;
        start.h = bestH(start, goals.keySet());
        start.f = start.h;
        open.add(start);
        int budget = (int) (this.maxVisitedNodes * searchDepthMultiplier);
        int visited = 0;
        Target reachedTarget = null;
        while (!open.isEmpty() && visited < budget) {
            Node current = open.poll();
            if (current.closed) {
                continue;
            }
            current.closed = true;
            visited++;
            for (Target target : goals.keySet()) {
                // Each target's best node is updated only for nodes taken from the queue, and
                // reaching is tested with distanceTo. Minecraft also updates the best node while
                // scoring every neighbour, and tests reaching with the Manhattan distance.
                float d = current.distanceTo(target);
                target.updateBest(d, current);
                if (d <= accuracy) {
                    target.setReached();
                    reachedTarget = target;
                }
            }
            if (reachedTarget != null) {
                break;
            }
            if (current.distanceTo(start) >= maxRange) {
                continue;
            }
            int count = this.nodeEvaluator.getNeighbors(this.neighbors, current);
            for (int i = 0; i < count; i++) {
                Node next = this.neighbors[i];
                float step = current.distanceTo(next);
                next.walkedDistance = current.walkedDistance + step;
                float g = current.g + step + next.costMalus;
                if (next.walkedDistance < maxRange && (next.cameFrom == null && next != start || g < next.g)) {
                    next.cameFrom = current;
                    next.g = g;
                    next.h = bestH(next, goals.keySet()) * 1.5F;
                    next.f = next.g + next.h;
                    open.add(next);
                }
            }
        }
        // When one node reaches several targets, the last one in the map's iteration order is
        // kept. Minecraft instead builds a path for each reached target and keeps the shortest.
        Target chosen = reachedTarget;
        if (chosen == null) {
            for (Target target : goals.keySet()) {
                if (target.getBestNode() != null && (chosen == null || target.getBestNode().distanceTo(target) < chosen.getBestNode().distanceTo(chosen))) {
                    chosen = target;
                }
            }
        }
        if (chosen == null || chosen.getBestNode() == null) {
            return null;
        }
        List<Node> nodes = new ArrayList<>();
        for (Node n = chosen.getBestNode(); n != null; n = n.cameFrom) {
            nodes.add(n);
        }
        Collections.reverse(nodes);
        return new Path(nodes, goals.get(chosen), chosen.isReached());
    }

    private static float bestH(Node node, Set<Target> targets) {
        float best = Float.MAX_VALUE;
        for (Target t : targets) {
            best = Math.min(best, node.distanceTo(t));
        }
        return best;
    }
}
