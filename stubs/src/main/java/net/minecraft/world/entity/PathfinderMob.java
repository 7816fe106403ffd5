// Plain stand-in for net.minecraft.world.entity.PathfinderMob of Minecraft: only what the mod calls.
package net.minecraft.world.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;

public abstract class PathfinderMob extends Mob {
    protected PathfinderMob(EntityType<? extends PathfinderMob> type, Level level) {
        super(type, level);
    }

    /** getWalkTargetValue */
    public float m_21692_(BlockPos pos) {
        return 0.0F;
    }

    /** isPathFinding */
    public boolean m_21691_() {
        return !this.m_21573_().m_26571_();
    }
}
