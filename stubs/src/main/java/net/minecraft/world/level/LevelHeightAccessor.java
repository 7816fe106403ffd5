// Plain stand-in for net.minecraft.world.level.LevelHeightAccessor of Minecraft: only what the mod calls.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;

public interface LevelHeightAccessor {
    int m_141928_();

    int m_141937_();

    default int m_151558_() {
        return this.m_141937_() + this.m_141928_();
    }

    default boolean isOutsideBuildHeight(BlockPos pos) {
        return pos.m_123342_() < this.m_141937_() || pos.m_123342_() >= this.m_151558_();
    }
}
