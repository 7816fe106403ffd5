// Plain stand-in for net.minecraft.world.level.pathfinder.Target of Minecraft: only what the mod calls.
package net.minecraft.world.level.pathfinder;

/** A goal node of a search, remembering whether it was reached and the best node found for it. */
public class Target extends Node {
    private float bestHeuristic = Float.MAX_VALUE;
    private Node bestNode;
    private boolean reached;

    public Target(Node node) {
        super(node.f_77271_, node.f_77272_, node.f_77273_);
    }

    public Target(int x, int y, int z) {
        super(x, y, z);
    }

    public void updateBest(float heuristic, Node node) {
        if (heuristic < bestHeuristic) {
            bestHeuristic = heuristic;
            bestNode = node;
        }
    }

    public Node getBestNode() {
        return bestNode;
    }

    public void setReached() {
        reached = true;
    }

    public boolean isReached() {
        return reached;
    }
}
