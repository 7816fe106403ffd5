/*
 * Defines a block with one fixed shape that m_5940_ returns for every state.
 */
package net.lannefen.bookofdragons.block.custom;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public class VikingAnvilBlock extends Block {

    /**
     * Three stacked boxes: full width from 0 to 4, inset by 2 on each side from 4 to 12, and full
     * width again from 12 to 16.
     */
    private static final VoxelShape SHAPE = Shapes.m_83124_(
            Block.m_49796_(0,0,0,16,4,16),
            Block.m_49796_(2,4,2, 14, 12, 14),
            Block.m_49796_(0,12,0,16,16,16)
    );

    public VikingAnvilBlock(Properties pProperties) {
        super(pProperties);
    }

    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter getter, BlockPos pos, CollisionContext context) {
        return SHAPE;
    }
}
