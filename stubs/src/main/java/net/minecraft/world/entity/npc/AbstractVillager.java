// Plain stand-in for net.minecraft.world.entity.npc.AbstractVillager of Minecraft: only what the mod calls.
package net.minecraft.world.entity.npc;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.trading.MerchantOffers;
import net.minecraft.world.level.Level;
import org.jetbrains.annotations.Nullable;

/** A mob that trades: its offers are made by updateTrades on first use. */
public abstract class AbstractVillager extends AgeableMob {
    @Nullable
    protected MerchantOffers f_35261_;
    @Nullable
    private Player tradingPlayer;

    protected AbstractVillager(EntityType<? extends AbstractVillager> type, Level level) {
        super(type, level);
    }

    /** getOffers */
    public MerchantOffers m_6616_() {
        if (this.f_35261_ == null) {
            this.f_35261_ = new MerchantOffers();
            this.m_7604_();
        }
        return this.f_35261_;
    }

    /** updateTrades */
    protected abstract void m_7604_();

    public boolean m_35306_() {
        return this.tradingPlayer != null;
    }

    /** getNotifyTradeSound */
    @Nullable
    public SoundEvent m_7596_() {
        // This gives null here; Minecraft gives the villager yes sound, and for m_6068_ the yes or
        // no sound.
        return null;
    }

    /** getTradeUpdatedSound(yes) */
    @Nullable
    protected SoundEvent m_6068_(boolean yes) {
        return null;
    }

    @Nullable
    @Override
    public AgeableMob m_142606_(ServerLevel level, AgeableMob partner) {
        return null;
    }
}
