/*
 * Base class for dragon breath projectiles built on ThrowableProjectile. The shooter-bound
 * constructor stores the DragonBreathUser as a DragonBase, writes the speed into synced data, and
 * places the projectile at the shooter's breath position. It aims along the breath direction with
 * random spread from applySpreadPattern. Each m_8119_ call re-aims while f_19797_ is below 3 and
 * the shooter still breathes, ramps DATA_VISUAL_SCALE up, and runs the superclass step; it then
 * removes the projectile once f_19797_ reaches lifetime, or else calls onProjectileTick. Entity
 * and block hits go to the abstract applyEntityEffects and applyBlockEffects hooks before removal,
 * so subclasses supply effects, spread, lifetime and sprite data.
 */
package net.lannefen.bookofdragons.entity.custom.projectile.breath;

import net.lannefen.bookofdragons.entity.base.dragon.DragonBase;
import net.lannefen.bookofdragons.entity.base.dragon.DragonBreathUser;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.ThrowableProjectile;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;

public abstract class BaseBreathProjectile extends ThrowableProjectile {

    /**
     * Speed and scale are kept in synced entity data, both created against this class with
     * serializer f_135029_; their defaults of 1.0 and 0.0 are set in m_8097_.
     */
    private static final EntityDataAccessor<Float> DATA_PROJECTILE_SPEED =
            SynchedEntityData.m_135353_(BaseBreathProjectile.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Float> DATA_VISUAL_SCALE =
            SynchedEntityData.m_135353_(BaseBreathProjectile.class, EntityDataSerializers.f_135029_);

    /**
     * Null for entities made through the entity-type constructor, which turns off re-aiming and
     * makes getDamageAmount fall back to 2.0.
     */
    protected final DragonBase shooter;
    private final int lifetime;
    private static final int SCALE_UP_DURATION = 5;

    // Entity-type constructor: no shooter, default lifetime.
    public BaseBreathProjectile(EntityType<? extends ThrowableProjectile> entityType, Level level) {
        super(entityType, level);
        this.shooter = null;
        // Called from inside construction, so a subclass override runs before the subclass's own
        // field assignments; StreamBreathProjectile sees a null breathType here and returns 40.
        this.lifetime = getDefaultLifetime();
    }

    public BaseBreathProjectile(EntityType<? extends ThrowableProjectile> entityType,
                                DragonBreathUser shooter, Level level, float speed, int lifetime, boolean hasGravity) {
        super(entityType, level);
        // The cast requires every DragonBreathUser passed in to also be a DragonBase.
        this.shooter = (DragonBase) shooter;
        this.m_5602_(this.shooter);
        this.lifetime = lifetime;
        this.m_20242_(!hasGravity);

        // Speed is written only when m_5776_() is false; otherwise the 1.0 default stays in place
        // for the aiming that follows.
        if (!level.m_5776_()) {
            this.f_19804_.m_135381_(DATA_PROJECTILE_SPEED, speed);
        }

        updatePositionAndDirection();
    }

    private void updatePositionAndDirection() {
        if (shooter != null && shooter.m_6084_()) {
            Vec3 breathPosition = ((DragonBreathUser) shooter).getWorldBreathPosition();
            Vec3 breathDirection = ((DragonBreathUser) shooter).getBreathDirection();

            this.m_6034_(breathPosition.f_82479_, breathPosition.f_82480_, breathPosition.f_82481_);

            // Velocity is the spread direction times the synced speed, so the speed must already
            // be stored, as the constructor does first.
            Vec3 finalDirection = applySpreadPattern(breathDirection);
            this.m_20256_(finalDirection.m_82490_(getProjectileSpeed()));
        }
    }

    protected Vec3 applySpreadPattern(Vec3 baseDirection) {
        double spread = getSpreadAmount();
        // Each axis gets an offset of (random - 0.5) * spread; for example, spread 0.2 and a draw
        // of 0.9 give an x offset of 0.08 before m_82541_ is applied.
        return baseDirection.m_82520_(
                (f_19796_.m_188500_() - 0.5) * spread,
                (f_19796_.m_188500_() - 0.5) * spread,
                (f_19796_.m_188500_() - 0.5) * spread
        ).m_82541_();
    }

    @Override
    public void m_8119_() {
        // Keep position/direction in sync for first few ticks of continuous fire
        if (shooter != null && shooter.m_6084_()
                && ((DragonBreathUser) shooter).isBreathing() && f_19797_ < 3) {
            updatePositionAndDirection();
        }

        updateScale();
        super.m_8119_();

        // Checked after the superclass step, so removal happens on the call where f_19797_ equals
        // lifetime, and onProjectileTick is skipped on that call.
        if (f_19797_ >= lifetime) {
            this.m_146870_();
            return;
        }

        onProjectileTick();
    }

    private void updateScale() {
        // Scale is f_19797_ / 5 for the first five values (0.0, 0.2 … 0.8), then exactly 1.0 once;
        // later calls write nothing, so the value stays at 1.0.
        if (f_19797_ < SCALE_UP_DURATION) {
            float scale = (float) f_19797_ / SCALE_UP_DURATION;
            setScale(scale);
        } else if (f_19797_ == SCALE_UP_DURATION) {
            setScale(1.0f);
        }
    }

    private void setScale(float scale) {
        this.f_19804_.m_135381_(DATA_VISUAL_SCALE, scale);
    }

    public float getVisualScale() {
        return (Float) this.f_19804_.m_135370_(DATA_VISUAL_SCALE);
    }

    @Override
    protected void m_5790_(EntityHitResult result) {
        super.m_5790_(result);

        // Hits on the shooter or the m_19749_ entity return before any effect or removal, so the
        // breath passes through its source.
        if (result.m_82443_() == shooter || result.m_82443_() == this.m_19749_()) {
            return;
        }

        if (result.m_82443_() instanceof LivingEntity livingTarget) {
            applyEntityEffects(livingTarget);
        }

        this.m_146870_();
    }

    @Override
    protected void m_8060_(BlockHitResult result) {
        super.m_8060_(result);
        applyBlockEffects(result);
        this.m_146870_();
    }

    // ========== SYNCED DATA ==========

    @Override
    protected void m_8097_() {
        this.f_19804_.m_135372_(DATA_PROJECTILE_SPEED, 1.0f);
        this.f_19804_.m_135372_(DATA_VISUAL_SCALE, 0.0f);
    }

    public float getProjectileSpeed() {
        return (Float) this.f_19804_.m_135370_(DATA_PROJECTILE_SPEED);
    }

    public void setProjectileSpeed(float speed) {
        this.f_19804_.m_135381_(DATA_PROJECTILE_SPEED, speed);
        Vec3 currentVelocity = this.m_20184_();
        // A zero velocity has no direction to rescale, so only the synced value changes.
        if (currentVelocity.m_82556_() > 0) {
            Vec3 direction = currentVelocity.m_82541_();
            this.m_20256_(direction.m_82490_(speed));
        }
    }

    /**
     * For example, speed 1.5 with multiplier 0.5 stores 0.75 and rescales the current motion
     * through setProjectileSpeed.
     */
    public void modifySpeed(float multiplier) {
        setProjectileSpeed(getProjectileSpeed() * multiplier);
    }

    // ========== ABSTRACT METHODS ==========

    protected abstract int getDefaultLifetime();
    protected abstract double getSpreadAmount();

    protected abstract void onProjectileTick();
    protected abstract void applyEntityEffects(LivingEntity target);
    protected abstract void applyBlockEffects(BlockHitResult hitResult);

    // ========== VISUAL PROPERTIES ==========

    public abstract String getTextureBaseName();
    public abstract int getTotalFrames();
    public abstract float getProjectileScale();
    /**
     * StreamBreathProjectile overrides this with its BreathType damage.
     */
    protected float getDamageAmount() {
        if (shooter instanceof DragonBreathUser dragonShooter) {
            return dragonShooter.getBreathDamage();
        }
        return 2.0f;
    }

    public int getLifetime() {
        return lifetime;
    }

    /** Sprite initial rotation in degrees. */
    public float getInitialRotation() {
        return 0.0f;
    }
}
