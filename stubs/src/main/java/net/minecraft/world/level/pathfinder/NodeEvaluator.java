// Plain stand-in for net.minecraft.world.level.pathfinder.NodeEvaluator of Minecraft: only what the mod calls.
package net.minecraft.world.level.pathfinder;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.PathNavigationRegion;
import net.minecraft.world.level.block.state.BlockState;

/** Turns the blocks around a mob into path nodes and their neighbours. */
public abstract class NodeEvaluator {
    protected PathNavigationRegion f_77312_;
    protected Mob f_77313_;
    protected final Map<Long, Node> nodes = new HashMap<>();
    protected int f_77315_;
    protected int f_77316_;
    protected int f_77317_;
    protected boolean canPassDoors;
    protected boolean canOpenDoors;
    protected boolean canFloat;

    public void m_6028_(PathNavigationRegion level, Mob mob) {
        this.f_77312_ = level;
        this.f_77313_ = mob;
        this.nodes.clear();
        this.f_77315_ = Mth.m_14107_(mob.m_20205_() + 1.0F);
        this.f_77316_ = Mth.m_14107_(mob.m_20206_() + 1.0F);
        this.f_77317_ = Mth.m_14107_(mob.m_20205_() + 1.0F);
    }

    public void done() {
        this.f_77312_ = null;
        this.f_77313_ = null;
    }

    protected Node getNode(BlockPos pos) {
        return this.getNode(pos.m_123341_(), pos.m_123342_(), pos.m_123343_());
    }

    protected Node getNode(int x, int y, int z) {
        return this.nodes.computeIfAbsent(BlockPos.m_121882_(x, y, z), k -> new Node(x, y, z));
    }

    public abstract Node m_7171_();

    public Target getGoal(double x, double y, double z) {
        return new Target(this.getNode(Mth.m_14107_(x), Mth.m_14107_(y), Mth.m_14107_(z)));
    }

    public abstract int getNeighbors(Node[] out, Node node);

    /** What the block at the position is for any mob. */
    public abstract BlockPathTypes getBlockPathType(BlockGetter level, int x, int y, int z);

    /** The path cost of a type for the mob being evaluated (never passable when blocked). */
    protected float malus(BlockPathTypes type) {
        if (type == BlockPathTypes.BLOCKED) {
            return -1.0F;
        }
        return this.f_77313_.m_21439_(type);
    }

    /**
     * What the mob's box meets when standing at the position: blocked if any block of it is
     * solid, else the costliest hazard in it, else walkable when a floor lies under its feet, else
     * open air.
     */
    protected BlockPathTypes getTypeForMob(int x, int y, int z) {
        boolean walkable = false;
        BlockPathTypes hazard = null;
        for (int dx = 0; dx < this.f_77315_; dx++) {
            for (int dy = 0; dy < this.f_77316_; dy++) {
                for (int dz = 0; dz < this.f_77317_; dz++) {
                    BlockPathTypes t = this.getBlockPathType(this.f_77312_, x + dx, y + dy, z + dz);
                    if (t == BlockPathTypes.BLOCKED) {
                        return t;
                    }
                    if (t == BlockPathTypes.WALKABLE) {
                        walkable |= dy == 0;
                        continue;
                    }
                    if (t == BlockPathTypes.OPEN) {
                        continue;
                    }
                    if (hazard == null) {
                        hazard = t;
                    } else {
                        float mt = malus(t);
                        float mh = malus(hazard);
                        if (mt < 0.0F || (mh >= 0.0F && mt > mh)) {
                            hazard = t;
                        }
                    }
                }
            }
        }
        if (hazard != null) {
            return hazard;
        }
        return walkable ? BlockPathTypes.WALKABLE : BlockPathTypes.OPEN;
    }

    /**
     * This stub maps only air, the two listed blocks, lava, water and collision to a type, while
     * Minecraft's walk evaluator also gives types such as FENCE and LEAVES for those blocks.
     */
    protected static BlockPathTypes typeOfState(BlockGetter level, BlockPos pos, BlockState state) {
        if (state.m_60795_()) {
            return BlockPathTypes.OPEN;
        }
        if (state.m_60713_(net.minecraft.world.level.block.Blocks.f_50083_) || state.m_60713_(net.minecraft.world.level.block.Blocks.f_50084_)) {
            return BlockPathTypes.DAMAGE_FIRE;
        }
        if (state.m_60819_().m_76152_() == net.minecraft.world.level.material.Fluids.f_76195_) {
            return BlockPathTypes.LAVA;
        }
        if (state.m_60819_().m_76152_() == net.minecraft.world.level.material.Fluids.f_76193_) {
            return BlockPathTypes.WATER;
        }
        return state.m_60812_(level, pos).m_83281_() ? BlockPathTypes.OPEN : BlockPathTypes.BLOCKED;
    }

    public void m_77351_(boolean canPassDoors) {
        this.canPassDoors = canPassDoors;
    }

    public void m_77355_(boolean canOpenDoors) {
        this.canOpenDoors = canOpenDoors;
    }

    public void m_77358_(boolean canFloat) {
        this.canFloat = canFloat;
    }

    public boolean m_77361_() {
        return canFloat;
    }
}
