/*
 * On the server, every tenth tick for each entity, the dragon samples blocks around its position
 * to set two flags. The first flag depends on the three blocks directly below, which are tested
 * with m_247087_ and for LiquidBlock. The second depends on a small area one and two blocks above,
 * tested with m_280296_. The flags are kept in the dragon's entity data through m_20088_, using
 * the keys from DragonBase, and the getters and setters here read and write them there. save and
 * load copy the same flags to and from NBT. shouldStopMovingIndependently answers whether a
 * GROUNDED dragon is sleeping or sitting.
 */
package net.lannefen.bookofdragons.entity.component;

import net.lannefen.bookofdragons.entity.base.dragon.DragonBase;
import net.lannefen.bookofdragons.entity.state.GroundStance;
import net.lannefen.bookofdragons.entity.state.TransportMode;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.block.LiquidBlock;

public class EnvironmentDetectionComponent implements IDragonComponent {
    protected DragonBase dragon;

    @Override
    public void onAttach(DragonBase host) {
        this.dragon = host;
    }

    @Override
    public void serverTick() {
        updatePhysicalEnvironment();
    }

    @Override
    public void save(CompoundTag tag) {
        tag.m_128379_("IsOnSolidGround", isOnSolidGround());
        tag.m_128379_("HasClearAirspace", hasClearAirspace());
    }

    @Override
    public void load(CompoundTag tag) {
        // Each flag is restored only when its key is present, so a tag without it leaves the
        // current value in place.
        if (tag.m_128441_("IsOnSolidGround")) setIsOnSolidGround(tag.m_128471_("IsOnSolidGround"));
        if (tag.m_128441_("HasClearAirspace")) setHasClearairspace(tag.m_128471_("HasClearAirspace"));
    }

    public void updatePhysicalEnvironment() {
        // Staggered per entity so checks run every 10 ticks
        if ((dragon.f_19797_ + dragon.m_19879_()) % 10 != 0) return;
        updateGroundDetection();
        updateAirspaceDetection();
    }

    public void updateGroundDetection() {
        BlockPos pos1 = dragon.m_20183_().m_6625_(1);
        BlockPos pos2 = dragon.m_20183_().m_6625_(2);
        BlockPos pos3 = dragon.m_20183_().m_6625_(3);

        // Ground counts if any of the three blocks one to three below fails m_247087_, but a
        // LiquidBlock at any of those positions makes the result false anyway.
        boolean solidGround = !dragon.m_9236_().m_8055_(pos1).m_247087_() ||
                !dragon.m_9236_().m_8055_(pos2).m_247087_() ||
                !dragon.m_9236_().m_8055_(pos3).m_247087_();

        boolean notLiquid = !(dragon.m_9236_().m_8055_(pos1).m_60734_() instanceof LiquidBlock) &&
                !(dragon.m_9236_().m_8055_(pos2).m_60734_() instanceof LiquidBlock) &&
                !(dragon.m_9236_().m_8055_(pos3).m_60734_() instanceof LiquidBlock);

        setIsOnSolidGround(solidGround && notLiquid);
    }

    public void updateAirspaceDetection() {
        int range = 2;
        boolean clearSpace = true;

        // With range 2 the loops cover x and z from −1 to 1, a 3×3 area at one and two blocks
        // above; the mirrored −x positions repeat cells the loop already covers. The first block
        // that passes m_280296_ ends both loops and marks the airspace as not clear.
        for (int x = -range + 1; x < range; x++) {
            for (int z = -range + 1; z < range; z++) {
                BlockPos pos1 = dragon.m_20183_().m_7918_(x, 1, z);
                BlockPos pos2 = dragon.m_20183_().m_7918_(-x, 1, z);
                BlockPos pos3 = dragon.m_20183_().m_7918_(x, 2, z);
                BlockPos pos4 = dragon.m_20183_().m_7918_(-x, 2, z);

                if (dragon.m_9236_().m_8055_(pos1).m_280296_() ||
                        dragon.m_9236_().m_8055_(pos2).m_280296_() ||
                        dragon.m_9236_().m_8055_(pos3).m_280296_() ||
                        dragon.m_9236_().m_8055_(pos4).m_280296_()) {
                    clearSpace = false;
                    break;
                }
            }
            if (!clearSpace) break;
        }
        setHasClearairspace(clearSpace);
    }

    public void updateIncapacitationState() {
    }

    public boolean shouldStopMovingIndependently() {
        GroundStance stance = dragon.getStateContext().getGroundStance();
        return dragon.getTransportMode() == TransportMode.GROUNDED &&
                (stance == GroundStance.SLEEPING ||
                        stance == GroundStance.SITTING);
    }

    public boolean isOnSolidGround() {
        // The flags live in the dragon's entity data, not in this component; the cast unboxes the
        // stored value.
        return (boolean) dragon.m_20088_().m_135370_(DragonBase.getIsOnSolidGroundData());
    }

    public void setIsOnSolidGround(boolean isOnSolidGround) {
        dragon.m_20088_().m_135381_(DragonBase.getIsOnSolidGroundData(), isOnSolidGround);
    }

    public boolean hasClearAirspace() {
        return (boolean) dragon.m_20088_().m_135370_(DragonBase.getHasClearAirspaceData());
    }

    public void setHasClearairspace(boolean hasClearAirspace) {
        dragon.m_20088_().m_135381_(DragonBase.getHasClearAirspaceData(), hasClearAirspace);
    }
}
