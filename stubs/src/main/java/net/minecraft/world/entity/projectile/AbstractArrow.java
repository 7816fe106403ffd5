// Plain stand-in for net.minecraft.world.entity.projectile.AbstractArrow of Minecraft: only what the mod calls.
package net.minecraft.world.entity.projectile;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * An arrow: it flies with gravity 0.05, hurts what it hits by its speed times the base damage
 * and is then gone; in a block it stops and stays for 1200 ticks.
 */
public abstract class AbstractArrow extends Projectile {
    private double baseDamage = 2.0D;
    protected boolean f_36703_;
    private int life;
    public Pickup f_36705_ = Pickup.DISALLOWED;

    protected AbstractArrow(EntityType<? extends AbstractArrow> type, Level level) {
        super(type, level);
    }

    protected AbstractArrow(EntityType<? extends AbstractArrow> type, double x, double y, double z, Level level) {
        this(type, level);
        this.m_6034_(x, y, z);
    }

    protected AbstractArrow(EntityType<? extends AbstractArrow> type, LivingEntity shooter, Level level) {
        this(type, shooter.m_20185_(), shooter.m_20188_() - 0.1D, shooter.m_20189_(), level);
        this.m_5602_(shooter);
        if (shooter instanceof net.minecraft.world.entity.player.Player) {
            this.f_36705_ = Pickup.ALLOWED;
        }
    }

    private static final net.minecraft.network.syncher.EntityDataAccessor<Integer> ID_FLAGS =
            net.minecraft.network.syncher.SynchedEntityData.m_135353_(AbstractArrow.class, net.minecraft.network.syncher.EntityDataSerializers.f_135028_);

    @Override
    protected void m_8097_() {
        this.f_19804_.m_135372_(ID_FLAGS, 0);
    }

    /** getPickupItem */
    protected abstract ItemStack m_7941_();

    public void m_36781_(double damage) {
        this.baseDamage = damage;
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        if (this.f_36703_) {
            this.life++;
            if (this.life >= 1200 && this.m_9236_() != null && !this.m_9236_().f_46443_) {
                this.m_146870_();
            }
            return;
        }
        HitResult hit = ProjectileUtil.m_278158_(this, this::m_5603_);
        if (hit.m_6662_() != HitResult.Type.MISS) {
            this.m_6532_(hit);
        }
        if (this.m_213877_() || this.f_36703_) {
            return;
        }
        Vec3 motion = this.m_20184_();
        this.m_6034_(this.m_20185_() + motion.f_82479_, this.m_20186_() + motion.f_82480_, this.m_20189_() + motion.f_82481_);
        Vec3 next = motion.m_82490_(this.m_20069_() ? 0.6D : 0.99D);
        if (!this.m_20068_()) {
            next = next.m_82520_(0.0D, -0.05D, 0.0D);
        }
        this.m_20256_(next);
    }

    @Override
    protected void m_5790_(EntityHitResult result) {
        Entity target = result.m_82443_();
        double speed = this.m_20184_().m_82553_();
        // Unlike a real arrow, the damage here never gets a random critical bonus, and the arrow
        // has no piercing.
        int damage = (int) Math.ceil(Math.max(0.0D, Math.min(speed * this.baseDamage, 2.147483647E9D)));
        Entity owner = this.m_19749_();
        DamageSource source = this.m_269291_().m_269418_(this, owner != null ? owner : this);
        if (target.m_6469_(source, (float) damage)) {
            this.m_146870_();
        } else {
            this.m_20256_(this.m_20184_().m_82490_(-0.1D));
        }
    }

    @Override
    protected void m_8060_(BlockHitResult result) {
        Vec3 at = result.m_82450_();
        this.m_6034_(at.f_82479_, at.f_82480_, at.f_82481_);
        this.m_20256_(Vec3.f_82478_);
        this.f_36703_ = true;
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128347_("damage", this.baseDamage);
        tag.m_128379_("inGround", this.f_36703_);
        tag.m_128405_("life", this.life);
        tag.m_128405_("pickup", this.f_36705_.ordinal());
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        if (tag.m_128441_("damage")) {
            this.baseDamage = tag.m_128459_("damage");
        }
        this.f_36703_ = tag.m_128471_("inGround");
        this.life = tag.m_128451_("life");
        this.f_36705_ = Pickup.values()[Math.max(0, Math.min(2, tag.m_128451_("pickup")))];
    }

    public enum Pickup {
        DISALLOWED,
        ALLOWED,
        CREATIVE_ONLY
    }
}
