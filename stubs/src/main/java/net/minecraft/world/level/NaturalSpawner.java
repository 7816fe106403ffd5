// Plain stand-in for net.minecraft.world.level.NaturalSpawner of Minecraft: only what the mod calls.
package net.minecraft.world.level;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.SpawnPlacements;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluids;

public final class NaturalSpawner {
    private NaturalSpawner() {
    }

    /**
     * Whether a mob of the type may appear at the position by the placement rule: on the ground
     * it needs a sturdy block below and two free blocks without fluid; in water, water at and
     * above the position; in lava, lava at the position.
     */
    public static boolean m_47051_(SpawnPlacements.Type placement, LevelReader level, BlockPos pos, @Nullable EntityType<?> type) {
        if (placement == SpawnPlacements.Type.NO_RESTRICTIONS) {
            return true;
        }
        // Unlike Minecraft, this stub does not check the world border, and the ground test ignores
        // the mob type's own spawn rules.
        if (type == null || level.isOutsideBuildHeight(pos)) {
            return false;
        }
        BlockState here = level.m_8055_(pos);
        BlockPos above = pos.m_7494_();
        BlockPos below = pos.m_7495_();
        switch (placement) {
            case IN_WATER:
                return here.m_60819_().m_76152_() == Fluids.f_76193_ && !level.m_8055_(above).m_60804_(level, above);
            case IN_LAVA:
                return here.m_60819_().m_76152_() == Fluids.f_76195_;
            case ON_GROUND:
            default:
                return level.m_8055_(below).m_60783_(level, below, Direction.UP)
                        && isValidEmptySpawnBlock(level, pos) && isValidEmptySpawnBlock(level, above);
        }
    }

    private static boolean isValidEmptySpawnBlock(BlockGetter level, BlockPos pos) {
        BlockState state = level.m_8055_(pos);
        return state.m_60812_(level, pos).m_83281_() && state.m_60819_().m_76178_();
    }
}
