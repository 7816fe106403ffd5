/*
 * Controls who may ride a dragon and on what terms. rideInteract lets the dragon be mounted when
 * m_21824_ holds and the player is its owner or the synced seat lock is off, and doPlayerRide
 * wakes the dragon and refuses unsaddled mounting unless the player's m_150110_().f_35937_ flag is
 * set. m_8107_ throws such riders off after 350 calls of saddleless riding. The seat lock is
 * synced, defaults to locked and is saved under the "SeatLocked" tag.
 */
package net.lannefen.bookofdragons.entity.base.util;

import javax.annotation.Nullable;

import net.lannefen.bookofdragons.entity.base.dragon.DragonBase;
import net.lannefen.bookofdragons.entity.util.DragonState;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.PlayerRideable;
import net.minecraft.world.entity.Saddleable;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.NotNull;

/**
 * Handles dragon riding mechanics including mounting, seat locking, saddling
 * and ride validation.
 */
public abstract class DragonRidingUtilities extends DragonBase implements Saddleable, PlayerRideable {

    // === DATA ACCESSORS ===
    private static final EntityDataAccessor<Boolean> DATA_SEAT_LOCKED =
            SynchedEntityData.m_135353_(DragonRidingUtilities.class, EntityDataSerializers.f_135035_);

    // === INSTANCE FIELDS ===
    private int noSaddleRideTicks = 0;

    protected DragonRidingUtilities(EntityType<? extends TamableAnimal> pEntityType, Level pLevel) {
        super(pEntityType, pLevel);
        m_274367_(1.0f);
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        // Seats start locked, so only the owner can mount until setSeatLocked(false) is called.
        f_19804_.m_135372_(DATA_SEAT_LOCKED, true);
    }

    @Override
    public void m_7380_(@NotNull CompoundTag pCompound) {
        super.m_7380_(pCompound);
        // Stored under the same key that m_7378_ reads back.
        pCompound.m_128379_("SeatLocked", isSeatLocked());
    }

    @Override
    public void m_7378_(@NotNull CompoundTag pCompound) {
        super.m_7378_(pCompound);
        setSeatLocked(pCompound.m_128471_("SeatLocked"));
    }

    @Override
    public InteractionResult m_6071_(Player pPlayer, InteractionHand pHand) {
        return super.m_6071_(pPlayer, pHand);
    }

    /**
   * Handles riding interaction - delegates to doPlayerRide if conditions are met
   */
    protected InteractionResult rideInteract(Player pPlayer) {
        // The owner may always ride; anyone else only while the seat is unlocked.
        if (m_21824_() && (m_21830_(pPlayer) || !this.isSeatLocked())) {
            doPlayerRide(pPlayer);
        }

        // The result is the same whether or not mounting happened.
        return InteractionResult.m_19078_(m_9236_().m_5776_());
    }

    /**
   * Mounts the player, waking the dragon first; a saddle is required unless the player is in creative
   */
    protected void doPlayerRide(Player pPlayer) {
        if (canBeMounted() && !m_9236_().f_46443_) {
            // Command 1 and sleep are cleared before the saddle check, so even a refused mount
            // wakes the dragon.
            if (getCommand() == 1) {
                setCommand(0);
            }
            if (getState() == DragonState.SLEEPING) {
                setState(DragonState.IDLE);
            }

            if (!m_6254_() && !pPlayer.m_150110_().f_35937_) {
                pPlayer.m_5661_(Component.m_237115_("message.dragon.needs_saddle"), true);
                return;
            }

            // The rider's yaw and pitch are copied before m_20329_ so the rider faces the dragon's
            // way on mounting.
            pPlayer.m_146922_(this.m_146908_());
            pPlayer.m_146926_(this.m_146909_());
            pPlayer.m_20329_(this);
        }
    }

    @Override
    public void m_8107_() {
        super.m_8107_();
        if (!m_9236_().m_5776_()) {
            // Riding a tamed dragon without a saddle throws non-creative riders off after a while
            if (!m_6254_() && this.m_20160_() && m_21824_()) {
                // Counts consecutive calls spent ridden without a saddle; any call where a
                // condition fails restarts it at 0.
                noSaddleRideTicks++;

                // On the 351st such call a non-exempt player is dismounted; the counter restarts
                // either way, so an exempt rider just begins a new count.
                if (noSaddleRideTicks > 350) {
                    if (this.m_6688_() instanceof Player player && !player.m_150110_().f_35937_) {
                        this.m_20153_();
                    }
                    noSaddleRideTicks = 0;
                }
            } else {
                noSaddleRideTicks = 0;
            }
        }
    }

    @Override
    @Nullable
    public LivingEntity m_6688_() {
        // Only the passenger returned by m_146895_ can control, and only if it is a LivingEntity;
        // otherwise null.
        Entity passenger = this.m_146895_();
        return passenger instanceof LivingEntity ? (LivingEntity) passenger : null;
    }

    /**
   * Whether the controlling passenger is the dragon's owner
   */
    public boolean canBeControlledBy() {
        // False when there is no passenger or it is not a Player.
        Entity passenger = this.m_6688_();
        if (passenger instanceof Player player) {
            return m_21830_(player);
        }
        return false;
    }

    protected boolean m_7310_(Entity pPassenger) {
        // Refused while m_6162_ is true, when the passenger list is full, or for any non-player.
        if (m_6162_()) {
            return false;
        }
        // With the default capacity of 2, a third passenger is refused.
        if (this.m_20197_().size() >= getMaxPassengerCapacity()) {
            return false;
        }
        if (pPassenger instanceof Player) {
            return true;
        }
        return false;
    }

    protected int getMaxPassengerCapacity() {
        return 2;
    }

    protected double riderXOffset() {
        return 0;
    }

    protected double riderYOffset() {
        // Example: with m_20206_ at 2.0 the rider offset is 1.5.
        return m_20206_() * 0.75;
    }

    protected double riderZOffset() {
        return 0;
    }

    /**
     * Only tamed adult dragons can be saddled
     */
    public boolean m_6741_() {
        return m_21824_() && !m_6162_();
    }

    /**
     * Saddles the dragon; the saddle sound at volume 0.5 and pitch 1.0 plays only when a source is
     * given.
     */
    public void m_5853_(@Nullable SoundSource pSource) {
        this.setSaddled(true);
        if (pSource != null) {
            this.m_9236_().m_6269_(null, this, SoundEvents.f_12034_, pSource, 0.5F, 1.0F);
        }
    }

    public boolean isSeatLocked() {
        return this.f_19804_.m_135370_(DATA_SEAT_LOCKED);
    }

    public void setSeatLocked(boolean locked) {
        this.f_19804_.m_135381_(DATA_SEAT_LOCKED, locked);
    }

    @Override
    public boolean hasChest() {
        return super.hasChest();
    }

    public void openGUI(Player player) {
    }
}
