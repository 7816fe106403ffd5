/*
 * Defines a pile of one to four scales with a thin shape that does not depend on its state, tied
 * at construction to one scale item. m_6864_ accepts a BlockPlaceContext only for the linked item
 * on a pile below 4. m_5573_ then either raises AMOUNT on the same block at the target position or
 * starts a new pile with a random horizontal FACING. m_6227_ raises AMOUNT the same way from a
 * player's held stack and takes one item from it. Neighbor updates remove the pile once m_60710_
 * fails.
 */
package net.lannefen.bookofdragons.block.custom;

import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

public class PlaceableDragonScaleBlock extends Block {
    /**
     * Holds the scale count, 1 to 4. Every increment site first checks that the count is below 4,
     * so a value above 4 is never set.
     */
    public static final IntegerProperty AMOUNT = IntegerProperty.m_61631_("amount", 1, 4);
    public static final DirectionProperty FACING = BlockStateProperties.f_61374_;
    private static final VoxelShape SHAPE = Block.m_49796_(0, 0, 0, 16, 1, 16);
    /**
     * Resolved through get() at each check, so the linked item only has to exist when the block is
     * used, not when it is built.
     */
    private final Supplier<Item> scaleItem;

    public PlaceableDragonScaleBlock(Properties properties, Supplier<Item> scaleItem) {
        super(properties);
        this.scaleItem = scaleItem;
        // The default state is one scale facing NORTH; m_5573_ overrides FACING for new piles.
        this.m_49959_(this.f_49792_.m_61090_()
                .m_61124_(AMOUNT, 1)
                .m_61124_(FACING, Direction.NORTH));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(AMOUNT, FACING);
    }

    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter getter, BlockPos pos, CollisionContext context) {
        return SHAPE;
    }

    // Placing onto an existing pile adds a scale; a fresh pile gets a random horizontal facing
    @Override
    public BlockState m_5573_(BlockPlaceContext context) {
        BlockState existingState = context.m_43725_().m_8055_(context.m_8083_());
        // Only a pile of this exact block counts; a different scale type at that position is never
        // incremented. Example: an AMOUNT of 2 becomes 3, while 4 falls through to a fresh
        // single-scale state below.
        if (existingState.m_60713_(this)) {
            int currentAmount = existingState.m_61143_(AMOUNT);
            if (currentAmount < 4) {
                return existingState.m_61124_(AMOUNT, currentAmount + 1);
            }
        }
        Direction randomFacing = Direction.Plane.HORIZONTAL.m_235690_(context.m_43725_().m_213780_());
        return this.m_49966_().m_61124_(AMOUNT, 1).m_61124_(FACING, randomFacing);
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        ItemStack heldItem = player.m_21120_(hand);
        // Any other held item, or a pile already at 4, ends in PASS.
        if (heldItem.m_150930_(scaleItem.get())) {
            int currentAmount = state.m_61143_(AMOUNT);
            if (currentAmount < 4) {
                // The state change and the item cost run only when level.m_5776_() is false, and
                // the returned result is built from the same flag. Example: AMOUNT 3 becomes 4,
                // and one item is taken unless player.m_7500_() is true.
                if (!level.m_5776_()) {
                    level.m_7731_(pos, state.m_61124_(AMOUNT, currentAmount + 1), 3);
                    if (!player.m_7500_()) {
                        heldItem.m_41774_(1);
                    }
                }
                return InteractionResult.m_19078_(level.m_5776_());
            }
        }
        return InteractionResult.PASS;
    }

    @Override
    public boolean m_6864_(BlockState state, BlockPlaceContext context) {
        // Checks the item in the context, not the hand. It returns true for the linked item on a
        // pile of 1 to 3, and false for a full pile or any other item.
        if (context.m_43722_().m_150930_(scaleItem.get())) {
            int currentAmount = state.m_61143_(AMOUNT);
            return currentAmount < 4;
        }
        return false;
    }

    @Override
    public boolean m_7898_(BlockState state, LevelReader level, BlockPos pos) {
        // Only the block directly below matters, tested on its UP face.
        BlockPos below = pos.m_7495_();
        BlockState belowState = level.m_8055_(below);
        return belowState.m_60783_(level, below, Direction.UP);
    }

    // Turns into air once the supporting block below is gone
    @Override
    public BlockState m_7417_(BlockState state, Direction direction, BlockState neighborState,
                             LevelAccessor level, BlockPos currentPos, BlockPos neighborPos) {
        // Runs on an update from any direction and rechecks this state at currentPos; while that
        // check holds, the parent's result is kept.
        return !state.m_60710_(level, currentPos)
                ? Blocks.f_50016_.m_49966_()
                : super.m_7417_(state, direction, neighborState, level, currentPos, neighborPos);
    }
}
