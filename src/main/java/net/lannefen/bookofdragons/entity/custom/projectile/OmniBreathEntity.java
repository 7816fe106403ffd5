/*
 * Runs a configurable dragon projectile whose behavior comes from an AttackDefinition, looked up
 * by the synced attack id and cached on first use. Each update call advances flightTime and then,
 * in order, may place or move a light block, run the impact handler in water or at the airburst
 * time, enforce a lifetime, bend the path for streams, and slow and fade a slide. When the level's
 * f_46443_ flag is set, it also spawns trail particles at the end. Block and entity hits go to
 * ImpactEffectHandler, and entity hits also deal damage and remove the projectile. The flight,
 * airburst and slide counters are saved to NBT and restored from it.
 */
package net.lannefen.bookofdragons.entity.custom.projectile;

import net.lannefen.bookofdragons.client.particle.VolumetricCubeParticleOptions;
import net.lannefen.bookofdragons.entity.base.dragon.DragonBase;
import net.lannefen.bookofdragons.entity.component.ranged.data.AttackDefinition;
import net.lannefen.bookofdragons.entity.component.ranged.data.DragonAttackManager;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.ThrowableProjectile;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public class OmniBreathEntity extends ThrowableProjectile {

    /**
     * Attack id and charge scale are synced entity data, so every copy of the entity receives
     * them; the id is stored as a string and parsed back into a ResourceLocation where it is
     * needed.
     */
    private static final EntityDataAccessor<String> DATA_ATTACK_ID = SynchedEntityData.m_135353_(OmniBreathEntity.class, EntityDataSerializers.f_135030_);
    private static final EntityDataAccessor<Float> DATA_CHARGE_SCALE = SynchedEntityData.m_135353_(OmniBreathEntity.class, EntityDataSerializers.f_135029_);

    /**
     * Filled lazily by getAttackDefinition; stays null while the id is empty or the manager has no
     * entry for it.
     */
    private AttackDefinition cachedConfig;
    private int flightTime = 0;
    /**
     * Flight time at which the projectile bursts on its own; 0 turns the airburst check off.
     */
    private int airburstTime = 0;
    /**
     * Multiplies the definition's speed in setupTargetDirection, so it must be set before that
     * call to take effect.
     */
    private float speedMultiplier = 1.0f; 
    private boolean spawnedHeadParticle = false;

    /**
     * Position of the light block this projectile placed, or null when it owns none; used to clear
     * that block when the projectile moves or is removed.
     */
    private BlockPos lastLightPos = null;

    /**
     * -1 means not sliding; any value of 0 or more turns on the slide friction and fade in each
     * update.
     */
    private int slideBouncesRemaining = -1;

    private int slideTick = 0;
    /**
     * Opacity exposed through getSlideAlpha; it falls from 1 by fadeRate per update while sliding.
     */
    private float slideAlpha = 1.0f;

    public OmniBreathEntity(EntityType<? extends ThrowableProjectile> entityType, Level level) {
        super(entityType, level);
    }

    public OmniBreathEntity(EntityType<? extends ThrowableProjectile> entityType, Level level, DragonBase shooter, ResourceLocation attackId, float chargeScale) {
        super(entityType, shooter, level);
        // The data must be written before getAttackDefinition below, because that method reads the
        // id from it.
        this.f_19804_.m_135381_(DATA_ATTACK_ID, attackId.toString());
        this.f_19804_.m_135381_(DATA_CHARGE_SCALE, chargeScale);

        AttackDefinition def = getAttackDefinition();
        if (def != null && def.behavior().mode() == AttackDefinition.BehavioralConfig.DeliveryMode.CHARGED_PROJECTILE) {
            // The timer comes from Mth.m_14179_ over chargeScale and the min and max airburst
            // timers, truncated to an int; other delivery modes leave airburstTime at 0.
            this.airburstTime = (int) Mth.m_14179_(chargeScale, def.behavior().minAirburstTimer(), def.behavior().maxAirburstTimer());
        }
    }

    @Override
    protected void m_8097_() {
        // Defaults: an empty id means no definition until one is set, and the charge scale is 1.
        this.f_19804_.m_135372_(DATA_ATTACK_ID, "");
        this.f_19804_.m_135372_(DATA_CHARGE_SCALE, 1.0f);
    }

    public AttackDefinition getAttackDefinition() {
        if (this.cachedConfig == null) {
            String attackIdStr = this.f_19804_.m_135370_(DATA_ATTACK_ID);
            // A failed lookup is not cached, so later calls try again, for example after the id
            // arrives through data sync or NBT.
            if (attackIdStr != null && !attackIdStr.isEmpty()) {
                this.cachedConfig = DragonAttackManager.getInstance().getAttack(ResourceLocation.parse(attackIdStr));
            }
        }
        return this.cachedConfig;
    }

    public float getChargeScale() { return this.f_19804_.m_135370_(DATA_CHARGE_SCALE); }

    public String getAttackId() { 
        return this.f_19804_.m_135370_(DATA_ATTACK_ID);
        }

    public void setSpeedMultiplier(float speedMultiplier) {
        this.speedMultiplier = speedMultiplier;
    }

    public float getSpeedMultiplier() {
        return this.speedMultiplier;
    }

    public void discardProjectile() {
        this.m_146870_();
    }

    public int getSlideBouncesRemaining() { return this.slideBouncesRemaining; }

    public void setSlideBouncesRemaining(int bounces) { 
        // Entering a slide from the -1 state restarts the timer and the opacity; changing the
        // count during a slide keeps them.
        if (this.slideBouncesRemaining < 0) { this.slideTick = 0; this.slideAlpha = 1.0f; }
        this.slideBouncesRemaining = bounces; 
    }

    public float getSlideAlpha() { return slideAlpha; }

    public void setupTargetDirection(Vec3 direction) {
        AttackDefinition def = getAttackDefinition();
        // Falls back to 3.0 when there is no definition. For example, speed 2.0 with multiplier
        // 1.5 scales the processed direction by 3.0.
        float speed = (def != null) ? def.behavior().speed() : 3.0f;
        
        speed *= this.speedMultiplier;
        
        Vec3 velocity = direction.m_82541_().m_82490_(speed);
        this.m_20256_(velocity);
        
        // Yaw comes from x and z, and pitch from y and the horizontal term; both are scaled by
        // 180/π into degrees, and the same values are also copied into f_19859_ and f_19860_.
        float yaw = (float) (Mth.m_14136_(velocity.f_82479_, velocity.f_82481_) * (180.0 / Math.PI));
        float pitch = (float) (Mth.m_14136_(velocity.f_82480_, velocity.m_165924_()) * (180.0 / Math.PI));
        this.m_146922_(yaw);
        this.m_146926_(pitch);
        this.f_19859_ = yaw;
        this.f_19860_ = pitch;
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        // The super call may already have removed the projectile, so stop before counting flight
        // time.
        if (this.m_213877_()) return;
        this.flightTime++;

        AttackDefinition config = getAttackDefinition();
        if (config == null) return;

        this.m_20242_(!config.behavior().hasGravity());

        // Dynamic Light Management
        if (!this.m_9236_().m_5776_() && config.projectileVisual() != null && config.projectileVisual().emitsLight()) {
            BlockPos currentPos = this.m_20183_();
            
            // Check if we moved
            if (this.lastLightPos != null && !this.lastLightPos.equals(currentPos)) {
                // Clean up old light ONLY if it's a light block
                if (this.m_9236_().m_8055_(this.lastLightPos).m_60713_(Blocks.f_152480_)) {
                    this.m_9236_().m_7731_(this.lastLightPos, Blocks.f_50016_.m_49966_(), 3);
                }
                // Cleared even when the block was already replaced, so a replaced block is left
                // alone and a new light can be placed below.
                this.lastLightPos = null;
            }

            // Place light if current pos is air
            if (this.lastLightPos == null) {
                BlockState currentState = this.m_9236_().m_8055_(currentPos);
                // If the cell fails the m_60795_ check, lastLightPos stays null and placement is
                // tried again on the next update, possibly at a new position.
                if (currentState.m_60795_()) {
                    // Sets the light block with its f_61422_ property at 15 and update flag 3.
                    this.m_9236_().m_7731_(currentPos, Blocks.f_152480_.m_49966_().m_61124_(BlockStateProperties.f_61422_, 15), 3);
                    this.lastLightPos = currentPos;
                }
            }
        }

        // Water check, before the airburst and lifetime checks
        if (!this.m_9236_().m_5776_() && this.m_20069_()) {
            // Only definitions with EXTINGUISH react to water here; others keep flying and reach
            // the checks below.
            if (config.behavior().impactEffects().contains(AttackDefinition.ImpactEffect.EXTINGUISH)) {
                // Run the impact handler immediately, sending "null" since we hit water, not an entity
                ImpactEffectHandler.handle(this, null, config);
                return; // Stop processing this tick
            }
        }

        // For example, airburstTime 40 fires on the update where flightTime reaches 40. The
        // handler runs with a null hit result, and afterwards the projectile is removed unless the
        // handler already did so.
        if (!this.m_9236_().f_46443_ && this.airburstTime > 0 && this.flightTime >= this.airburstTime) {
            ImpactEffectHandler.handle(this, null, config);
            if (!this.m_213877_()) this.m_146870_();
            return;
        }

        int maxLifetime = 600;
        // Stream definitions override the default of 600. Removal happens once flightTime exceeds
        // the limit, so a limit of 600 lasts until update 601.
        if (config.streamConfig().isPresent()) maxLifetime = config.streamConfig().get().lifetimeTicks();
        
        if (!this.m_9236_().f_46443_ && this.flightTime > maxLifetime) { this.m_146870_(); return; }

        if (config.streamConfig().isPresent() && !this.m_9236_().f_46443_) {
            AttackDefinition.StreamConfig streamConf = config.streamConfig().get();
                // Stream velocity decays by 2% per update. gravityModifier then adds -0.04 ×
                // modifier on y; for example, 0.5 subtracts 0.02.
                this.m_20256_(this.m_20184_().m_82490_(0.98));
            if (streamConf.gravityModifier() != 0) this.m_20256_(this.m_20184_().m_82520_(0, -0.04 * streamConf.gravityModifier(), 0));

            if (streamConf.patternStyle() == AttackDefinition.PatternStyle.VORTEX) {
                Vec3 fwd = this.m_20184_().m_82541_();
                Vec3 up = new Vec3(0, 1, 0);
                // A near-vertical heading (|y| > 0.99) switches the reference axis to x, so that
                // right and up can still be built from it.
                if (Math.abs(fwd.f_82480_) > 0.99) up = new Vec3(1, 0, 0);
                Vec3 right = fwd.m_82537_(up).m_82541_();
                up = right.m_82537_(fwd).m_82541_();

                // The spiral phase grows linearly with flight time; for example, patternSpeed 0.5
                // at flightTime 4 gives 2.0 radians. The right/up mix is scaled by patternRadius ×
                // 0.1, so radius 2 gives 0.2, and is added to the velocity each update.
                double angle = (double) this.flightTime * streamConf.patternSpeed();
                double radiusOffset = streamConf.patternRadius();
                
                Vec3 spiralVel = right.m_82490_(Math.cos(angle)).m_82549_(up.m_82490_(Math.sin(angle))).m_82490_(radiusOffset * 0.1);
                                    this.m_20256_(this.m_20184_().m_82549_(spiralVel));
            }
        }

        // Slide: friction, fade and timer
        if (this.slideBouncesRemaining >= 0 && config.behavior().slideConfig().isPresent()) {
            // The slide runs only after setSlideBouncesRemaining has set a count of 0 or more and
            // the definition has a slide config.
            AttackDefinition.SlideConfig slideConfig = config.behavior().slideConfig().get();

            // Tick slide timer
            this.slideTick++;

            // Apply slide friction
            this.m_20256_(this.m_20184_().m_82490_(slideConfig.friction()));

            // Fade out
            this.slideAlpha = Math.max(0.0f, this.slideAlpha - slideConfig.fadeRate());

            // Expiry is decided only when f_46443_ is false, while the fade advances either way.
            // For example, fadeRate 0.05 reaches 0 after 20 updates unless slideLifetimeTicks is
            // smaller.
            if (!this.m_9236_().f_46443_) {
                // Stop conditions: fully faded or timer ran out
                boolean expired = this.slideAlpha <= 0.0f || this.slideTick >= slideConfig.slideLifetimeTicks();

                if (expired) {
                    this.m_146870_();
                    return;
                }
            }
        }

        // Particles spawn only when f_46443_ is true, after all movement changes for this update.
        if (this.m_9236_().f_46443_) spawnVisuals(config);
    }

    private void spawnVisuals(AttackDefinition config) {
        // BEAM definitions spawn neither head nor trail particles from here.
        if (config.projectileVisual().renderType() == AttackDefinition.RenderType.BEAM) return;

        // The head particle spawns once per entity instance and carries this entity's m_19879_
        // value, which ring particles do not.
        if (!spawnedHeadParticle) {
            this.m_9236_().m_7106_(
                new VolumetricCubeParticleOptions(
                    ResourceLocation.parse(this.f_19804_.m_135370_(DATA_ATTACK_ID)), 
                    true, this.m_19879_()), 
                this.m_20185_(), this.m_20186_(), this.m_20189_(), 
                0, 0, 0
            );
            spawnedHeadParticle = true;
        }

        AttackDefinition.TrailVisualConfig trail = config.trailVisual();
        // Trail particles spawn only on updates where flightTime is a multiple of spawnRate; for
        // example, 3 means every third update.
        if (this.flightTime % trail.spawnRate() != 0) return;

        int density = trail.density();
        double radius = trail.pattern().radius();

            if (trail.pattern().style() == AttackDefinition.PatternStyle.RING && density > 0) {
            // Distribute particles in a circle perpendicular to velocity
            Vec3 motion = this.m_20184_();
            
            // When m_82556_ of the motion is at most 1e-7, no ring is spawned for this update.
            if (motion.m_82556_() > 1.0E-7) {
                Vec3 fwd = motion.m_82541_();
                Vec3 up = new Vec3(0, 1, 0);
                        
                        // Gimbal lock prevention if moving vertically
                        if (Math.abs(fwd.f_82480_) > 0.99) up = new Vec3(1, 0, 0);
                
                        Vec3 right = fwd.m_82537_(up).m_82541_();
                        up = right.m_82537_(fwd).m_82541_();

                // Outward velocity magnitude
                double pSpeed = trail.pattern().speed() * 0.5; 

                for (int i = 0; i < density; i++) {
                    // The angles are evenly spaced; for example, density 4 gives 0, π/2, π and
                    // 3π/2. Each particle sits radius away along right and up, and moves outward
                    // at half the pattern speed.
                    double angle = (2 * Math.PI * i) / density;
                    
                    // Position on the ring
                    Vec3 ringOffset = right.m_82490_(Math.cos(angle) * radius)
                                           .m_82549_(up.m_82490_(Math.sin(angle) * radius));
                    
                    // Velocity: outward from the center
                    Vec3 outwardVel = ringOffset.m_82541_().m_82490_(pSpeed);

                    // Ring particles use the two-argument VolumetricCubeParticleOptions
                    // constructor, without the entity id.
                    this.m_9236_().m_7106_(
                        new VolumetricCubeParticleOptions(
                            ResourceLocation.parse(this.f_19804_.m_135370_(DATA_ATTACK_ID)),
                                false),
                        this.m_20185_() + ringOffset.f_82479_,
                        this.m_20186_() + ringOffset.f_82480_,
                        this.m_20189_() + ringOffset.f_82481_,
                        outwardVel.f_82479_,
                        outwardVel.f_82480_,
                        outwardVel.f_82481_
                    );
                    }
                }
        } else {
            // STANDARD: SCATTER / VOLUMETRIC
            for (int i = 0; i < density; i++) {
                // Each axis gets a small jitter of (m_188501_ − 0.5) × 0.1, passed as the
                // particle's velocity arguments.
                float randomX = (this.f_19796_.m_188501_() - 0.5f) * 0.1f;
                float randomY = (this.f_19796_.m_188501_() - 0.5f) * 0.1f;
                float randomZ = (this.f_19796_.m_188501_() - 0.5f) * 0.1f;

                if (trail.trailType() == AttackDefinition.TrailType.VOLUME) {
                    // VOLUME adds 75% of the current motion to that velocity; for example, motion
                    // x 2.0 adds 1.5, so the particles trail along the path.
                    randomX += (float) this.m_20184_().f_82479_ * 0.75f;
                    randomY += (float) this.m_20184_().f_82480_ * 0.75f;
                    randomZ += (float) this.m_20184_().f_82481_ * 0.75f;
                }

                    this.m_9236_().m_7106_(
                        new VolumetricCubeParticleOptions(
                            ResourceLocation.parse(this.f_19804_.m_135370_(DATA_ATTACK_ID)), 
                            false, this.m_19879_()),
                    this.m_20185_(), this.m_20186_(), this.m_20189_(), 
                    randomX, randomY, randomZ
                );
            }
        }
    }

    @Override
    protected void m_6532_(HitResult pResult) {
            // The handler runs when a definition exists; without one, the projectile is only
            // removed, and only when f_46443_ is false.
            super.m_6532_(pResult);
        AttackDefinition config = getAttackDefinition();
            if (config != null) ImpactEffectHandler.handle(this, pResult, config);
        else if (!this.m_9236_().f_46443_) this.m_146870_();
    }

    @Override public boolean m_6060_() { 
        AttackDefinition def = getAttackDefinition();
        if (def != null && def.projectileVisual() != null) {
            return def.projectileVisual().emitsLight();
        }
        // Without a visual config, this falls back to the parent result.
        return super.m_6060_();
    }
    @Override public boolean m_6051_() { return false; }

    @Override
    public void m_142687_(Entity.RemovalReason pReason) {
        // Clears the owned light before the parent removal logic runs, so no placed light block is
        // left at the last position.
        if (!this.m_9236_().m_5776_() && this.lastLightPos != null) {
            // Only remove if it is still a light block
            if (this.m_9236_().m_8055_(this.lastLightPos).m_60713_(Blocks.f_152480_)) {
                this.m_9236_().m_7731_(this.lastLightPos, Blocks.f_50016_.m_49966_(), 3);
            }
            this.lastLightPos = null;
        }
        super.m_142687_(pReason);
    }

    @Override
    public void m_7380_(CompoundTag pCompound) {
        super.m_7380_(pCompound);
        // These keys must match the ones read in m_7378_.
        pCompound.m_128359_("AttackId", this.f_19804_.m_135370_(DATA_ATTACK_ID));
        pCompound.m_128350_("ChargeScale", this.f_19804_.m_135370_(DATA_CHARGE_SCALE));
        pCompound.m_128405_("FlightTime", this.flightTime);
        pCompound.m_128405_("AirburstTime", this.airburstTime);
        pCompound.m_128405_("SlideBouncesRemaining", this.slideBouncesRemaining);
        pCompound.m_128405_("SlideTick", this.slideTick);
        pCompound.m_128350_("SlideAlpha", this.slideAlpha);
    }

    @Override
    public void m_7378_(CompoundTag pCompound) {
        super.m_7378_(pCompound);
        // Restoring the id lets getAttackDefinition look up the definition on its next call.
        this.f_19804_.m_135381_(DATA_ATTACK_ID, pCompound.m_128461_("AttackId"));
        this.f_19804_.m_135381_(DATA_CHARGE_SCALE, pCompound.m_128457_("ChargeScale"));
        this.flightTime = pCompound.m_128451_("FlightTime");
        this.airburstTime = pCompound.m_128451_("AirburstTime");
        // Missing slide keys restore the non-sliding defaults of -1 and 1.0.
        this.slideBouncesRemaining = pCompound.m_128441_("SlideBouncesRemaining") ? pCompound.m_128451_("SlideBouncesRemaining") : -1;
        this.slideTick = pCompound.m_128451_("SlideTick");
        this.slideAlpha = pCompound.m_128441_("SlideAlpha") ? pCompound.m_128457_("SlideAlpha") : 1.0f;
    }

    @Override
    protected boolean m_5603_(Entity pEntity) {
        // The owner is never a valid target, and nothing can be hit until f_19797_ reaches 2.
        if (pEntity == this.m_19749_()) return false;
        
        if (this.f_19797_ < 2) return false;

            return super.m_5603_(pEntity);
    }

    @Override
    protected void m_5790_(EntityHitResult pResult) {
        super.m_5790_(pResult);
        if (this.m_9236_().f_46443_) return;

        Entity target = pResult.m_82443_();
        AttackDefinition config = getAttackDefinition();
        // Without a definition, the projectile is removed without dealing damage.
        if (config == null) { this.m_146870_(); return; }

        AttackDefinition.BehavioralConfig behavior = config.behavior();
        Entity owner = this.m_19749_();

        // Damage is attributed to the owner, or to the projectile itself when there is no owner.
        DamageSource source = this.m_269291_().m_269390_(this, (owner != null ? owner : this));

        target.m_6469_(source, behavior.damage());

        // Only living targets are set on fire, through m_20254_(5); any entity hit then removes
        // the projectile.
        if (behavior.setsFireOnEntity() && (target instanceof LivingEntity)) target.m_20254_(5);
        this.m_146870_();
    }
}
