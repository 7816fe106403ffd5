package net.lannefen.bookofdragons.entity.custom.projectile;

import java.util.List;

import net.lannefen.bookofdragons.entity.base.dragon.DragonBase;
import net.lannefen.bookofdragons.entity.util.ProjectileType;
import net.lannefen.bookofdragons.network.ControlNetwork;
import net.lannefen.bookofdragons.network.packet.PacketSpawnFuryBoltExplosion;
import net.lannefen.bookofdragons.sound.DragonSoundHelper;
import net.lannefen.bookofdragons.sound.SoundEventKey;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * Unified projectile class.
 * Uses ProjectileType enum to determine behavior, appearance, and stats.
 */
public class UnifiedProjectile extends BaseProjectile {

    // Synced data for projectile type (for rendering on client)
    private static final EntityDataAccessor<Integer> DATA_PROJECTILE_TYPE_ID =
            SynchedEntityData.m_135353_(UnifiedProjectile.class, EntityDataSerializers.f_135028_);
    /**
     * Registration order of these accessors fixes their sync ids, so reordering them changes which
     * values client and server exchange.
     */
    private static final EntityDataAccessor<Integer> DATA_AIRBURST_TIME =
            SynchedEntityData.m_135353_(UnifiedProjectile.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Float> DATA_EXPLOSION_STRENGTH =
            SynchedEntityData.m_135353_(UnifiedProjectile.class, EntityDataSerializers.f_135029_);
    
    /**
     * Stays null for entities built by the two-argument constructor until synced data or saved
     * data supplies a type.
     */
    private ProjectileType projectileType;
    private int airburstTime;
    private float explosionStrength;
    /**
     * Counts ticks since creation and is saved, so a reloaded projectile keeps its age for the
     * magma or lava choice.
     */
    private int flightTime = 0;

    /**
     * Used when the entity is created without a shooter, so stats fall back to the default getters
     * until a type arrives.
     */
    public UnifiedProjectile(EntityType<? extends UnifiedProjectile> entityType, Level level) {
        super(entityType, level);
        this.projectileType = null; // Will be set when spawned
        this.airburstTime = 0;
    }

    public UnifiedProjectile(EntityType<? extends UnifiedProjectile> entityType, Level level,
                            LivingEntity shooter, ProjectileType projectileType) {
        super(entityType, level, shooter);
        this.projectileType = projectileType;
        // Copying airburst time and explosion strength here lets the setters later override the
        // type's values per projectile.
        this.airburstTime = projectileType.getAirburstTime();
        this.explosionStrength = projectileType.getExplosionStrength();

        // Apply stats from projectile type
        this.setDamage(projectileType.getDamage());
        this.setScale(projectileType.getScale());
        this.setSpeed(projectileType.getSpeed());
        this.setLifetime(projectileType.getLifetime());

        // Sync projectile type and stats to client
        if (!level.m_5776_()) {
            // The ordinal is synced, so reordering ProjectileType constants changes which type
            // clients and saved data resolve to.
            this.f_19804_.m_135381_(DATA_PROJECTILE_TYPE_ID, projectileType.ordinal());
            this.f_19804_.m_135381_(DATA_AIRBURST_TIME, airburstTime);
            this.f_19804_.m_135381_(DATA_EXPLOSION_STRENGTH, explosionStrength);
        }
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        // Default 0 is the ordinal of the first ProjectileType, so a client that has not yet
        // received an update reads that type.
        this.f_19804_.m_135372_(DATA_PROJECTILE_TYPE_ID, 0);
        this.f_19804_.m_135372_(DATA_AIRBURST_TIME, 0);
        this.f_19804_.m_135372_(DATA_EXPLOSION_STRENGTH, 0.0f);
    }

    @Override
    public void m_7350_(EntityDataAccessor<?> key) {
        super.m_7350_(key);
        // Update projectile type on client when it's updated from server
        if (DATA_PROJECTILE_TYPE_ID.equals(key)) {
            int typeId = this.f_19804_.m_135370_(DATA_PROJECTILE_TYPE_ID);
            // Out-of-range ids are ignored and keep the previous type instead of throwing.
            if (typeId >= 0 && typeId < ProjectileType.values().length) {
                this.projectileType = ProjectileType.values()[typeId];
            }
        }
    }

    @Override
    public void m_8119_() {
        // Try to get projectile type on first tick if not set (client-side safety)
        if (this.m_9236_().f_46443_ && this.f_19797_ == 1 && this.projectileType == null) {
            int typeId = this.f_19804_.m_135370_(DATA_PROJECTILE_TYPE_ID);
            if (typeId >= 0 && typeId < ProjectileType.values().length) {
                this.projectileType = ProjectileType.values()[typeId];
            }
        }

        // The type is resolved before the base tick so onProjectileTick sees it on the same tick.
        super.m_8119_();
        this.flightTime++;

        // Apply downward gravity if the projectile has gravity enabled
        if (!this.m_9236_().f_46443_ && projectileType != null && projectileType.hasGravity()) {
            Vec3 currentVel = this.m_20184_();
            this.m_20334_(currentVel.f_82479_, currentVel.f_82480_ - 0.08D, currentVel.f_82481_);
        }
    }

    /**
     * Sets the explosion strength, syncing it when on the server
     * @param strength Explosion strength in blocks
     */
    public void setExplosionStrength(float strength) {
        this.explosionStrength = strength;
        if (!this.m_9236_().m_5776_()) {
            this.f_19804_.m_135381_(DATA_EXPLOSION_STRENGTH, strength);
        }
    }
    
    /**
     * Sets the airburst time, syncing it when on the server
     * @param ticks Time in ticks before airburst
     */
    public void setAirburstTime(int ticks) {
        this.airburstTime = ticks;
        if (!this.m_9236_().m_5776_()) {
            this.f_19804_.m_135381_(DATA_AIRBURST_TIME, ticks);
        }
    }
    
    @Override
    public void m_7380_(CompoundTag compound) {
        super.m_7380_(compound);
        // A null type is saved as ordinal 0, so it reloads as the first ProjectileType.
        compound.m_128405_("ProjectileType", projectileType != null ? projectileType.ordinal() : 0);
        compound.m_128405_("AirburstTime", airburstTime);
        compound.m_128350_("ExplosionStrength", explosionStrength);
        compound.m_128405_("FlightTime", flightTime);
    }

    @Override
    public void m_7378_(CompoundTag compound) {
        super.m_7378_(compound);
        int typeOrdinal = compound.m_128451_("ProjectileType");
        // An ordinal outside the enum range throws here, for example after constants are removed.
        this.projectileType = ProjectileType.values()[typeOrdinal];
        this.airburstTime = compound.m_128451_("AirburstTime");
        this.explosionStrength = compound.m_128457_("ExplosionStrength");
        this.flightTime = compound.m_128451_("FlightTime");

        // Sync loaded data to entityData
        this.f_19804_.m_135381_(DATA_PROJECTILE_TYPE_ID, typeOrdinal);
        this.f_19804_.m_135381_(DATA_AIRBURST_TIME, airburstTime);
        this.f_19804_.m_135381_(DATA_EXPLOSION_STRENGTH, explosionStrength);
    }

    @Override
    protected void onProjectileTick() {
        // Until a type is known no airburst countdown or trail runs.
        if (projectileType == null) return; // Safety check

        // Airburst countdown (server-side only)
        if (!this.m_9236_().f_46443_ && projectileType.hasAirburst()) {
            // The countdown lives in synced data rather than the field, so the field keeps the
            // starting value while clients see the remaining ticks.
            int currentAirburstTime = this.f_19804_.m_135370_(DATA_AIRBURST_TIME);
            // Post-decrement compares the old value, so a start of 3 bursts on the fourth call,
            // when the stored value has reached 0.
            if (currentAirburstTime-- <= 0) {
                // Explode in the air
                if (projectileType.hasExplosion()) {
                    explode();
                }
                // The projectile is discarded at airburst even when its type has no explosion.
                this.m_146870_();
                return;
            }
            // Update the synced data
            this.f_19804_.m_135381_(DATA_AIRBURST_TIME, currentAirburstTime);
        }

        // Spawn particle trail (client-side)
        if (this.m_9236_().f_46443_) {
            // Each trail particle gets a random velocity in the range -0.05 to 0.05 per axis.
            double particleX = (this.f_19796_.m_188500_() - 0.5) * 0.1;
            double particleY = (this.f_19796_.m_188500_() - 0.5) * 0.1;
            double particleZ = (this.f_19796_.m_188500_() - 0.5) * 0.1;
            this.m_9236_().m_7106_(
                projectileType.getTrailParticle(),
                this.m_20185_(), this.m_20186_(), this.m_20189_(),
                particleX, particleY, particleZ
            );

            // Additional particles for magmaball
            if (projectileType == ProjectileType.MAGMABALL && this.f_19796_.m_188501_() < 0.3f) {
                this.m_9236_().m_7106_(
                    ParticleTypes.f_123744_,
                    this.m_20185_(), this.m_20186_(), this.m_20189_(),
                    particleX * 0.5, particleY * 0.5, particleZ * 0.5
                );
            }
        }
    }

    @Override
    protected void applyHitEffects(HitResult hitResult) {
        // If this projectile has explosion, explode on hit
        if (!this.m_9236_().f_46443_ && projectileType != null && projectileType.hasExplosion()) {
            // Every hit explodes when the type allows it; explode itself does nothing if strength
            // is not positive.
            explode();
        }
    }

    @Override
    protected void applyEntityEffects(LivingEntity target) {
        if (projectileType == null) return; // Safety check

        // Apply fire effect if applicable
        if (projectileType.getFireSecondsOnHit() > 0) {
            // Fire duration comes straight from the type, in seconds.
            target.m_20254_(projectileType.getFireSecondsOnHit());
        }
    }

    @Override
    protected void applyBlockEffects(BlockHitResult hitResult) {
        // Only magma balls alter the hit block, and only on the server.
        if (projectileType == ProjectileType.MAGMABALL && !this.m_9236_().f_46443_) {
            spawnMagmaBlocks(hitResult);
        }
    }

    /**
     * Creates an explosion at the projectile's location
     */
    private void explode() {
        // Uses the field strength, which may differ from the type's after setExplosionStrength.
        if (!this.m_9236_().f_46443_ && projectileType != null && explosionStrength > 0) {
            Entity shooter = this.m_19749_();
            float explosionDamage = explosionStrength;
            // Area damage is based on 1.5 times direct damage, for example 4 damage gives 6 at the
            // centre.
            float directDamage = this.getDamage() * 1.5f;

            // Damage area
            AABB damageBox = new AABB(
                this.m_20185_() - explosionDamage, this.m_20186_() - explosionDamage, this.m_20189_() - explosionDamage,
                this.m_20185_() + explosionDamage, this.m_20186_() + explosionDamage, this.m_20189_() + explosionDamage
            );
            // The query box is a cube, so the distance check below trims it to a sphere.
            List<LivingEntity> nearbyEntities = this.m_9236_().m_45976_(LivingEntity.class, damageBox);

            for (LivingEntity entity : nearbyEntities) {
                // The shooter and anything riding the shooter are spared.
                if (entity == shooter || (shooter != null && entity.m_20202_() == shooter)) {
                    continue;
                }
                // Check friendly fire protection
                if (DragonBase.isFriendlyFire(shooter, entity)) {
                    continue;
                }
                double distance = entity.m_20270_(this);
                if (distance <= explosionDamage) {
                    // Damage falls off linearly: at strength 4, an entity 1 block away takes 75
                    // percent and one at 4 blocks takes none.
                    float damageMultiplier = 1.0f - (float) (distance / explosionDamage);
                    float finalDamage = directDamage * damageMultiplier;
                    entity.m_6469_(this.m_269291_().m_269036_(this, shooter), finalDamage);

                    // Apply fire if configured
                    if (projectileType.getFireSecondsOnHit() > 0) {
                        entity.m_20254_(projectileType.getFireSecondsOnHit());
                    }
                }
            }

            // Explosion particles
            if (this.m_9236_() instanceof ServerLevel serverLevel) {
                serverLevel.m_8767_(
                    ParticleTypes.f_123812_,
                    this.m_20185_(), this.m_20186_(), this.m_20189_(),
                    1, 0.0, 0.0, 0.0, 0.0
                );
            }

            // Send custom explosion VFX packet to tracking clients
            if (projectileType.hasCustomExplosionVFX()) {
                // The packet is sent to clients tracking this projectile, so players out of range
                // see nothing.
                ControlNetwork.sendToClientsTracking(
                    new PacketSpawnFuryBoltExplosion(
                        this.m_20185_(), this.m_20186_(), this.m_20189_(), explosionStrength
                    ), this
                );
            }

            // Play explosion sound (through the dragon's sound helper if shot by a dragon)
            if (shooter instanceof DragonBase dragon) {
                // Dragon shooters route the blast through their own sound helper; others get a
                // pitch around 0.7 with a plus or minus 0.14 spread.
                DragonSoundHelper.playSound(
                    dragon,
                    SoundEventKey.BLAST
                );
            } else {
                this.m_9236_().m_6263_(
                    null, this.m_20185_(), this.m_20186_(), this.m_20189_(),
                    SoundEvents.f_11913_, SoundSource.BLOCKS,
                    4.0F, (1.0F + (this.f_19796_.m_188501_() - this.f_19796_.m_188501_()) * 0.2F) * 0.7F
                );
            }

            // Magma-specific effects
            if (projectileType == ProjectileType.MAGMABALL) {
                // Additional particles for magma
                if (this.m_9236_() instanceof ServerLevel serverLevel) {
                    serverLevel.m_8767_(
                        ParticleTypes.f_123756_,
                        this.m_20185_(), this.m_20186_(), this.m_20189_(),
                        20, 1.0, 0.5, 1.0, 0.0
                    );
                    serverLevel.m_8767_(
                        ParticleTypes.f_123755_,
                        this.m_20185_(), this.m_20186_(), this.m_20189_(),
                        15, 1.5, 0.5, 1.5, 0.02
                    );
                }

                // Spawn fire blocks in random locations within explosion radius
                spawnRandomFires();
            }
        }
    }
    
    /**
     * Spawns fire blocks in random locations within the explosion radius
     */
    private void spawnRandomFires() {
        // Number of fires to spawn (between 3 and 7)
        int fireCount = 3 + this.f_19796_.m_188503_(5);
        // Radius uses the type's strength, not the field, so overridden strengths do not change
        // fire spread; strength 4 gives offsets within 6 blocks.
        float explosionRadius = projectileType.getExplosionStrength() * 1.5f;

        // Attempts that find no air above a solid block in the five-block column place nothing, so
        // fewer fires may appear.
        for (int i = 0; i < fireCount; i++) {
            // Random position within explosion radius
            double offsetX = (this.f_19796_.m_188500_() - 0.5) * 2.0 * explosionRadius;
            double offsetZ = (this.f_19796_.m_188500_() - 0.5) * 2.0 * explosionRadius;

            // Find suitable surface within +/- 2 blocks vertically
            BlockPos firePos = new BlockPos(
                (int) Math.floor(this.m_20185_() + offsetX),
                (int) Math.floor(this.m_20186_()),
                (int) Math.floor(this.m_20189_() + offsetZ)
            );

            // Search up and down to find air with solid ground below
            for (int yOffset = 2; yOffset >= -2; yOffset--) {
                BlockPos checkPos = firePos.m_6630_(yOffset);
                BlockPos belowPos = checkPos.m_7495_();

                // Check if position is air and position below is solid
                if (this.m_9236_().m_8055_(checkPos).m_60795_() &&
                    this.m_9236_().m_8055_(belowPos).m_60804_(this.m_9236_(), belowPos)) {
                    // Place fire at this position
                    this.m_9236_().m_46597_(checkPos, Blocks.f_50083_.m_49966_());
                    break; // Only spawn one fire per attempt
                }
            }
        }
    }

    /**
     * Spawns magma blocks at the impact site.
     */
    private void spawnMagmaBlocks(BlockHitResult hitResult) {
        // Only about 30 percent of block hits leave magma or lava.
        if (this.f_19796_.m_188501_() > 0.3f) return;

        // Flight time scaled down by 10 ticks
        float flightAge = flightTime / 10.0f;

        BlockPos hitPos = hitResult.m_82425_();
        BlockPos abovePos = hitPos.m_7494_();

        // If no air above, place at the hit position itself
        if (!this.m_9236_().m_8055_(abovePos).m_60795_()) {
            // When the block above is not air, the hit block itself is replaced.
            abovePos = hitPos;
        }

        if (flightAge <= 6.0f) {
            // Short flight: place magma block
            this.m_9236_().m_46597_(abovePos, Blocks.f_50450_.m_49966_());
        } else {
            // Long flight: place lava
            this.m_9236_().m_46597_(abovePos, Blocks.f_50080_.m_49966_());
        }
    }

    @Override
    protected int getDefaultLifetime() {
        // These defaults apply only while no type is known.
        return projectileType != null ? projectileType.getLifetime() : 100;
    }

    @Override
    protected float getDefaultSpeed() {
        return projectileType != null ? projectileType.getSpeed() : 3.0f;
    }

    @Override
    protected float getDefaultDamage() {
        return projectileType != null ? projectileType.getDamage() : 4.0f;
    }

    @Override
    protected float getDefaultScale() {
        return projectileType != null ? projectileType.getScale() : 1.0f;
    }

    @Override
    public String getModelPath() {
        // Fallback to fireball model if projectileType is null
        return projectileType != null ? projectileType.getModelPath() : "geo/fireball.geo.json";
    }

    @Override
    public String getTexturePath() {
        // Fallback to fireball texture if projectileType is null
        return projectileType != null ? projectileType.getTexturePath() : "textures/entity/fireball_{frame}.png";
    }

    @Override
    public String getAnimationPath() {
        // Fallback to fury bolt animation if projectileType is null
        return projectileType != null ? projectileType.getAnimationPath() : "animations/fury_bolt.animation.json";
    }

    @Override
    public String getTextureBaseName() {
        // Fallback to fireball base name if projectileType is null
        return projectileType != null ? projectileType.getTextureBaseName() : "fireball";
    }

    /**
     * Gets the projectile type for rendering purposes
     */
    public ProjectileType getProjectileType() {
        return projectileType;
    }
}
