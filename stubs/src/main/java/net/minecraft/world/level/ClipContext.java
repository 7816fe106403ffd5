// Plain stand-in for net.minecraft.world.level.ClipContext of Minecraft: only what the mod calls.
package net.minecraft.world.level;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;

public class ClipContext {
    private final Vec3 from;
    private final Vec3 to;
    private final ClipContext.Block block;
    private final ClipContext.Fluid fluid;
    @Nullable
    private final Entity entity;

    public ClipContext(Vec3 from, Vec3 to, ClipContext.Block block, ClipContext.Fluid fluid, @Nullable Entity entity) {
        this.from = from;
        this.to = to;
        this.block = block;
        this.fluid = fluid;
        this.entity = entity;
    }

    public Vec3 getTo() {
        return to;
    }

    public Vec3 getFrom() {
        return from;
    }

    @Nullable
    public Entity entity() {
        return entity;
    }

    public VoxelShape getBlockShape(BlockState state, BlockGetter level, BlockPos pos) {
        // VISUAL gets the same shape as OUTLINE here, unlike the game, which has a separate visual
        // shape; the entity's collision context is not passed on either.
        return block == Block.COLLIDER ? state.m_60812_(level, pos) : state.getShape(level, pos);
    }

    public boolean canPick(FluidState state) {
        return switch (fluid) {
            case NONE -> false;
            case SOURCE_ONLY -> !state.m_76178_() && state.isSource();
            case ANY -> !state.m_76178_();
        };
    }

    public enum Block {
        COLLIDER,
        OUTLINE,
        VISUAL
    }

    public enum Fluid {
        NONE,
        SOURCE_ONLY,
        ANY
    }
}
