/*
 * Adds a charge-and-release ranged attack to a rideable flying dragon. While the synced charging
 * flag is set, handlePlayerChargingSystem records the rider's look direction, turns the dragon
 * toward it and grows playerBoltBlastPendingScale; once the flag clears, a charge above 0.15 is
 * released through playerFireProjectile, which spawns the subclass-built projectile and restarts
 * the cooldown. The cooldown counter, firing-animation ticks and charging flag are kept in synced
 * entity data, and m_8107_ counts the cooldown up and the firing ticks down. breathPredicate turns
 * the same state into a fire, charge or no animation.
 */
package net.lannefen.bookofdragons.entity.base.dragon;

import net.lannefen.bookofdragons.entity.AI.goal.base.DragonAerialProjectileAttackGoal;
import net.lannefen.bookofdragons.entity.custom.projectile.UnifiedProjectile;
import net.lannefen.bookofdragons.sound.DragonSoundHelper;
import net.lannefen.bookofdragons.sound.SoundEventKey;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import software.bernie.geckolib.core.animatable.GeoAnimatable;
import software.bernie.geckolib.core.animation.AnimatableManager;
import software.bernie.geckolib.core.animation.Animation;
import software.bernie.geckolib.core.animation.AnimationController;
import software.bernie.geckolib.core.animation.AnimationState;
import software.bernie.geckolib.core.animation.RawAnimation;
import software.bernie.geckolib.core.object.PlayState;

/**
 * Base class for dragons that can use ranged projectile attacks.
 * Provides charging, firing, and aiming mechanics for projectile-based attacks.
 */
public abstract class DragonProjectileUser extends DragonFlyingRideableBase {

    // Aiming and firing state
    private Vec3 playerTargetDirection = null;
    /**
     * Set while charging and cleared on release; isAimingAtTarget reads it together with
     * aimingTicks.
     */
    private boolean shouldAimAtTarget = false;
    /**
     * Counts handlePlayerChargingSystem calls during one charge and returns to 0 on release; it
     * paces the charging sound and delays isAimingAtTarget.
     */
    private int aimingTicks = 0;

    // Synced entity data
    private static final EntityDataAccessor<Integer> TICK_SINCE_LAST_FIRE =
            SynchedEntityData.m_135353_(DragonProjectileUser.class, EntityDataSerializers.f_135028_);
    /**
     * Set to 20 when a shot is fired and lowered by one per m_8107_ call until 0; any positive
     * value makes isFiring true.
     */
    private static final EntityDataAccessor<Integer> DATA_FIRING_TICKS =
            SynchedEntityData.m_135353_(DragonProjectileUser.class, EntityDataSerializers.f_135028_);
    /**
     * Written only through setPlayerCharging; handlePlayerChargingSystem fires when it sees this
     * flag false after a charge has built up.
     */
    private static final EntityDataAccessor<Boolean> DATA_IS_CHARGING =
            SynchedEntityData.m_135353_(DragonProjectileUser.class, EntityDataSerializers.f_135035_);

    // Public attack charge state
    public float playerBoltBlastPendingScale = 0f;

    // Attack stats
    protected float explosionStrength = 0.0f;
    /**
     * canFire needs the since-last-fire counter to reach this value; after resetFireCooldown that
     * takes 80 calls of m_8107_, since each call adds one.
     */
    protected int fireCooldown = 80;

    public DragonProjectileUser(EntityType<? extends TamableAnimal> pEntityType, Level pLevel) {
        super(pEntityType, pLevel);
    }

    /**
     * Receives playerBoltBlastPendingScale, which never exceeds 1.0; playerFireProjectile
     * positions and aims the result afterwards.
     */
    public abstract UnifiedProjectile createProjectile(float power);

    protected abstract String getProjFireAnimation();

    /**
     * Played once when charging begins, after which getCharge2Animation loops until charging or
     * firing ends.
     */
    protected abstract String getCharge1Animation();

    protected abstract String getCharge2Animation();

    @Override
    protected abstract String getHoverAnimation();

    @Override
    protected void m_8099_() {
        super.m_8099_();
        // Registered at priority 0, after the goals added by super.
        this.f_21345_.m_25352_(0, new DragonAerialProjectileAttackGoal(this, 1.0));
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        // A new dragon starts with the counter at 0, so it also waits the full cooldown before its
        // first shot.
        this.f_19804_.m_135372_(TICK_SINCE_LAST_FIRE, 0);
        this.f_19804_.m_135372_(DATA_FIRING_TICKS, 0);
        this.f_19804_.m_135372_(DATA_IS_CHARGING, false);
    }

