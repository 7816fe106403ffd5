// Plain stand-in for net.minecraft.world.entity.item.ItemEntity of Minecraft: only what the mod calls.
package net.minecraft.world.entity.item;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import org.jetbrains.annotations.Nullable;

import java.util.UUID;

/** A stack of items lying in the world; it falls, waits out its pickup delay and despawns after 6000 ticks. */
public class ItemEntity extends Entity {
    private static final EntityDataAccessor<CompoundTag> DATA_ITEM = SynchedEntityData.m_135353_(ItemEntity.class, EntityDataSerializers.f_135042_);

    private ItemStack stack = ItemStack.f_41583_;
    private int age;
    private int pickupDelay;
    @Nullable
    private UUID thrower;
    @Nullable
    private UUID target;

    public ItemEntity(EntityType<? extends ItemEntity> type, Level level) {
        super(type, level);
    }

    public ItemEntity(Level level, double x, double y, double z, ItemStack stack) {
        // With a null level the item gets zero sideways motion here; Minecraft reads the level's
        // random without that check.
        this(level, x, y, z, stack, level == null ? 0.0D : level.f_46441_.m_188500_() * 0.2D - 0.1D, 0.2D,
                level == null ? 0.0D : level.f_46441_.m_188500_() * 0.2D - 0.1D);
    }

    public ItemEntity(Level level, double x, double y, double z, ItemStack stack, double dx, double dy, double dz) {
        this(EntityType.f_20461_, level);
        this.m_6034_(x, y, z);
        this.m_20334_(dx, dy, dz);
        this.m_32045_(stack);
    }

    @Override
    protected void m_8097_() {
        this.f_19804_.m_135372_(DATA_ITEM, new CompoundTag());
    }

    /** getItem */
    public ItemStack m_32055_() {
        return this.stack;
    }

    /** setItem */
    public void m_32045_(ItemStack stack) {
        this.stack = stack;
        this.f_19804_.m_135381_(DATA_ITEM, stack.m_41739_(new CompoundTag()));
    }

    @Override
    public void m_7350_(EntityDataAccessor<?> key) {
        super.m_7350_(key);
        if (DATA_ITEM.equals(key) && this.m_9236_() != null && this.m_9236_().f_46443_) {
            this.stack = ItemStack.m_41712_(this.f_19804_.m_135370_(DATA_ITEM));
        }
    }

    /** setPickUpDelay */
    public void m_32010_(int ticks) {
        this.pickupDelay = ticks;
    }

    /** setThrower */
    public void m_32052_(@Nullable UUID thrower) {
        this.thrower = thrower;
    }

    /** getOwner: the entity that threw the stack, when it is in this server level. */
    @Nullable
    public Entity m_19749_() {
        if (this.thrower != null && this.m_9236_() instanceof net.minecraft.server.level.ServerLevel serverLevel) {
            return serverLevel.m_8791_(this.thrower);
        }
        return null;
    }

    @Override
    public void m_8119_() {
        if (this.stack.m_41619_()) {
            this.m_146870_();
            return;
        }
        super.m_8119_();
        if (this.pickupDelay > 0 && this.pickupDelay != 32767) {
            this.pickupDelay--;
        }
        if (!this.m_20068_()) {
            this.m_20256_(this.m_20184_().m_82520_(0.0D, -0.04D, 0.0D));
        }
        this.m_6478_(MoverType.SELF, this.m_20184_());
        // In Minecraft, ground friction comes from the block under the item times 0.98; here it is
        // always 0.6 times 0.98. There is also no bounce on landing, no merging with nearby stacks
        // and no floating in water.
        float friction = this.m_20096_() ? 0.6F * 0.98F : 0.98F;
        Vec3 motion = this.m_20184_();
        this.m_20334_(motion.f_82479_ * friction, motion.f_82480_ * 0.98D, motion.f_82481_ * friction);
        if (this.age != -32768) {
            this.age++;
        }
        if (this.m_9236_() != null && !this.m_9236_().f_46443_ && this.age >= 6000) {
            this.m_146870_();
        }
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        // Unlike Minecraft, Health and the Owner UUID are neither saved nor read.
        tag.m_128405_("Age", this.age);
        tag.m_128405_("PickupDelay", this.pickupDelay);
        if (this.thrower != null) {
            tag.m_128362_("Thrower", this.thrower);
        }
        if (!this.stack.m_41619_()) {
            tag.m_128365_("Item", this.stack.m_41739_(new CompoundTag()));
        }
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        this.age = tag.m_128451_("Age");
        this.pickupDelay = tag.m_128451_("PickupDelay");
        this.thrower = tag.m_128403_("Thrower") ? tag.m_128342_("Thrower") : null;
        if (tag.m_128441_("Item")) {
            this.m_32045_(ItemStack.m_41712_(tag.m_128469_("Item")));
        }
        if (this.stack.m_41619_()) {
            this.m_146870_();
        }
    }
}
