/*
 * Short-lived entity whose block state, lifetime and burrow-or-emerge flag live in synched entity
 * data, written by create and read back through the getters. On each m_8119_ call, the client side
 * first asks its DigEffectDispatcher to start the animation; then the call lowers the lifetime by
 * one and calls m_146870_ once it reaches zero or below. m_7380_ and m_7378_ carry the same three
 * values to and from a CompoundTag under the keys "block", "lifetime" and "isEmerge".
 */
package net.lannefen.bookofdragons.entity.custom.effects;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.nbt.Tag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Visual entity that plays a burrow or emerge animation.
 * Exists for a fixed duration then removes itself.
 * The animator handles animation playback; this entity just stores state.
 */
public class EntityDigEffect extends Entity {

    // Animation names (must match the .animation.json)
    public static final String ANIM_BURROW = "animation.dig_effect.burrow";
    public static final String ANIM_EMERGE = "animation.dig_effect.emerge";

    /**
     * Each accessor is registered against this class, and m_8097_ gives each one its starting
     * value before create or m_7378_ overwrite it.
     */
    private static final EntityDataAccessor<BlockState> BLOCK_STATE =
            SynchedEntityData.m_135353_(EntityDigEffect.class, EntityDataSerializers.f_135034_);

    private static final EntityDataAccessor<Integer> LIFETIME =
            SynchedEntityData.m_135353_(EntityDigEffect.class, EntityDataSerializers.f_135028_);

    private static final EntityDataAccessor<Boolean> IS_EMERGE =
            SynchedEntityData.m_135353_(EntityDigEffect.class, EntityDataSerializers.f_135035_);

    /**
     * Built in the constructor with this entity, so each effect has its own dispatcher and its own
     * started flag.
     */
    public final DigEffectDispatcher dispatcher;

    /**
     * At one lifetime step per m_8119_ call, an effect made by create is removed on its 52nd call.
     */
    private static final int DEFAULT_LIFETIME = 52;

    public EntityDigEffect(EntityType<?> entityType, Level level) {
        super(entityType, level);
        this.f_19794_ = true;
        this.m_20242_(true);
        this.dispatcher = new DigEffectDispatcher(this);
    }

    public static EntityDigEffect create(EntityType<?> type, Level level,
                                          BlockPos origin, BlockState blockState, boolean isEmerge) {
        EntityDigEffect effect = new EntityDigEffect(type, level);
        // Centres the effect on the block horizontally: origin (10, 64, -3) gives (10.5, 64,
        // -2.5), with y unchanged.
        effect.m_6034_(origin.m_123341_() + 0.5, origin.m_123342_(), origin.m_123343_() + 0.5);
        effect.setBlock(blockState);
        effect.setIsEmerge(isEmerge);
        effect.setLifetime(DEFAULT_LIFETIME);
        return effect;
    }

    protected void m_8097_() {
        this.f_19804_.m_135372_(BLOCK_STATE, Blocks.f_50493_.m_49966_());
        this.f_19804_.m_135372_(LIFETIME, DEFAULT_LIFETIME);
        this.f_19804_.m_135372_(IS_EMERGE, false);
    }

    @Override
    public void m_8119_() {
        this.m_6075_();

        // Client: dispatch animation
        if (this.m_9236_().m_5776_()) {
            dispatcher.dispatchAnimation();
        }

        // Countdown lifetime
        int remaining = this.getLifetime() - 1;
        this.setLifetime(remaining);

        // Using <= rather than == also removes an effect whose stored lifetime was already zero or
        // negative, such as one loaded with a "lifetime" of 0, which reaches -1 on its first call.
        if (remaining <= 0) {
            this.m_146870_();
        }
    }

    public void m_6075_() {
        this.f_19803_ = false;
    }

    public BlockState getBlock() {
        return this.f_19804_.m_135370_(BLOCK_STATE);
    }

    public void setBlock(BlockState blockState) {
        this.f_19804_.m_135381_(BLOCK_STATE, blockState);
    }

    public int getLifetime() {
        return this.f_19804_.m_135370_(LIFETIME);
    }

    public void setLifetime(int lifetime) {
        this.f_19804_.m_135381_(LIFETIME, lifetime);
    }

    public boolean isEmerge() {
        return this.f_19804_.m_135370_(IS_EMERGE);
    }

    public void setIsEmerge(boolean isEmerge) {
        this.f_19804_.m_135381_(IS_EMERGE, isEmerge);
    }

    protected void m_7378_(CompoundTag compound) {
        Tag blockTag = compound.m_128423_("block");
        // The "block" entry is optional; without it the block state keeps the value set in
        // m_8097_.
        if (blockTag != null) {
            BlockState blockState = NbtUtils.m_247651_(
                    this.m_9236_().m_246945_(Registries.f_256747_), (CompoundTag) blockTag);
            this.setBlock(blockState);
        }
        this.setLifetime(compound.m_128451_("lifetime"));
        this.setIsEmerge(compound.m_128471_("isEmerge"));
    }

    protected void m_7380_(CompoundTag compound) {
        BlockState blockState = this.getBlock();
        // Only a non-null state is written, and m_7378_ then skips the absent "block" entry on
        // load.
        if (blockState != null) {
            compound.m_128365_("block", NbtUtils.m_129202_(blockState));
        }
        compound.m_128405_("lifetime", this.getLifetime());
        compound.m_128379_("isEmerge", this.isEmerge());
    }

    public boolean m_6051_() {
        return false;
    }

    public boolean m_6087_() {
        return false;
    }
}
