/*
 * A concrete breath projectile whose behaviour is chosen by a BreathType, which supplies speed,
 * lifetime, gravity, spread, damage, fire, particles and sprite data. The type's ordinal and a
 * random sprite rotation are kept both in synced data and in saved NBT. On each tick, breath other
 * than gas or lightning is put out, with steam-like particles and a sound, when it enters
 * water-tagged fluid or the f_49990_ block. Gas breath instead looks for fire blocks or flame
 * projectiles nearby and explodes, chaining to other gas clouds within 8 blocks; other ticks spawn
 * particle clusters every sixth f_19797_. Gas also overrides both hit handlers so that it persists
 * as a cloud.
 */
package net.lannefen.bookofdragons.entity.custom.projectile.breath;

import java.util.List;

import net.lannefen.bookofdragons.entity.base.dragon.DragonBase;
import net.lannefen.bookofdragons.entity.base.dragon.DragonBreathUser;
import net.lannefen.bookofdragons.entity.util.BreathType;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.FluidTags;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.ThrowableProjectile;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;

public class StreamBreathProjectile extends BaseBreathProjectile {

    /**
     * BreathType is synced by ordinal and the sprite rotation as a float; m_7350_ copies the
     * ordinal back into breathType.
     */
    private static final EntityDataAccessor<Integer> DATA_BREATH_TYPE_ID =
            SynchedEntityData.m_135353_(StreamBreathProjectile.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Float> DATA_ROTATION =
            SynchedEntityData.m_135353_(StreamBreathProjectile.class, EntityDataSerializers.f_135029_);

    /**
     * Null-checked almost everywhere because it is still null while the base constructor runs,
     * when getDefaultLifetime and getSpreadAmount are first called.
     */
    private BreathType breathType;
    /**
     * Guards explode so that each cloud detonates at most once, which stops chain explosions from
     * recursing back into clouds already set off; it is saved in NBT.
     */
    private boolean hasExploded = false;

    private static final float EXPLOSION_FORCE = 2.0f;
    /**
     * Half-width of the cube searched for other gas clouds to chain-explode, giving a 16-block
     * cube.
     */
    private static final double CHAIN_EXPLOSION_RADIUS = 8.0;
    /**
     * Used both as an integer block offset of 2 for the fire-block scan and as the box inflation
     * when searching for flame projectiles.
     */
    private static final double FIRE_CHECK_RADIUS = 2.0;

    public StreamBreathProjectile(EntityType<? extends ThrowableProjectile> entityType, Level level) {
        super(entityType, level);
        this.breathType = BreathType.STANDARD_FLAME;
        this.f_19804_.m_135381_(DATA_BREATH_TYPE_ID, 0);
        this.f_19804_.m_135381_(DATA_ROTATION, 0.0f);
    }

    public StreamBreathProjectile(EntityType<? extends ThrowableProjectile> entityType,
                                  DragonBreathUser shooter, Level level, BreathType breathType) {
        // The base constructor aims the projectile before breathType is assigned, so the first
        // spread uses the 0.1 fallback of getSpreadAmount rather than the type's own spread.
        super(entityType, shooter, level, breathType.getProjectileSpeed(),
                breathType.getProjectileLifetime(), breathType.hasGravity());
        this.breathType = breathType;
        this.f_19804_.m_135381_(DATA_BREATH_TYPE_ID, breathType.ordinal());

        if (!level.m_5776_()) {
            // For example, a draw of 0.75 gives 0.75 * 360 - 180 = 90 degrees; it is chosen only
            // when m_5776_() is false and reaches other copies through synced data.
            float randomRotation = (f_19796_.m_188501_() * 360.0f) - 180.0f;
            this.f_19804_.m_135381_(DATA_ROTATION, randomRotation);
        }
    }

    // ========== SYNCED DATA ==========

    @Override
    protected void m_8097_() {
        super.m_8097_();
        this.f_19804_.m_135372_(DATA_BREATH_TYPE_ID, 0);
        this.f_19804_.m_135372_(DATA_ROTATION, 0.0f);
    }

    @Override
    public void m_7350_(EntityDataAccessor<?> key) {
        super.m_7350_(key);
        // Rebuilds breathType from the synced ordinal whenever this key is reported, so the field
        // agrees with getBreathType.
        if (DATA_BREATH_TYPE_ID.equals(key)) {
            int ordinal = (Integer) this.f_19804_.m_135370_(DATA_BREATH_TYPE_ID);
            this.breathType = BreathType.values()[ordinal];
        }
    }

    @Override
    public void m_7380_(CompoundTag compound) {
        super.m_7380_(compound);
        // A null type is saved as ordinal 0.
        compound.m_128405_("BreathType", breathType != null ? breathType.ordinal() : 0);
        compound.m_128350_("Rotation", (Float) this.f_19804_.m_135370_(DATA_ROTATION));
        compound.m_128379_("HasExploded", hasExploded);
    }

    @Override
    public void m_7378_(CompoundTag compound) {
        super.m_7378_(compound);
        // The loaded ordinal drives both the field and the synced value, so both match after
        // loading.
        int ordinal = compound.m_128451_("BreathType");
        this.breathType = BreathType.values()[ordinal];
        this.f_19804_.m_135381_(DATA_BREATH_TYPE_ID, ordinal);
        this.f_19804_.m_135381_(DATA_ROTATION, compound.m_128457_("Rotation"));
        this.hasExploded = compound.m_128471_("HasExploded");
    }

    // ========== ABSTRACT IMPLEMENTATIONS ==========

    @Override
    protected int getDefaultLifetime() {
        // This fallback is the lifetime of any projectile made through the entity-type
        // constructor, since breathType is null when the base constructor asks for it.
        return breathType != null ? breathType.getProjectileLifetime() : 40;
    }

    @Override
    protected double getSpreadAmount() {
        return breathType != null ? breathType.getSpreadAmount() : 0.1;
    }

    @Override
    protected void applyEntityEffects(LivingEntity target) {
        if (breathType == null) return;
        // Friendly fire and gas breath return before any fire, damage or knockback; gas harms
        // entities only by way of explode.
        if (DragonBase.isFriendlyFire(this.m_19749_(), target)) return;
        if (breathType == BreathType.GAS_BREATH) return;

        if (breathType.getFireDuration() > 0) {
            target.m_20254_(breathType.getFireDuration());
        }

        DamageSource damageSource = m_269291_().m_269104_(this, this.m_19749_());
        target.m_6469_(damageSource, breathType.getDamage());

        if (breathType.hasKnockback()) {
            // The push follows the projectile's own motion and is added to the target's existing
            // motion instead of replacing it.
            Vec3 knockback = this.m_20184_().m_82541_().m_82490_(0.1);
            target.m_20256_(target.m_20184_().m_82549_(knockback));
        }
    }

    @Override
    protected void applyBlockEffects(BlockHitResult hitResult) {
        if (breathType == null) return;
        // GAS_BREATH leaves blocks untouched; the gas only ignites when near fire
        if (breathType == BreathType.GAS_BREATH) return;

        if (breathType == BreathType.STANDARD_FLAME) {
            // Takes the block beside the struck face, not the block that was struck, so
            // fire lands in the air space beside the face that was hit.
            BlockPos blockPos = hitResult.m_82425_().m_121945_(hitResult.m_82434_());
            // Fire is placed only if the adjacent position passes m_46859_, using update flags 3.
            if (m_9236_().m_46859_(blockPos)) {
                m_9236_().m_7731_(blockPos, Blocks.f_50083_.m_49966_(), 3);
            }
        }
    }

    // ========== VISUAL PROPERTIES ==========

    @Override
    public String getTextureBaseName() {
        return breathType != null ? breathType.getTextureBaseName() : "textures/particle/firebreath";
    }

    @Override
    public int getTotalFrames() {
        return breathType != null ? breathType.getTotalFrames() : 10;
    }

    @Override
    public float getProjectileScale() {
        return breathType != null ? breathType.getProjectileScale() : 3.0f;
    }

    @Override
    protected float getDamageAmount() {
        return breathType != null ? breathType.getDamage() : 2.0f;
    }

    public BreathType getBreathType() {
        // Reads the synced ordinal rather than the field and falls back to STANDARD_FLAME for an
        // out-of-range value; isNearFire and explode read other projectiles' types this way.
        int ordinal = (Integer) this.f_19804_.m_135370_(DATA_BREATH_TYPE_ID);
        BreathType[] values = BreathType.values();
        if (ordinal >= 0 && ordinal < values.length) return values[ordinal];
        return BreathType.STANDARD_FLAME;
    }

    @Override
    public float getInitialRotation() {
        return (Float) this.f_19804_.m_135370_(DATA_ROTATION);
    }

    // ========== PROJECTILE TICK ==========

    @Override
    protected void onProjectileTick() {
        // The water check is skipped for gas and lightning, so those types carry on through water.
        if (breathType != null && breathType != BreathType.GAS_BREATH
                && breathType != BreathType.LIGHTNING_BEAM) {
            BlockPos pos = this.m_20183_();
            BlockState blockState = m_9236_().m_8055_(pos);

            if (blockState.m_60819_().m_205070_(FluidTags.f_13131_) ||
                    blockState.m_60734_() == Blocks.f_49990_) {

                // Particles and sound are produced only when f_46443_ is false, the case where the
                // ServerLevel cast is made.
                if (!m_9236_().f_46443_) {
                    ServerLevel serverLevel = (ServerLevel) m_9236_();

                    for (int i = 0; i < 2; i++) {
                        double xOffset = (f_19796_.m_188500_() - 0.5) * 0.3;
                        double zOffset = (f_19796_.m_188500_() - 0.5) * 0.3;
                        serverLevel.m_8767_(
                                ParticleTypes.f_123755_,
                                this.m_20185_() + xOffset, this.m_20186_(), this.m_20189_() + zOffset,
                                1, 0.0, 0.03, 0.0, 0.0
                        );
                    }

                    int puffs = 2 + f_19796_.m_188503_(2);
                    for (int i = 0; i < puffs; i++) {
                        double xOffset = (f_19796_.m_188500_() - 0.5) * 0.4;
                        double zOffset = (f_19796_.m_188500_() - 0.5) * 0.4;
                        serverLevel.m_8767_(
                                ParticleTypes.f_123777_,
                                this.m_20185_() + xOffset, this.m_20186_() + 0.1, this.m_20189_() + zOffset,
                                1, 0.0, 0.04, 0.0, 0.0
                        );
                    }

                    m_9236_().m_5594_(null, pos, SoundEvents.f_11937_, SoundSource.NEUTRAL,
                            0.5f, 1.0f + f_19796_.m_188501_() * 0.2f);
                }

                // Removal happens on both sides, even though the effects above run only on one.
                this.m_146870_();
                return;
            }
        }

        // Gas cloud ignites when near fire
        if (breathType == BreathType.GAS_BREATH && !hasExploded && !m_9236_().f_46443_ && isNearFire()) {
            // Returning skips this tick's particle clusters; explode has already removed the
            // projectile.
            explode();
            return;
        }

        // Clusters spawn when f_19797_ is a multiple of 6 (for example 0, 6, 12); sideways
        // velocity scales with spread + 0.3 and vertical velocity with spread + 0.1, each
        // multiplied by a random speedMultiplier based at 0.3.
        if (!m_9236_().f_46443_ && breathType != null && f_19797_ % 6 == 0) {
            if (m_9236_() instanceof ServerLevel serverLevel) {
                int clusterSize = breathType.getVisualParticlesPerCluster();
                double spread = breathType.getSpreadAmount();

                for (int i = 0; i < clusterSize; i++) {
                    double speedMultiplier = 0.3 + (f_19796_.m_188500_() * 0.7);
                    double xVel = (f_19796_.m_188500_() - 0.5) * (spread + 0.3) * speedMultiplier;
                    double yVel = (f_19796_.m_188500_() - 0.5) * (spread + 0.1) * speedMultiplier;
                    double zVel = (f_19796_.m_188500_() - 0.5) * (spread + 0.3) * speedMultiplier;

                    serverLevel.m_8767_(breathType.getParticleType(),
                            this.m_20185_(), this.m_20186_(), this.m_20189_(), 1, xVel, yVel, zVel, 0.0);
                }
            }
        }
    }

    // ========== GAS IGNITION ==========

    private boolean isNearFire() {
        BlockPos pos = this.m_20183_();

        // Scans the 5x5x5 block cube centred on the projectile's block (offsets -2 to 2) and
        // returns on the first f_50083_ or f_49991_ match.
        for (BlockPos checkPos : BlockPos.m_121940_(
                pos.m_7918_(-(int) FIRE_CHECK_RADIUS, -(int) FIRE_CHECK_RADIUS, -(int) FIRE_CHECK_RADIUS),
                pos.m_7918_((int) FIRE_CHECK_RADIUS, (int) FIRE_CHECK_RADIUS, (int) FIRE_CHECK_RADIUS))) {

            BlockState state = m_9236_().m_8055_(checkPos);
            if (state.m_60713_(Blocks.f_50083_) || state.m_60713_(Blocks.f_49991_)) {
                return true;
            }
        }

        // Gas clouds also ignite on nearby fire breath projectiles
        List<StreamBreathProjectile> nearbyProjectiles = m_9236_().m_6443_(
                StreamBreathProjectile.class,
                this.m_20191_().m_82400_(FIRE_CHECK_RADIUS),
                p -> p.getBreathType() == BreathType.STANDARD_FLAME ||
                        p.getBreathType() == BreathType.PRECISE_BEAM
        );

        // Flame projectiles are matched by their synced type through getBreathType, inside the
        // bounding box grown by 2.
        return !nearbyProjectiles.isEmpty();
    }

    public void explode() {
        if (hasExploded) return;
        // The flag is set before the chain loop, so a cloud reached again through another cloud's
        // search returns at once.
        hasExploded = true;

        if (!m_9236_().f_46443_) {
            // The blast is credited to shooter, with force 2.0, the boolean argument false and
            // interaction NONE.
            m_9236_().m_255391_(
                    shooter,
                    this.m_20185_(), this.m_20186_(), this.m_20189_(),
                    EXPLOSION_FORCE, false,
                    Level.ExplosionInteraction.NONE
            );

            Vec3 pos = this.m_20182_();
            AABB chainArea = new AABB(
                    pos.f_82479_ - CHAIN_EXPLOSION_RADIUS, pos.f_82480_ - CHAIN_EXPLOSION_RADIUS, pos.f_82481_ - CHAIN_EXPLOSION_RADIUS,
                    pos.f_82479_ + CHAIN_EXPLOSION_RADIUS, pos.f_82480_ + CHAIN_EXPLOSION_RADIUS, pos.f_82481_ + CHAIN_EXPLOSION_RADIUS
            );

            // Each unexploded gas cloud in the cube is exploded in turn, and each of those
            // searches its own cube, spreading the chain outward.
            List<StreamBreathProjectile> nearbyGas = m_9236_().m_45976_(StreamBreathProjectile.class, chainArea);
            for (StreamBreathProjectile gasProjectile : nearbyGas) {
                if (gasProjectile != this && gasProjectile.getBreathType() == BreathType.GAS_BREATH && !gasProjectile.hasExploded) {
                    gasProjectile.explode();
                }
            }
        }

        // Removal happens on both sides, although the blast and the chain run only when f_46443_
        // is false.
        this.m_146870_();
    }

    public boolean hasExploded() { return hasExploded; }

    @Override
    protected void m_5790_(EntityHitResult result) {
        if (breathType == BreathType.GAS_BREATH) {
            // The shooter check is repeated because the base handler is bypassed; an entity hit
            // never removes a gas cloud.
            if (result.m_82443_() == shooter || result.m_82443_() == this.m_19749_()) return;
            if (result.m_82443_() instanceof LivingEntity livingTarget) {
                applyEntityEffects(livingTarget);
            }
            return;
        }
        super.m_5790_(result);
    }

    @Override
    protected void m_8060_(BlockHitResult result) {
        // GAS_BREATH stops on contact -- it's a cloud to ignite, not a projectile
        if (breathType == BreathType.GAS_BREATH) {
            applyBlockEffects(result);
            // The base handler is not called, so the cloud is not removed; it stays until its
            // lifetime runs out or it ignites.
            this.m_20256_(Vec3.f_82478_);
            return;
        }
        super.m_8060_(result);
    }
}
