// Plain stand-in for net.minecraft.world.level.pathfinder.WalkNodeEvaluator of Minecraft: only what the mod calls.
package net.minecraft.world.level.pathfinder;

import net.minecraft.core.BlockPos;
import net.minecraft.util.Mth;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockState;

/** Nodes for walking: each step goes to a horizontal neighbour, one block up or a few blocks down. */
public class WalkNodeEvaluator extends NodeEvaluator {
    /**
     * This is a fixed fall limit, where Minecraft asks the mob for its own maximum fall distance.
     */
    private static final int MAX_FALL = 3;

    @Override
    public Node m_7171_() {
        BlockPos pos = this.f_77313_.m_20183_();
        int y = this.f_77313_.m_20096_() ? Mth.m_14107_(this.f_77313_.m_20186_() + 0.5) : pos.m_123342_();
        BlockPos start = new BlockPos(pos.m_123341_(), y, pos.m_123343_());
        while (start.m_123342_() > this.f_77312_.m_141937_()
                && this.f_77312_.m_8055_(start.m_7495_()).m_60812_(this.f_77312_, start.m_7495_()).m_83281_()
                && !(this.canFloat && this.f_77312_.m_8055_(start).m_60819_().m_76152_() == net.minecraft.world.level.material.Fluids.f_76193_)) {
            start = start.m_7495_();
        }
        return this.m_230631_(start);
    }

    protected Node m_230631_(BlockPos pos) {
        Node node = this.getNode(pos);
        node.type = this.getTypeForMob(pos.m_123341_(), pos.m_123342_(), pos.m_123343_());
        node.costMalus = this.malus(node.type);
        return node;
    }

    @Override
    public int getNeighbors(Node[] out, Node node) {
        int count = 0;
        // Only the four horizontal directions are tried; Minecraft's walk evaluator also adds
        // diagonal neighbours.
        int[][] dirs = {{0, 1}, {-1, 0}, {1, 0}, {0, -1}};
        boolean headroom = this.isPassable(this.getTypeForMob(node.f_77271_, node.f_77272_ + 1, node.f_77273_));
        for (int[] d : dirs) {
            Node n = this.findAcceptedNode(node.f_77271_ + d[0], node.f_77272_, node.f_77273_ + d[1], headroom);
            if (n != null && !n.closed && count < out.length) {
                out[count++] = n;
            }
        }
        return count;
    }

    private boolean isPassable(BlockPathTypes type) {
        return type != BlockPathTypes.BLOCKED && this.malus(type) >= 0.0F;
    }

    private Node findAcceptedNode(int x, int y, int z, boolean canStepUp) {
        BlockPathTypes type = this.getTypeForMob(x, y, z);
        if (type == BlockPathTypes.BLOCKED) {
            if (!canStepUp) {
                return null;
            }
            BlockPathTypes up = this.getTypeForMob(x, y + 1, z);
            if (up != BlockPathTypes.OPEN && this.isPassable(up)) {
                return this.accept(x, y + 1, z, up);
            }
            return null;
        }
        if (!this.isPassable(type)) {
            return null;
        }
        if (type != BlockPathTypes.OPEN) {
            return this.accept(x, y, z, type);
        }
        for (int drop = 1; drop <= MAX_FALL; drop++) {
            BlockPathTypes below = this.getTypeForMob(x, y - drop, z);
            if (below == BlockPathTypes.BLOCKED || !this.isPassable(below)) {
                return null;
            }
            if (below != BlockPathTypes.OPEN) {
                return this.accept(x, y - drop, z, below);
            }
        }
        return null;
    }

    private Node accept(int x, int y, int z, BlockPathTypes type) {
        Node n = this.getNode(x, y, z);
        n.type = type;
        n.costMalus = Math.max(n.costMalus, this.malus(type));
        return n;
    }

    /** Open air above a block with a collision shape is walkable; the rest as the block is. */
    @Override
    public BlockPathTypes getBlockPathType(BlockGetter level, int x, int y, int z) {
        BlockPos pos = new BlockPos(x, y, z);
        BlockState state = level.m_8055_(pos);
        BlockPathTypes type = typeOfState(level, pos, state);
        // Only open air over a BLOCKED block becomes WALKABLE here, and no neighbouring block is
        // checked for fire or other danger as Minecraft does.
        if (type == BlockPathTypes.OPEN && y > level.m_141937_()) {
            BlockPos below = pos.m_7495_();
            BlockPathTypes underType = typeOfState(level, below, level.m_8055_(below));
            if (underType == BlockPathTypes.BLOCKED) {
                return BlockPathTypes.WALKABLE;
            }
            if (underType == BlockPathTypes.DAMAGE_FIRE) {
                return BlockPathTypes.DAMAGE_FIRE;
            }
            if (underType == BlockPathTypes.LAVA) {
                return BlockPathTypes.LAVA;
            }
        }
        return type;
    }
}
