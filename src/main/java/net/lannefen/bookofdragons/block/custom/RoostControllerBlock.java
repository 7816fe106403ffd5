package net.lannefen.bookofdragons.block.custom;

import javax.annotation.Nullable;

import net.lannefen.bookofdragons.block.entity.ModBlockEntities;
import net.lannefen.bookofdragons.block.entity.RoostControllerBlockEntity;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Hidden block placed at the heart of a roost; all of its work is done by the block entity, which
 * keeps the roost's resident dragon and refills it once it is gone.
 */
public class RoostControllerBlock extends BaseEntityBlock {

    public RoostControllerBlock(Properties properties) {
        super(properties);
    }

    /**
     * Never drawn: the controller sits inside the roost's structure and must not be seen.
     */
    @Override
    public RenderShape m_7514_(BlockState state) {
        return RenderShape.INVISIBLE;
    }

    @Nullable
    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        // Each controller gets its own block entity; the roost's dragon and its refilling live
        // there, not in the block state.
        return new RoostControllerBlockEntity(pos, state);
    }

    /**
     * Ticks only on the server; serverTick casts the level to ServerLevel, so the client gets no
     * ticker at all.
     */
    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(Level level, BlockState state, BlockEntityType<T> type) {
        if (level.f_46443_) {
            return null;
        }
        // serverTick is bound to ModBlockEntities.ROOST_CONTROLLER_ENTITY, so the ticker only fits
        // block entities of that registered type.
        return m_152132_(type, ModBlockEntities.ROOST_CONTROLLER_ENTITY.get(), RoostControllerBlockEntity::serverTick);
    }
}
