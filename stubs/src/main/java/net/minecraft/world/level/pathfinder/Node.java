// Plain stand-in for net.minecraft.world.level.pathfinder.Node of Minecraft: only what the mod calls.
package net.minecraft.world.level.pathfinder;

import net.minecraft.core.BlockPos;

/** A block position on a path, with the costs the path finder keeps for it. */
public class Node {
    public final int f_77271_;
    public final int f_77272_;
    public final int f_77273_;
    /** Cost from the start. */
    public float g;
    /** Estimated cost to the goal. */
    public float h;
    /** g + h. */
    public float f;
    public Node cameFrom;
    public boolean closed;
    public float walkedDistance;
    public float costMalus;
    public BlockPathTypes type = BlockPathTypes.BLOCKED;

    public Node(int x, int y, int z) {
        this.f_77271_ = x;
        this.f_77272_ = y;
        this.f_77273_ = z;
    }

    public float distanceTo(Node other) {
        float dx = other.f_77271_ - f_77271_;
        float dy = other.f_77272_ - f_77272_;
        float dz = other.f_77273_ - f_77273_;
        return (float) Math.sqrt(dx * dx + dy * dy + dz * dz);
    }

    public float distanceTo(BlockPos pos) {
        float dx = pos.m_123341_() - f_77271_;
        float dy = pos.m_123342_() - f_77272_;
        float dz = pos.m_123343_() - f_77273_;
        return (float) Math.sqrt(dx * dx + dy * dy + dz * dz);
    }

    public BlockPos asBlockPos() {
        return new BlockPos(f_77271_, f_77272_, f_77273_);
    }

    public long key() {
        return BlockPos.m_121882_(f_77271_, f_77272_, f_77273_);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Node n && n.f_77271_ == f_77271_ && n.f_77272_ == f_77272_ && n.f_77273_ == f_77273_;
    }

    @Override
    public int hashCode() {
        return Long.hashCode(key());
    }

    @Override
    public String toString() {
        return "Node{x=" + f_77271_ + ", y=" + f_77272_ + ", z=" + f_77273_ + "}";
    }
}
