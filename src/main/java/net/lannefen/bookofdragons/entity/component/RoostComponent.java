package net.lannefen.bookofdragons.entity.component;

import com.mojang.logging.LogUtils;

import java.util.Optional;

import net.lannefen.bookofdragons.block.entity.RoostControllerBlockEntity;
import net.lannefen.bookofdragons.entity.base.dragon.DragonBase;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.entity.BlockEntity;

import org.slf4j.Logger;

public class RoostComponent implements IDragonComponent {
    private static final Logger LOGGER = LogUtils.getLogger();

    protected DragonBase dragon;
    private BlockPos roostPosition = null; // Saved to NBT; the live value is kept in synced entity data

    @Override
    public void onAttach(DragonBase host) {
        this.dragon = host;
    }

    // Executed every tick on the server
    @Override
    public void serverTick() {
        // Heartbeat claiming logic
        // Instead of scanning every tick, the dragon checks its roost once every 20 ticks (approx 1 per second).
        if (dragon.m_9236_().m_46467_() % 20 == 0) {
            BlockPos roost = getRoostPosition();
            // Within 16 blocks (16^2 = 256)
            if (roost != null && dragon.m_20275_(roost.m_123341_() + 0.5, roost.m_123342_(), roost.m_123343_() + 0.5) < 256) {
                if (tryClaimNearbyRoost()) {
                }
            }
        }
    }

    @Override
    public void save(CompoundTag tag) {
        if (roostPosition != null) {
            tag.m_128405_("RoostX", roostPosition.m_123341_());
            tag.m_128405_("RoostY", roostPosition.m_123342_());
            tag.m_128405_("RoostZ", roostPosition.m_123343_());
        }
    }

    @Override
    public void load(CompoundTag tag) {
        // Only RoostX is checked; if Y or Z are absent they read back as zero.
        if (tag.m_128441_("RoostX")) {
            int x = tag.m_128451_("RoostX");
            int y = tag.m_128451_("RoostY");
            int z = tag.m_128451_("RoostZ");
            // This goes through the setter so the synced entity data is filled in too;
            // getRoostPosition reads only that synced value, not the field.
            this.setRoostPosition(new BlockPos(x, y, z));
        }
    }

    // -----------------------------------------------------------------------------------------
    // RoostController Interaction Logic
    // -----------------------------------------------------------------------------------------

    public BlockPos getRoostPosition() {
        // Read from synced entity data
        return dragon.m_20088_().m_135370_(DragonBase.DATA_ROOST_POS).orElse(null);
    }

    /**
     * A null position stores an empty Optional, which clears the roost for both the field and the
     * synced data.
     */
    public void setRoostPosition(BlockPos pos) {
        this.roostPosition = pos;
        dragon.m_20088_().m_135381_(DragonBase.DATA_ROOST_POS, Optional.ofNullable(pos));
    }

    public boolean hasRoost() {
        return getRoostPosition() != null;
    }

    /**
     * Attempts to claim the dragon's roost if it is vacant or degrading.
     */
    public boolean tryClaimNearbyRoost() {
        BlockPos currentRoost = getRoostPosition();
        if (currentRoost == null) return false;

        if (dragon.m_9236_() instanceof ServerLevel serverLevel) {
            BlockEntity be = serverLevel.m_7702_(currentRoost);
            if (be instanceof RoostControllerBlockEntity controller) {
                RoostControllerBlockEntity.RoostState state = controller.getState();
                // Only the VACANT and DEGRADING states can be claimed, so a roost in any other
                // state is left untouched.
                if (state == RoostControllerBlockEntity.RoostState.VACANT
                    || state == RoostControllerBlockEntity.RoostState.DEGRADING) {

                    // Claim the roost
                    controller.claimRoost(dragon, serverLevel);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Called when the dragon dies.
     * Notifies the roost controller to release the roost, or logs a warning if the roost is not loaded.
     */
    public void notifyRoostOfDeath() {
        BlockPos currentRoost = getRoostPosition();
        if (currentRoost == null) return;

        // Off the server nothing is released and nothing is logged.
        if (dragon.m_9236_() instanceof ServerLevel serverLevel) {
            BlockEntity be = serverLevel.m_7702_(currentRoost);
            if (be instanceof RoostControllerBlockEntity controller) {
                // Tell the roost to release its bound dragon.
                controller.releaseRoost(serverLevel);
            } else {
                // The roost was destroyed or its chunk is unloaded.
                LOGGER.warn("Dragon {} died, but its roost at {} was unloaded. Roost will self-heal via heartbeat timeout.", dragon.m_20148_(), currentRoost);
            }
        }
    }

    /**
     * The roost is released first while its position is still known, and only then cleared; the
     * reverse order would make the release a no-op.
     */
    public void notifyRoostOfTaming() {
        // Trigger release logic
        notifyRoostOfDeath();

        // Additional cleanup
        setRoostPosition(null);
    }
}
