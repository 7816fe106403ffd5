// Plain stand-in for net.minecraft.world.level.block.FireBlock of Minecraft: only what the mod calls.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.state.BlockState;

public class FireBlock extends BaseFireBlock {

    public FireBlock(Properties properties) {
        super(properties);
    }

    /** Fire stands on a block whose top face is sturdy. */
    @Override
    public boolean m_7898_(BlockState state, LevelReader level, BlockPos pos) {
        BlockPos below = pos.m_7495_();
        // Unlike Minecraft, a flammable neighbour alone does not keep fire standing here.
        return level.m_8055_(below).m_60783_(level, below, Direction.UP);
    }
}
