// Plain stand-in for net.minecraft.world.entity.AgeableMob of Minecraft: only what the mod calls.
package net.minecraft.world.entity;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import org.jetbrains.annotations.Nullable;

/** A mob with an age: below zero it is a baby growing up, above zero it waits before breeding again. */
public abstract class AgeableMob extends PathfinderMob {
    private static final EntityDataAccessor<Boolean> DATA_BABY_ID = SynchedEntityData.m_135353_(AgeableMob.class, EntityDataSerializers.f_135035_);

    /** age */
    protected int f_146733_;
    /** forcedAge */
    protected int f_146734_;

    protected AgeableMob(EntityType<? extends AgeableMob> type, Level level) {
        super(type, level);
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        this.f_19804_.m_135372_(DATA_BABY_ID, false);
    }

    /** getBreedOffspring */
    @Nullable
    public abstract AgeableMob m_142606_(ServerLevel level, AgeableMob partner);

    /** getAge: on the client only the sign is known. */
    public int m_146764_() {
        if (this.m_9236_() != null && this.m_9236_().f_46443_) {
            return this.f_19804_.m_135370_(DATA_BABY_ID) ? -1 : 1;
        }
        return this.f_146733_;
    }

    /** setAge */
    public void m_146762_(int age) {
        int old = this.f_146733_;
        this.f_146733_ = age;
        if ((old < 0 && age >= 0) || (old >= 0 && age < 0)) {
            this.f_19804_.m_135381_(DATA_BABY_ID, age < 0);
            this.m_30232_();
        }
    }

    /** ageUp(seconds) */
    public void m_146740_(int seconds) {
        int age = this.m_146764_();
        age += seconds * 20;
        if (age > 0) {
            age = 0;
        }
        // On reaching 0 the game then sets the age to forcedAge; this stub does not.
        this.m_146762_(age);
    }

    @Override
    public boolean m_6162_() {
        return this.m_146764_() < 0;
    }

    /** setBaby */
    public void m_6863_(boolean baby) {
        this.m_146762_(baby ? -24000 : 0);
    }

    /** ageBoundaryReached */
    protected void m_30232_() {
    }

    @Override
    public void m_8107_() {
        super.m_8107_();
        if (this.m_6084_() && this.m_9236_() != null && !this.m_9236_().f_46443_) {
            int age = this.m_146764_();
            if (age < 0) {
                this.m_146762_(age + 1);
            } else if (age > 0) {
                this.m_146762_(age - 1);
            }
        }
    }

    @Override
    public void m_7350_(EntityDataAccessor<?> key) {
        if (DATA_BABY_ID.equals(key)) {
            this.m_6210_();
        }
        super.m_7350_(key);
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128405_("Age", this.m_146764_());
        tag.m_128405_("ForcedAge", this.f_146734_);
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        this.m_146762_(tag.m_128451_("Age"));
        this.f_146734_ = tag.m_128451_("ForcedAge");
    }
}
