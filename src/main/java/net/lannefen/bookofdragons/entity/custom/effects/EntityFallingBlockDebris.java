/*
 * Loose block entity that moves on its own velocity: each m_8119_ call applies DRAG and GRAVITY,
 * moves through m_6478_, then spins the block while m_20096_ is false or applies GROUND_FRICTION
 * when it is true. Block state and lifetime sit in synched entity data; the lifetime falls by one
 * per call and m_146870_ is called at zero or below. create sets position, velocity and starting
 * angles, and m_7380_ and m_7378_ store block and lifetime under "block" and "lifetime".
 */
package net.lannefen.bookofdragons.entity.custom.effects;

import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.nbt.Tag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

/**
 * Visual-only entity that falls and rotates like a natural block drop.
 */
public class EntityFallingBlockDebris extends Entity {

    /**
     * Per call, a velocity of (1, 0, 0) becomes (0.98, -0.04, 0) before the move; if m_20096_ is
     * then true, friction scales the x part to 0.686 for the next call.
     */
    private static final float GRAVITY = 0.04f;
    private static final float DRAG = 0.98f;
    private static final float GROUND_FRICTION = 0.7f;

    private static final EntityDataAccessor<BlockState> BLOCK_STATE =
            SynchedEntityData.m_135353_(EntityFallingBlockDebris.class, EntityDataSerializers.f_135034_);

    private static final EntityDataAccessor<Integer> LIFETIME =
            SynchedEntityData.m_135353_(EntityFallingBlockDebris.class, EntityDataSerializers.f_135028_);

    private static final int DEFAULT_LIFETIME = 70; // ~3.5 seconds

    /**
     * Angles from the start of the latest m_8119_ call, before it adds any spin; create fills them
     * from the starting angles so the first pair shows no turn.
     */
    public float prevXRot;
    public float prevYRot;

    public EntityFallingBlockDebris(EntityType<?> entityType, Level level) {
        super(entityType, level);
        this.f_19794_ = false;
    }

    public static EntityFallingBlockDebris create(EntityType<?> type, Level level,
                                                   double x, double y, double z,
                                                   BlockState blockState, Vec3 velocity) {
        EntityFallingBlockDebris debris = new EntityFallingBlockDebris(type, level);
        debris.m_6034_(x, y, z);
        debris.setBlock(blockState);
        debris.m_20256_(velocity);
        debris.setLifetime(DEFAULT_LIFETIME);
        // Each starting angle is m_188501_ from f_19796_ multiplied by 360.
        debris.m_146926_(debris.f_19796_.m_188501_() * 360f);
        debris.m_146922_(debris.f_19796_.m_188501_() * 360f);
        debris.prevXRot = debris.m_146909_();
        debris.prevYRot = debris.m_146908_();
        return debris;
    }

    protected void m_8097_() {
        this.f_19804_.m_135372_(BLOCK_STATE, Blocks.f_50493_.m_49966_());
        this.f_19804_.m_135372_(LIFETIME, DEFAULT_LIFETIME);
    }

    @Override
    public void m_8119_() {
        prevXRot = m_146909_();
        prevYRot = m_146908_();

        super.m_8119_();

        // Apply gravity
        Vec3 motion = m_20184_();
        // Drag and gravity are applied before the move, so m_6478_ uses this call's updated
        // velocity.
        m_20334_(motion.f_82479_ * DRAG, motion.f_82480_ - GRAVITY, motion.f_82481_ * DRAG);
        this.m_6478_(MoverType.SELF, m_20184_());

        if (!m_20096_()) {
            // Adds 10 to the m_146909_ angle and 5 to the m_146908_ angle per airborne call;
            // twenty such calls add 200 and 100.
            m_146926_(m_146909_() + 10f);
            m_146922_(m_146908_() + 5f);
        } else {
            // Velocity is read again after the move instead of reusing motion, so friction acts on
            // whatever m_6478_ left.
            Vec3 groundMotion = m_20184_();
            m_20334_(groundMotion.f_82479_ * GROUND_FRICTION, groundMotion.f_82480_, groundMotion.f_82481_ * GROUND_FRICTION);
        }

        // Lifetime countdown
        int remaining = getLifetime() - 1;
        setLifetime(remaining);
        // With DEFAULT_LIFETIME of 70, a piece from create is removed on its 70th call; a stored
        // lifetime of 0 removes it on the first call after loading.
        if (remaining <= 0) {
            this.m_146870_();
        }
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

    protected void m_7378_(CompoundTag compound) {
        Tag blockTag = compound.m_128423_("block");
        // Without a "block" entry the state keeps the value m_8097_ set.
        if (blockTag != null) {
            BlockState blockState = NbtUtils.m_247651_(
                    this.m_9236_().m_246945_(Registries.f_256747_), (CompoundTag) blockTag);
            this.setBlock(blockState);
        }
        this.setLifetime(compound.m_128451_("lifetime"));
    }

    protected void m_7380_(CompoundTag compound) {
        BlockState blockState = this.getBlock();
        if (blockState != null) {
            compound.m_128365_("block", NbtUtils.m_129202_(blockState));
        }
        compound.m_128405_("lifetime", this.getLifetime());
    }

    public boolean m_6051_() {
        return false;
    }

    public boolean m_6087_() {
        return false;
    }
}
