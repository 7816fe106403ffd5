package net.lannefen.bookofdragons.entity.ai.pathfinding;

import net.minecraft.util.Mth;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.PathNavigationRegion;
import net.minecraft.world.level.pathfinder.FlyNodeEvaluator;

public class DragonFlyNodeEvaluator extends FlyNodeEvaluator {
    @Override
    public void m_6028_(PathNavigationRegion level, Mob mob) {
        super.m_6028_(level, mob);
        // Size the node box from the bounding box, one block wider than the rounded-up footprint
        this.f_77315_ = Mth.m_14167_(mob.m_20205_()) + 1;
        this.f_77316_ = Mth.m_14167_(mob.m_20206_());
        this.f_77317_ = Mth.m_14167_(mob.m_20205_()) + 1;
    }
}
