// Plain stand-in for net.minecraft.world.level.block.LiquidBlock of Minecraft: only what the mod calls.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FlowingFluid;
import net.minecraft.world.level.material.FluidState;

public class LiquidBlock extends Block {
    private final FlowingFluid fluid;

    public LiquidBlock(FlowingFluid fluid, Properties properties) {
        super(properties);
        this.fluid = fluid;
    }

    public FlowingFluid getFluid() {
        return fluid;
    }

    @Override
    public FluidState getFluidState(BlockState state) {
        // Always the source state, whatever the block state is; Minecraft chooses flowing states
        // by the block's level property.
        return fluid.m_76145_();
    }
}
