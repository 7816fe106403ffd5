// Plain stand-in for net.minecraft.world.level.block.BaseFireBlock of Minecraft: only what the mod calls.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public abstract class BaseFireBlock extends Block {

    public BaseFireBlock(Properties properties) {
        super(properties);
    }

    /** The fire state for a position: plain fire (soul fire needs soul blocks, which this stand-in has not). */
    public static BlockState m_49245_(BlockGetter level, BlockPos pos) {
        return Blocks.f_50083_.m_49966_();
    }

    /** Fire may be placed where the block is air and fire can stand on the block below. */
    public static boolean m_49255_(Level level, BlockPos pos, Direction direction) {
        BlockState state = level.m_8055_(pos);
        if (!state.m_60795_()) {
            return false;
        }
        // Minecraft also accepts air where fire would light a portal; this stub does not.
        return m_49245_(level, pos).m_60710_(level, pos);
    }
}
