/*
 * Base for thrown projectiles that keeps damage and scale in synchronized entity data, flies along
 * a normalized direction at a per-instance speed, and expires after a tick countdown. Construction
 * writes the subclass defaults, or explicit values, over the placeholders registered in m_8097_.
 * Each tick the server counts down life and discards at zero; otherwise the subclass tick hook
 * runs. A hit goes to the parent dispatch, then applyHitEffects, then a server-side discard.
 */
package net.lannefen.bookofdragons.entity.custom.projectile;

import net.lannefen.bookofdragons.entity.base.dragon.DragonBase;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.ThrowableProjectile;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public abstract class BaseProjectile extends ThrowableProjectile {
    // --- SYNCHRONIZED DATA ACCESSORS ---
    private static final EntityDataAccessor<Float> DATA_SCALE_ID = SynchedEntityData.m_135353_(BaseProjectile.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Float> DATA_DAMAGE_ID = SynchedEntityData.m_135353_(BaseProjectile.class, EntityDataSerializers.f_135029_);

    // --- LOGIC FIELDS ---
    protected int life = getDefaultLifetime();
    protected float speed = getDefaultSpeed();

    // --- CONSTRUCTORS ---
    public BaseProjectile(EntityType<? extends BaseProjectile> entityType, Level level) {
        super(entityType, level);
        this.setDamage(getDefaultDamage());
        this.setScale(getDefaultScale());
    }

    public BaseProjectile(EntityType<? extends BaseProjectile> entityType, Level level, LivingEntity shooter) {
        super(entityType, shooter, level);
        this.setDamage(getDefaultDamage());
        this.setScale(getDefaultScale());
    }

    /**
     * Creates the projectile with explicit damage and scale instead of the defaults.
     */
    public BaseProjectile(EntityType<? extends BaseProjectile> entityType, Level level, LivingEntity shooter, float damage, float scale) {
        this(entityType, level, shooter);
        this.setDamage(damage);
        this.setScale(scale);
    }

    /**
     * Both synced values start at 1.0, and every constructor replaces them through setDamage and
     * setScale.
     */
    protected void m_8097_() {
        this.f_19804_.m_135372_(DATA_SCALE_ID, 1.0f);
        this.f_19804_.m_135372_(DATA_DAMAGE_ID, 1.0f);
    }

    @Override
    public void m_8119_() {
        super.m_8119_();

        if (!this.m_9236_().f_46443_) {
            // Post-decrement: with life 3, three ticks see 3, 2 and 1 and run the hook, and the
            // fourth sees 0 and discards. Only the server counts down, so the client keeps running
            // the hook until the server removes the entity.
            if (this.life-- <= 0) {
                this.m_146870_();
                return;
            }
        }

        this.onProjectileTick();
    }

    public void shoot(Vec3 direction) {
        // Normalizing first means only speed sets the magnitude: (3,0,4) at speed 2 gives velocity
        // (1.2,0,1.6).
        Vec3 velocity = direction.m_82541_().m_82490_(this.speed);
        this.m_20256_(velocity);

        // Yaw is atan2(x, z) and pitch atan2(y, horizontal length), in degrees; (1.2,0,1.6) gives
        // yaw about 36.9 and pitch 0.
        float yaw = (float) (Mth.m_14136_(velocity.f_82479_, velocity.f_82481_) * (180D / Math.PI));
        float pitch = (float) (Mth.m_14136_(velocity.f_82480_, velocity.m_165924_()) * (180D / Math.PI));

        this.m_146922_(yaw);
        this.m_146926_(pitch);
        // Copying into the previous-rotation fields stops the first rendered frame from turning in
        // from the old angle.
        this.f_19859_ = yaw;
        this.f_19860_ = pitch;
    }

    @Override
    protected void m_6532_(HitResult pResult) {
        // The parent hands the hit to the entity or block handler.
        super.m_6532_(pResult);

        this.applyHitEffects(pResult);

        // Every hit ends the projectile on the server, after the parent dispatch and the subclass
        // hit effects have run.
        if (!this.m_9236_().f_46443_) {
            this.m_146870_();
        }
    }

    @Override
    protected void m_5790_(EntityHitResult pResult) {
        if (this.m_9236_().f_46443_) return;

        Entity target = pResult.m_82443_();
        Entity owner = this.m_19749_();

        if (target == owner) return;
        if (!(target instanceof LivingEntity)) return;

        // The projectile is the direct source and the owner the attacker; entity effects run only
        // when this call reports the hurt succeeded.
        boolean damageDealt = target.m_6469_(this.m_269291_().m_269390_(this, owner), this.getDamage());

        if (damageDealt && target instanceof LivingEntity livingTarget) {
            this.applyEntityEffects(livingTarget);
        }
    }

    @Override
    protected boolean m_5603_(Entity pEntity) {
        if (pEntity == this.m_19749_()) return false;
        // Nothing is hittable during ticks 0 and 1, nor when DragonBase.isFriendlyFire pairs it
        // with the owner.
        if (this.f_19797_ < 2) return false;

        if (DragonBase.isFriendlyFire(this.m_19749_(), pEntity)) return false;

        return pEntity instanceof LivingEntity;
    }

    protected void m_8060_(BlockHitResult pResult) {
        this.applyBlockEffects(pResult);
    }

    public float getScale() { return this.f_19804_.m_135370_(DATA_SCALE_ID); }
    public void setScale(float scale) { this.f_19804_.m_135381_(DATA_SCALE_ID, scale); }
    public float getDamage() { return this.f_19804_.m_135370_(DATA_DAMAGE_ID); }
    public void setDamage(float damage) { this.f_19804_.m_135381_(DATA_DAMAGE_ID, damage); }
    /**
     * Only shoot reads speed, so changing it after launch leaves the current velocity alone.
     */
    public void setSpeed(float speed) { this.speed = speed; }
    public float getSpeed() { return this.speed; }
    /**
     * This sets the remaining countdown that the tick loop decrements, not a total.
     */
    public void setLifetime(int lifetime) { this.life = lifetime; }
    public int getLifetime() { return this.life; }

    /**
     * These defaults are read during construction to seed life, speed, damage and scale.
     */
    protected abstract int getDefaultLifetime();
    protected abstract float getDefaultSpeed();
    protected abstract float getDefaultDamage();
    protected abstract float getDefaultScale();
    protected abstract void onProjectileTick();
    protected abstract void applyHitEffects(HitResult hitResult);
    protected abstract void applyEntityEffects(LivingEntity entity);
    protected abstract void applyBlockEffects(BlockHitResult blockHitResult);

    public abstract String getModelPath();
    public abstract String getTexturePath();
    public abstract String getAnimationPath();
    public abstract String getTextureBaseName();
}
