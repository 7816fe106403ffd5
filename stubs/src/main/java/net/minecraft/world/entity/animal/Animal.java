// Plain stand-in for net.minecraft.world.entity.animal.Animal of Minecraft: only what the mod calls.
package net.minecraft.world.entity.animal;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import org.jetbrains.annotations.Nullable;

import java.util.UUID;

/** An ageable mob that can be fed into love mode and bred. */
public abstract class Animal extends AgeableMob {
    private int inLove;
    @Nullable
    private UUID loveCause;

    protected Animal(EntityType<? extends Animal> type, Level level) {
        super(type, level);
    }

    @Override
    public void m_8107_() {
        super.m_8107_();
        if (this.m_146764_() != 0) {
            this.inLove = 0;
        }
        if (this.inLove > 0) {
            this.inLove--;
        }
    }

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        if (this.m_6673_(source)) {
            return false;
        }
        this.inLove = 0;
        return super.m_6469_(source, amount);
    }

    /**
     * checkAnimalSpawnRules: animals spawn standing on a block that is not air (light levels
     * are not modelled by the stand-in).
     */
    public static boolean m_218104_(EntityType<? extends Animal> type, LevelAccessor level, MobSpawnType reason, BlockPos pos, RandomSource random) {
        // Minecraft instead requires the block below to be in the animals_spawnable_on tag.
        return !level.m_8055_(pos.m_7495_()).m_60795_();
    }

    /** isFood */
    public boolean m_6898_(ItemStack stack) {
        // Always false in this stub; Minecraft's base animal takes wheat.
        return false;
    }

    /**
     * mobInteract: food puts a grown animal that may breed into love mode, or makes a baby grow a
     * little; either uses up one item unless the player is creative.
     */
    @Override
    public InteractionResult m_6071_(Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        if (this.m_6898_(stack)) {
            int age = this.m_146764_();
            if (!this.m_9236_().f_46443_ && age == 0 && this.m_5957_()) {
                this.m_142075_(player, hand, stack);
                this.m_27595_(player);
                return InteractionResult.SUCCESS;
            }
            if (this.m_6162_()) {
                this.m_142075_(player, hand, stack);
                this.m_146740_((int) ((float) (-age / 20) * 0.1F));
                return InteractionResult.m_19078_(this.m_9236_().f_46443_);
            }
            if (this.m_9236_().f_46443_) {
                return InteractionResult.CONSUME;
            }
        }
        return super.m_6071_(player, hand);
    }

    /** usePlayerItem */
    protected void m_142075_(Player player, InteractionHand hand, ItemStack stack) {
        if (!player.m_150110_().f_35937_) {
            stack.m_41774_(1);
        }
    }

    /** canFallInLove */
    public boolean m_5957_() {
        return this.inLove <= 0;
    }

    /** setInLove(player) */
    public void m_27595_(@Nullable Player player) {
        this.inLove = 600;
        if (player != null) {
            this.loveCause = player.m_20148_();
        }
    }

    /** isInLove */
    public boolean m_27593_() {
        return this.inLove > 0;
    }

    /** resetLove */
    public void m_27594_() {
        this.inLove = 0;
    }

    /** canMate: another animal of the same class, both in love. */
    public boolean m_7848_(Animal other) {
        if (other == this || other.getClass() != this.getClass()) {
            return false;
        }
        return this.m_27593_() && other.m_27593_();
    }

    /**
     * spawnChildFromBreeding: the offspring is made a baby at this animal's place and added to
     * the level; both parents wait 6000 ticks and leave love mode.
     */
    public void m_27563_(ServerLevel level, Animal partner) {
        AgeableMob child = this.m_142606_(level, partner);
        if (child == null) {
            return;
        }
        child.m_6863_(true);
        child.m_7678_(this.m_20185_(), this.m_20186_(), this.m_20189_(), 0.0F, 0.0F);
        this.m_277117_(level, partner, child);
        level.m_7967_(child);
    }

    /** finalizeSpawnChildFromBreeding */
    public void m_277117_(ServerLevel level, Animal partner, @Nullable AgeableMob child) {
        // Unlike Minecraft, no experience orb drops and no stat or advancement goes to the love
        // cause.
        this.m_146762_(6000);
        partner.m_146762_(6000);
        this.m_27594_();
        partner.m_27594_();
    }

    @Override
    public int m_8100_() {
        return 120;
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128405_("InLove", this.inLove);
        if (this.loveCause != null) {
            tag.m_128362_("LoveCause", this.loveCause);
        }
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        this.inLove = tag.m_128451_("InLove");
        this.loveCause = tag.m_128403_("LoveCause") ? tag.m_128342_("LoveCause") : null;
    }
}