    @Override
    public void m_8107_() {
        super.m_8107_();

        // Update ranged attack cooldown
        int ticksSinceFire = this.getTicksSinceLastFire();
        // The counter stops at fireCooldown instead of growing forever; canFire turns true at
        // exactly that value.
        if (ticksSinceFire < this.fireCooldown) {
            this.setTicksSinceLastFire(ticksSinceFire + 1);
        }

        // Update firing animation ticks
        int firingTicks = this.getFiringTicks();
        if (firingTicks > 0) {
            this.setFiringTicks(firingTicks - 1);
        }

        // Handle player charging system when mounted
        if (this.m_20160_() && this.m_6688_() instanceof Player player) {
            // Runs only when the controlling passenger is a Player; unmounted dragons keep their
            // charge state unchanged here.
            handlePlayerChargingSystem(player);
        }
    }

    /**
     * Gets the offset from the eye position for projectile firing
     */
    public Vec3 getProjectileFireOffset() {
        // Example: a look vector of (1, 0, 0) gives an offset of (1.5, 0.5, 0).
        return this.m_20252_(1.0F).m_82490_(1.5).m_82520_(0, 0.5, 0);
    }

    /**
   * Handles the charging system for player-controlled ranged attacks
   */
    public void handlePlayerChargingSystem(Player player) {
        if (isCharging()) {
            this.shouldAimAtTarget = true;
      this.aimingTicks++;
            this.playerTargetDirection = player.m_20252_(1.0f);

            // While flying with the player's f_20902_ above 0, the dragon's rotation is left to
            // the flight controls.
            boolean isActivelyFlying = this.isFlying() && player.f_20902_ > 0;

            if (!this.isFreeLooking() && !isActivelyFlying) {
                Vec3 currentPos = this.m_146892_();
                // The target is 10 blocks along the look vector, so the deltas below are that
                // vector times 10.
                Vec3 targetPos = currentPos.m_82549_(playerTargetDirection.m_82490_(10.0));

                double deltaX = targetPos.f_82479_ - currentPos.f_82479_;
                double deltaZ = targetPos.f_82481_ - currentPos.f_82481_;
                double deltaY = targetPos.f_82480_ - currentPos.f_82480_;

                float targetYaw = (float) (Mth.m_14136_(deltaZ, deltaX) * (180.0F / Math.PI)) - 90F;
                float targetPitch = (float) -(Mth.m_14136_(deltaY, Math.sqrt(deltaX * deltaX + deltaZ * deltaZ)) * (180.0F / Math.PI));

                float yawDiff = Mth.m_14177_(targetYaw - this.m_146908_());
                float pitchDiff = Mth.m_14177_(targetPitch - this.m_146909_());

                // Each call closes 30% of the remaining gap, so a 100-degree difference shrinks by
                // 30, then 21, then 14.7 on the next calls.
                float rotationSpeed = 0.3f;

                this.m_146922_(this.m_146908_() + yawDiff * rotationSpeed);
                this.m_146926_(this.m_146909_() + pitchDiff * rotationSpeed);

                // f_20883_ and f_20885_ are set to the new yaw so they match the turned value.
                this.f_20883_ = this.m_146908_();
                this.f_20885_ = this.m_146908_();
            }

            if (this.canFire()) {
                // Grows by 0.03 per call only while canFire holds, capped at 1.0; after six
                // increments it is about 0.18, past the release threshold.
                this.playerBoltBlastPendingScale = Math.min(1.0f, this.playerBoltBlastPendingScale + 0.03f);
                // Sounds on the 1st, 11th, 21st and later every tenth charging call, if the
                // cooldown allows.
                if (this.aimingTicks % 10 == 1) {
                    playChargingSound();
                }
            }
        } else {
      // Short taps that never reached 0.15 are dropped without firing; every non-charging call
      // then zeroes the charge and aiming state.
      if (this.playerBoltBlastPendingScale > 0.15f) {
        this.playerFireProjectile();
      }
      this.playerBoltBlastPendingScale = 0.0f;
            this.shouldAimAtTarget = false;
      this.aimingTicks = 0;
        }
    }

    /**
   * Fire a projectile at the player-aimed target
   */
    public void playerFireProjectile() {
        // Nothing happens unless m_9236_().f_46443_ is false and canFire holds.
        if (!m_9236_().f_46443_ && this.canFire()) {
            // Twenty firing ticks keep isFiring true so breathPredicate plays the fire animation.
            this.setFiringTicks(20);

            Vec3 fireDirection;
            Vec3 firePosition;

            // A ridden dragon shoots along the rider's look from a point ahead of its eyes;
            // otherwise it uses its own look vector from its eye position.
            if (this.m_20160_() && this.m_6688_() instanceof Player player) {
                fireDirection = player.m_20252_(1.0f);
                Vec3 headOffset = this.getProjectileFireOffset();
                firePosition = this.m_146892_().m_82549_(headOffset);
            } else {
                fireDirection = this.m_20252_(1.0f);
                firePosition = this.m_146892_();
            }

            // Whatever the field holds is passed on, so a call that does not follow a charge
            // release may pass 0.
            float chargePercent = this.playerBoltBlastPendingScale;

            UnifiedProjectile projectile = createProjectile(chargePercent);
            projectile.m_146884_(firePosition);
            projectile.shoot(fireDirection);

            m_9236_().m_7967_(projectile);

            // The cooldown restarts only after the projectile has been added to the level.
            this.resetFireCooldown();
            playProjectileFireSound(projectile);

            if (getNeedsSystem() != null) {
                getNeedsSystem().onProjectileAttack();
            }
        }
    }

