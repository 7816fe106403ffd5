// Plain stand-in for net.minecraft.world.level.PathNavigationRegion of Minecraft: only what the mod calls.
package net.minecraft.world.level;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/** The part of a level between two corners that a path search may read; outside it is air. */
public class PathNavigationRegion implements BlockGetter {
    private final Level level;
    private final int minX;
    private final int minZ;
    private final int maxX;
    private final int maxZ;

    public PathNavigationRegion(Level level, BlockPos start, BlockPos end) {
        this.level = level;
        this.minX = Math.min(start.m_123341_(), end.m_123341_()) & ~15;
        this.minZ = Math.min(start.m_123343_(), end.m_123343_()) & ~15;
        this.maxX = Math.max(start.m_123341_(), end.m_123341_()) | 15;
        this.maxZ = Math.max(start.m_123343_(), end.m_123343_()) | 15;
    }

    private boolean inside(BlockPos pos) {
        return pos.m_123341_() >= minX && pos.m_123341_() <= maxX && pos.m_123343_() >= minZ && pos.m_123343_() <= maxZ;
    }

    @Override
    @Nullable
    public BlockEntity m_7702_(BlockPos pos) {
        return inside(pos) ? level.m_7702_(pos) : null;
    }

    @Override
    public BlockState m_8055_(BlockPos pos) {
        return inside(pos) ? level.m_8055_(pos) : Blocks.f_50016_.m_49966_();
    }

    @Override
    public int m_141928_() {
        return level.m_141928_();
    }

    @Override
    public int m_141937_() {
        return level.m_141937_();
    }
}
