// Plain stand-in for net.minecraft.world.level.pathfinder.FlyNodeEvaluator of Minecraft: only what the mod calls.
package net.minecraft.world.level.pathfinder;

import net.minecraft.core.BlockPos;

/** Nodes for flying: each step goes to any of the 26 neighbours (diagonals included) whose space is free. */
public class FlyNodeEvaluator extends WalkNodeEvaluator {

    @Override
    public Node m_7171_() {
        return this.m_230631_(this.f_77313_.m_20183_());
    }

    @Override
    public int getNeighbors(Node[] out, Node node) {
        int count = 0;
        // Diagonals pass blocked corners here; Minecraft needs the straight neighbours free first.
        for (int i = 0; i < 27; i++) {
            if (i == 13) {
                continue; // the node itself
            }
            int x = node.f_77271_ + i % 3 - 1;
            int y = node.f_77272_ + i / 9 - 1;
            int z = node.f_77273_ + i / 3 % 3 - 1;
            BlockPathTypes type = this.getTypeForMob(x, y, z);
            if (type != BlockPathTypes.BLOCKED && this.malus(type) >= 0.0F) {
                Node n = this.getNode(x, y, z);
                n.type = type;
                n.costMalus = this.malus(type);
                if (!n.closed && count < out.length) {
                    out[count++] = n;
                }
            }
        }
        return count;
    }

    @Override
    protected Node m_230631_(BlockPos pos) {
        Node node = this.getNode(pos);
        node.type = this.getTypeForMob(pos.m_123341_(), pos.m_123342_(), pos.m_123343_());
        node.costMalus = this.malus(node.type);
        return node;
    }
}