    /**
   * Override this to customize projectile fire sounds
   */
    protected void playProjectileFireSound(UnifiedProjectile projectile) {
        DragonSoundHelper.playSound(this, SoundEventKey.SHOOT);
    }

    /**
   * Override to customize charging sounds
   */
    protected void playChargingSound() {
        DragonSoundHelper.playSound(this, SoundEventKey.CHARGE);
    }

    // Getter and setter methods

    public boolean isCharging() {
        return this.f_19804_.m_135370_(DATA_IS_CHARGING);
    }

    public boolean isFiring() {
        // True for the 20 m_8107_ calls that follow a shot.
        return getFiringTicks() > 0;
    }

    public int getFiringTicks() {
        return this.f_19804_.m_135370_(DATA_FIRING_TICKS);
    }

    public void setFiringTicks(int ticks) {
        this.f_19804_.m_135381_(DATA_FIRING_TICKS, ticks);
    }

    public Vec3 getHeadPosition() {
        Vec3 lookDirection = this.m_20252_(1.0F);
        Vec3 headOffset = lookDirection.m_82490_(1.5);
        // Same forward offset as getProjectileFireOffset but raised 0.8 instead of 0.5.
        headOffset = headOffset.m_82520_(0, 0.8, 0);
        return this.m_146892_().m_82549_(headOffset);
    }

    public boolean isAimingAtTarget() {
        // Only after more than five charging calls; with a player rider it is also false while
        // actively flying, and without one it is true.
        if (this.shouldAimAtTarget && this.aimingTicks > 5) {
            if (this.m_20160_() && this.m_6688_() instanceof Player player) {
                boolean isActivelyFlying = this.isFlying() && player.f_20902_ > 0;
                return !isActivelyFlying;
            }
            return true;
        }
        return false;
    }

    public Vec3 getPlayerTargetDirection() {
        // Null until the first charge; it keeps the last direction after release because release
        // does not clear it.
        return this.playerTargetDirection;
    }

    public boolean canFire() {
        if (this.getTicksSinceLastFire() < this.fireCooldown) {
            return false;
        }

        // The needs system is optional; without one only the cooldown decides.
        if (getNeedsSystem() != null && !getNeedsSystem().canUseRangedAttack()) {
            return false;
        }

        return true;
    }

    public void resetFireCooldown() {
        this.setTicksSinceLastFire(0);
    }

    public void setPlayerCharging(boolean charging) {
        this.f_19804_.m_135381_(DATA_IS_CHARGING, charging);
    }

    // Animation

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllerRegistrar) {
        super.registerControllers(controllerRegistrar);

        // A separate controller with zero transition ticks, so breath animations run alongside
        // those added by super.
        controllerRegistrar.add(new AnimationController<>(this, "breathController", 0, this::breathPredicate)
                .setSoundKeyframeHandler(this.getSoundHandler()));
    }

    public <T extends GeoAnimatable> PlayState breathPredicate(AnimationState<T> state) {
        AnimationController<?> controller = state.getController();
        boolean isCurrentlyCharging = isCharging();

        // Firing takes priority over charging, so releasing mid-charge switches straight to the
        // fire animation.
        if (isFiring()) {
            stopLoopingSoundForController(controller);

            state.getController().setAnimation(RawAnimation.begin()
                    .thenPlay(getProjFireAnimation()));
            return PlayState.CONTINUE;
        }

        if (isCurrentlyCharging) {
            state.getController().setAnimation(RawAnimation.begin()
                    .then(getCharge1Animation(), Animation.LoopType.PLAY_ONCE)
                    .thenLoop(getCharge2Animation()));
            return PlayState.CONTINUE;
        }

        // With neither state active the controller is reset, so the next charge starts again from
        // getCharge1Animation.
        stopLoopingSoundForController(controller);
        state.getController().forceAnimationReset();

        return PlayState.STOP;
    }

    public int getTicksSinceLastFire() {
        return this.f_19804_.m_135370_(TICK_SINCE_LAST_FIRE);
    }

    public void setTicksSinceLastFire(int ticks) {
        this.f_19804_.m_135381_(TICK_SINCE_LAST_FIRE, ticks);
    }
}
