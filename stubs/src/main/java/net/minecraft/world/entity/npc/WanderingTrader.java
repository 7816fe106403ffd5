// Plain stand-in for net.minecraft.world.entity.npc.WanderingTrader of Minecraft: only what the mod calls.
package net.minecraft.world.entity.npc;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import org.jetbrains.annotations.Nullable;

/** A trader that wanders toward a target and leaves (is discarded) when its despawn delay runs out. */
public class WanderingTrader extends AbstractVillager {
    @Nullable
    private BlockPos wanderTarget;
    private int despawnDelay;

    public WanderingTrader(EntityType<? extends WanderingTrader> type, Level level) {
        super(type, level);
    }

    /** updateTrades: the vanilla trade tables are not part of the stand-in. */
    @Override
    protected void m_7604_() {
    }

    public void m_35883_(@Nullable BlockPos target) {
        this.wanderTarget = target;
    }

    public void m_35891_(int delay) {
        this.despawnDelay = delay;
    }

    @Override
    public void m_8107_() {
        super.m_8107_();
        if (this.m_9236_() != null && !this.m_9236_().f_46443_ && this.despawnDelay > 0 && !this.m_35306_()) {
            this.despawnDelay--;
            if (this.despawnDelay == 0) {
                this.m_146870_();
            }
        }
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128405_("DespawnDelay", this.despawnDelay);
        // Minecraft stores the target as one WanderTarget compound; these three int keys are laid
        // out only by this stub.
        if (this.wanderTarget != null) {
            tag.m_128405_("WanderTargetX", this.wanderTarget.m_123341_());
            tag.m_128405_("WanderTargetY", this.wanderTarget.m_123342_());
            tag.m_128405_("WanderTargetZ", this.wanderTarget.m_123343_());
        }
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        this.despawnDelay = tag.m_128451_("DespawnDelay");
        if (tag.m_128441_("WanderTargetX")) {
            this.wanderTarget = BlockPos.m_274561_(tag.m_128451_("WanderTargetX"), tag.m_128451_("WanderTargetY"), tag.m_128451_("WanderTargetZ"));
        }
    }
}
