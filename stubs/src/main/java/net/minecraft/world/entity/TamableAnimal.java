// Plain stand-in for net.minecraft.world.entity.TamableAnimal of Minecraft: only what the mod calls.
package net.minecraft.world.entity;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import org.jetbrains.annotations.Nullable;

import java.util.Optional;
import java.util.UUID;

/** An animal that a player can tame: tame flag, owner UUID, sitting. */
public abstract class TamableAnimal extends Animal implements OwnableEntity {
    /** Flags: 1 = in sitting pose, 4 = tame. */
    protected static final EntityDataAccessor<Integer> f_21798_ = SynchedEntityData.m_135353_(TamableAnimal.class, EntityDataSerializers.f_135028_);
    protected static final EntityDataAccessor<Optional<UUID>> f_21799_ = SynchedEntityData.m_135353_(TamableAnimal.class, EntityDataSerializers.f_135041_);
    private boolean orderedToSit;

    protected TamableAnimal(EntityType<? extends TamableAnimal> type, Level level) {
        super(type, level);
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        this.f_19804_.m_135372_(f_21798_, 0);
        this.f_19804_.m_135372_(f_21799_, Optional.empty());
    }

    private boolean flag(int bit) {
        return (this.f_19804_.m_135370_(f_21798_) & bit) != 0;
    }

    private void setFlag(int bit, boolean value) {
        int flags = this.f_19804_.m_135370_(f_21798_);
        this.f_19804_.m_135381_(f_21798_, value ? flags | bit : flags & ~bit);
    }

    public boolean m_21824_() {
        return this.flag(4);
    }

    public void m_7105_(boolean tame) {
        this.setFlag(4, tame);
        this.m_5849_();
    }

    /** reassessTameGoals */
    protected void m_5849_() {
    }

    public void m_21837_(boolean sitting) {
        this.setFlag(1, sitting);
    }

    public boolean m_21827_() {
        return this.orderedToSit;
    }

    @Nullable
    @Override
    public UUID m_21805_() {
        return this.f_19804_.m_135370_(f_21799_).orElse(null);
    }

    public void m_21816_(@Nullable UUID owner) {
        this.f_19804_.m_135381_(f_21799_, Optional.ofNullable(owner));
    }

    /** tame(player) */
    public void m_21828_(Player player) {
        // This stub only sets the tame flag and the owner; Minecraft's tame also fires the
        // tame-animal advancement trigger for a server player.
        this.m_7105_(true);
        this.m_21816_(player.m_20148_());
    }

    /** getOwner: the owning player when it is in this level. */
    @Nullable
    @Override
    public LivingEntity m_269323_() {
        UUID owner = this.m_21805_();
        if (owner == null || this.m_9236_() == null) {
            return null;
        }
        for (Player player : this.m_9236_().m_6907_()) {
            if (owner.equals(player.m_20148_())) {
                return player;
            }
        }
        return null;
    }

    public boolean m_21830_(LivingEntity entity) {
        return entity == this.m_269323_();
    }

    /** wantsToAttack(target, owner) */
    public boolean m_7757_(LivingEntity target, LivingEntity owner) {
        return true;
    }

    @Override
    public boolean m_7307_(Entity other) {
        if (this.m_21824_()) {
            LivingEntity owner = this.m_269323_();
            if (other == owner) {
                return true;
            }
            if (owner != null) {
                return owner.m_7307_(other);
            }
        }
        return super.m_7307_(other);
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        if (this.m_21805_() != null) {
            tag.m_128362_("Owner", this.m_21805_());
        }
        tag.m_128379_("Sitting", this.orderedToSit);
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        // Only an Owner stored as a UUID is read here; Minecraft also accepts an owner saved as a
        // name string and converts it.
        if (tag.m_128403_("Owner")) {
            this.m_21816_(tag.m_128342_("Owner"));
            this.m_7105_(true);
        }
        this.orderedToSit = tag.m_128471_("Sitting");
        this.m_21837_(this.orderedToSit);
    }
}
