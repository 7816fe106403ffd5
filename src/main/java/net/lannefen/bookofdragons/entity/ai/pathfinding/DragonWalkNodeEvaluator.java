/*
 * Builds the start node for a large walking mob. The node box is sized from the mob's width and
 * height, and the start height comes from one of three vertical searches. The start is then placed
 * at the bounding box's minimum x and z corner instead of its centre.
 */
package net.lannefen.bookofdragons.entity.ai.pathfinding;

import net.minecraft.core.BlockPos;
import net.minecraft.tags.FluidTags;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.PathNavigationRegion;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.pathfinder.Node;
import net.minecraft.world.level.pathfinder.WalkNodeEvaluator;
import net.minecraft.world.phys.AABB;

public class DragonWalkNodeEvaluator extends WalkNodeEvaluator {

    @Override
    public void m_6028_(PathNavigationRegion level, Mob mob) {
        super.m_6028_(level, mob);
        // Set size to ~3.0 to match 2.8 BB width (3.0 is ceil)
        this.f_77315_ = Mth.m_14167_(mob.m_20205_());
        this.f_77316_ = Mth.m_14167_(mob.m_20206_());
        // Unlike the flying evaluator, no extra block is added to the width, so a mob 2.8 wide
        // gets 3, not 4.
        this.f_77317_ = Mth.m_14167_(mob.m_20205_());
    }

    @Override
    public Node m_7171_() {
        int y;
        if (this.m_77361_() && this.f_77313_.m_20069_()) {
            y = this.f_77313_.m_146904_();
            BlockPos.MutableBlockPos mutablepos = new BlockPos.MutableBlockPos();

            BlockState blockstate = this.f_77312_.m_8055_(mutablepos.m_122169_(this.f_77313_.m_20185_(), y, this.f_77313_.m_20189_()));
            // Climbs one block at a time while the block in this column still carries fluid tag
            // f_13131_, stopping at the first block without it.
            while (blockstate.m_60819_().m_205070_(FluidTags.f_13131_)) {
                mutablepos.m_122169_(this.f_77313_.m_20185_(), ++y, this.f_77313_.m_20189_());
                blockstate = this.f_77312_.m_8055_(mutablepos);
            }
            // Steps back so y is the highest block that still carries the tag.
            --y;
        } else if (this.f_77313_.m_20096_()) {
            // Rounds half up, so a y of 64.6 gives 65 and a y of 64.4 gives 64.
            y = Mth.m_14107_(this.f_77313_.m_20186_() + 0.5D);
        } else {
            BlockPos blockpos;
            // Walks down while above the level minimum and the block's shape is empty, stopping on
            // the first non-empty shape or at the minimum.
            for (blockpos = this.f_77313_.m_20183_();
                 blockpos.m_123342_() > this.f_77313_.m_9236_().m_141937_()
                 && this.f_77312_.m_8055_(blockpos).m_60812_(this.f_77312_, blockpos).m_83281_(); blockpos = blockpos.m_7495_()) {
            }

            y = blockpos.m_7494_().m_123342_();
        }

        // Start from the bounding box's minimum corner
        AABB aabb = this.f_77313_.m_20191_();
        // Flooring keeps negative coordinates in the right block, so a minimum x of -1.4 gives -2.
        BlockPos startPos = new BlockPos(Mth.m_14107_(aabb.f_82288_), y, Mth.m_14107_(aabb.f_82290_));

        return this.m_230631_(startPos);
    }
}
