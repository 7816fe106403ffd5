// Plain stand-in for net.minecraft.world.entity.Entity of Minecraft: only what the mod calls.
package net.minecraft.world.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.FluidTags;
import net.minecraft.tags.TagKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.capabilities.CapabilityProvider;
import net.minecraftforge.event.entity.EntityMountEvent;
import org.jetbrains.annotations.Nullable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class Entity extends CapabilityProvider<Entity> {
    private static final AtomicInteger ENTITY_COUNTER = new AtomicInteger();
    private static final DamageSources DAMAGE_SOURCES = new DamageSources();

    private final EntityType<?> type;
    private Level level;
    private int id = ENTITY_COUNTER.incrementAndGet();
    protected UUID uuid;

    /** entityData */
    protected final SynchedEntityData f_19804_;
    /** random */
    protected final RandomSource f_19796_;
    /** tickCount */
    public int f_19797_;
    /** noPhysics */
    public boolean f_19794_;
    /** firstTick */
    protected boolean f_19803_ = true;
    /** blocksBuilding */
    public boolean f_19850_;
    /** yRotO */
    public float f_19859_;
    /** xRotO */
    public float f_19860_;
    /** hurtMarked */
    public boolean f_19864_;
    /** xo, yo, zo: position at the start of the tick */
    public double f_19854_;
    public double f_19855_;
    public double f_19856_;
    /** xOld, yOld, zOld */
    public double f_19790_;
    public double f_19791_;
    public double f_19792_;
    /** verticalCollision */
    public boolean f_19863_;
    /** fallDistance */
    public float f_19789_;
    /** invulnerableTime */
    public int f_19802_;

    private Vec3 position = Vec3.f_82478_;
    private BlockPos blockPosition;
    private Vec3 deltaMovement = Vec3.f_82478_;
    private float yRot;
    private float xRot;
    private boolean onGround;
    private AABB bb;
    private EntityDimensions dimensions;
    private float eyeHeight;
    private Pose pose = Pose.STANDING;
    private float maxUpStep = 0.6F;

    private RemovalReason removalReason;
    private final List<Entity> passengers = new ArrayList<>();
    private Entity vehicle;
    private int boardingCooldown;

    private CompoundTag persistentData;
    private Component customName;
    private boolean customNameVisible;
    private boolean noGravity;
    private boolean silent;
    private boolean invulnerable;
    private boolean invisible;
    private boolean sprinting;
    private boolean shiftKeyDown;
    private boolean glowing;
    private int remainingFireTicks;
    private int ticksFrozen;
    protected boolean wasTouchingWater;
    private double waterHeight;

    public Entity(EntityType<?> type, Level level) {
        super(Entity.class);
        this.type = type;
        this.level = level;
        this.uuid = UUID.randomUUID();
        this.f_19796_ = RandomSource.m_216327_();
        this.dimensions = type != null ? type.m_20680_() : EntityDimensions.m_20395_(0.6F, 1.8F);
        this.eyeHeight = this.m_6380_(Pose.STANDING, this.dimensions);
        this.f_19804_ = new SynchedEntityData(this);
        this.m_8097_();
        this.m_6034_(0.0D, 0.0D, 0.0D);
        this.gatherCapabilities();
    }

    /* ---------- identity ---------- */

    public EntityType<?> m_6095_() {
        return this.type;
    }

    public int m_19879_() {
        return this.id;
    }

    public void m_20234_(int id) {
        this.id = id;
    }

    public UUID m_20148_() {
        return this.uuid;
    }

    public void m_20084_(UUID uuid) {
        this.uuid = uuid;
    }

    public Level m_9236_() {
        return this.level;
    }

    public Level level() {
        return this.level;
    }

    @Nullable
    public MinecraftServer m_20194_() {
        return this.level == null ? null : this.level.m_7654_();
    }

    public RandomSource m_217043_() {
        return this.f_19796_;
    }

    public SynchedEntityData m_20088_() {
        return this.f_19804_;
    }

    public DamageSources m_269291_() {
        return DAMAGE_SOURCES;
    }

    /** Forge's persistent data of the entity, saved under "ForgeData". */
    public CompoundTag getPersistentData() {
        if (this.persistentData == null) {
            this.persistentData = new CompoundTag();
        }
        return this.persistentData;
    }

    /* ---------- synched data ---------- */

    protected abstract void m_8097_();

    /** onSyncedDataUpdated */
    public void m_7350_(EntityDataAccessor<?> key) {
    }

    /* ---------- ticking ---------- */

    public void m_8119_() {
        this.m_6075_();
    }

    /** baseTick */
    public void m_6075_() {
        if (this.boardingCooldown > 0) {
            this.boardingCooldown--;
        }
        this.f_19854_ = this.m_20185_();
        this.f_19855_ = this.m_20186_();
        this.f_19856_ = this.m_20189_();
        this.f_19859_ = this.yRot;
        this.f_19860_ = this.xRot;
        this.updateInWaterState();
        // Burning only counts down here. Minecraft's baseTick also hurts a burning entity that is
        // not fire immune every 20 ticks; this stub never does.
        if (this.remainingFireTicks > 0) {
            if (this.m_5825_()) {
                this.remainingFireTicks = Math.max(0, this.remainingFireTicks - 4);
            } else {
                this.remainingFireTicks--;
            }
        }
        if (this.f_19802_ > 0) {
            this.f_19802_--;
        }
        if (this.level != null && this.m_20186_() < this.level.m_141937_() - 64) {
            this.m_6088_();
        }
        this.f_19803_ = false;
    }

    /** onBelowWorld: what falls out of the world is gone. */
    protected void m_6088_() {
        this.m_146870_();
    }

    /** Riding tick: a passenger is ticked by its vehicle's position. */
    public void m_6083_() {
        this.m_20256_(Vec3.f_82478_);
        this.m_8119_();
        if (this.m_20159_()) {
            this.m_20202_().m_7332_(this);
        }
    }

    private void updateInWaterState() {
        this.wasTouchingWater = false;
        this.waterHeight = 0.0D;
        if (this.level == null) {
            return;
        }
        // Only the one block at the entity's position is tested, and water counts as a full block.
        // Minecraft checks the fluid in every block the bounding box touches and uses the fluid's
        // own surface height.
        BlockPos pos = this.m_20183_();
        BlockState state = this.level.m_8055_(pos);
        if (state != null && state.m_60819_() != null && state.m_60819_().m_205070_(FluidTags.f_13131_)) {
            this.wasTouchingWater = true;
            this.waterHeight = Math.max(0.0D, pos.m_123342_() + 1.0D - this.m_20186_());
        }
    }

    /* ---------- position and motion ---------- */

    public double m_20185_() {
        return this.position.f_82479_;
    }

    public double m_20186_() {
        return this.position.f_82480_;
    }

    public double m_20189_() {
        return this.position.f_82481_;
    }

    public Vec3 m_20182_() {
        return this.position;
    }

    public BlockPos m_20183_() {
        if (this.blockPosition == null) {
            this.blockPosition = BlockPos.m_274561_(this.m_20185_(), this.m_20186_(), this.m_20189_());
        }
        return this.blockPosition;
    }

    /** getBlockY */
    public int m_146904_() {
        return this.m_20183_().m_123342_();
    }

    public void m_6034_(double x, double y, double z) {
        this.position = new Vec3(x, y, z);
        this.blockPosition = null;
        this.bb = this.dimensions.m_20393_(x, y, z);
    }

    public void m_146884_(Vec3 pos) {
        this.m_6034_(pos.f_82479_, pos.f_82480_, pos.f_82481_);
    }

    /** moveTo(x, y, z, yRot, xRot): sets position, old position and rotation. */
    public void m_7678_(double x, double y, double z, float yRot, float xRot) {
        this.m_6034_(x, y, z);
        this.f_19854_ = this.f_19790_ = x;
        this.f_19855_ = this.f_19791_ = y;
        this.f_19856_ = this.f_19792_ = z;
        this.m_146922_(yRot);
        this.m_146926_(xRot);
        this.f_19859_ = yRot;
        this.f_19860_ = xRot;
    }

    /** teleportTo */
    public void m_6021_(double x, double y, double z) {
        this.m_7678_(x, y, z, this.yRot, this.xRot);
        for (Entity passenger : this.passengers) {
            this.m_7332_(passenger);
        }
    }

    /** getPosition(partialTicks): interpolated between the old and the current position. */
    public Vec3 m_20318_(float partialTicks) {
        double x = this.f_19854_ + (this.m_20185_() - this.f_19854_) * partialTicks;
        double y = this.f_19855_ + (this.m_20186_() - this.f_19855_) * partialTicks;
        double z = this.f_19856_ + (this.m_20189_() - this.f_19856_) * partialTicks;
        return new Vec3(x, y, z);
    }

    public Vec3 m_20184_() {
        return this.deltaMovement;
    }

    public void m_20256_(Vec3 motion) {
        this.deltaMovement = motion;
    }

    public void m_20334_(double x, double y, double z) {
        this.m_20256_(new Vec3(x, y, z));
    }

    /**
     * move(type, motion): moves by the motion. Without noPhysics a downward move stops on top of
     * the first block that is not air, which sets onGround.
     */
    public void m_6478_(MoverType type, Vec3 motion) {
        if (this.f_19794_ || this.level == null) {
            this.m_6034_(this.m_20185_() + motion.f_82479_, this.m_20186_() + motion.f_82480_, this.m_20189_() + motion.f_82481_);
            return;
        }
        // Only one column straight below is searched for ground. Horizontal and upward moves pass
        // through blocks, and nothing steps up. Minecraft's move collides the whole bounding box
        // with block shapes on every axis.
        double nx = this.m_20185_() + motion.f_82479_;
        double ny = this.m_20186_() + motion.f_82480_;
        double nz = this.m_20189_() + motion.f_82481_;
        boolean landed = false;
        if (motion.f_82480_ <= 0.0D) {
            int startY = (int) Math.floor(this.m_20186_() - 1.0E-7D);
            int endY = (int) Math.floor(ny);
            for (int by = startY; by >= endY; by--) {
                BlockState state = this.level.m_8055_(BlockPos.m_274561_(nx, by, nz));
                if (state != null && state.m_280296_()) {
                    ny = by + 1.0D;
                    landed = true;
                    break;
                }
            }
        }
        this.f_19863_ = landed;
        this.onGround = landed;
        if (landed) {
            if (this.f_19789_ > 0.0F) {
                this.m_142535_(this.f_19789_, 1.0F, this.m_269291_().m_268989_());
            }
            this.f_19789_ = 0.0F;
            this.deltaMovement = new Vec3(this.deltaMovement.f_82479_, 0.0D, this.deltaMovement.f_82481_);
        } else if (motion.f_82480_ < 0.0D) {
            this.f_19789_ -= (float) motion.f_82480_;
        }
        this.m_6034_(nx, ny, nz);
    }

    public boolean m_20096_() {
        return this.onGround;
    }

    public boolean onGround() {
        return this.onGround;
    }

    public void m_6853_(boolean onGround) {
        this.onGround = onGround;
    }

    public boolean m_20068_() {
        return this.noGravity;
    }

    public void m_20242_(boolean noGravity) {
        this.noGravity = noGravity;
    }

    /** maxUpStep */
    public float m_274421_() {
        return this.maxUpStep;
    }

    /** setMaxUpStep */
    public void m_274367_(float step) {
        this.maxUpStep = step;
    }

    /** causeFallDamage; plain entities take none. */
    public boolean m_142535_(float fallDistance, float multiplier, DamageSource source) {
        return false;
    }

    /** spawnSprintParticle: particles are left to the client. */
    protected void m_20076_() {
    }

    /* ---------- rotation and view ---------- */

    public float m_146908_() {
        return this.yRot;
    }

    public float m_146909_() {
        return this.xRot;
    }

    public void m_146922_(float yRot) {
        if (Float.isFinite(yRot)) {
            this.yRot = yRot;
        }
    }

    public void m_146926_(float xRot) {
        if (Float.isFinite(xRot)) {
            // Minecraft's setXRot stores any finite pitch as given. This stub clamps it, so 120 is
            // kept as 90.
            this.xRot = Math.max(-90.0F, Math.min(90.0F, xRot));
        }
    }

    /** setYHeadRot */
    public void m_5616_(float yHeadRot) {
    }

    /** getViewVector(partialTicks) */
    public Vec3 m_20252_(float partialTicks) {
        float xr = partialTicks == 1.0F ? this.xRot : this.f_19860_ + (this.xRot - this.f_19860_) * partialTicks;
        float yr = partialTicks == 1.0F ? this.yRot : this.f_19859_ + (this.yRot - this.f_19859_) * partialTicks;
        return calculateViewVector(xr, yr);
    }

    protected static Vec3 calculateViewVector(float xRot, float yRot) {
        double pitch = Math.toRadians(xRot);
        double yaw = Math.toRadians(-yRot);
        double cosYaw = Math.cos(yaw);
        double sinYaw = Math.sin(yaw);
        double cosPitch = Math.cos(pitch);
        double sinPitch = Math.sin(pitch);
        return new Vec3(sinYaw * cosPitch, -sinPitch, cosYaw * cosPitch);
    }

    /** getForward: the unit vector of the current rotation. */
    public Vec3 m_20156_() {
        return calculateViewVector(this.xRot, this.yRot);
    }

    /** getLookAngle */
    public Vec3 m_20154_() {
        return this.m_20252_(1.0F);
    }

    /** getEyePosition */
    public Vec3 m_146892_() {
        return new Vec3(this.m_20185_(), this.m_20188_(), this.m_20189_());
    }

    /** getEyeY */
    public double m_20188_() {
        return this.m_20186_() + this.eyeHeight;
    }

    /** getEyeHeight */
    public float m_20192_() {
        return this.eyeHeight;
    }

    /** getEyeHeight(pose, dimensions) */
    protected float m_6380_(Pose pose, EntityDimensions dimensions) {
        return dimensions.f_20378_ * 0.85F;
    }

    /** getDirection: horizontal facing from yRot. */
    public net.minecraft.core.Direction m_6350_() {
        String[] byIndex = {"SOUTH", "WEST", "NORTH", "EAST"};
        int index = (int) Math.floor(this.yRot / 90.0D + 0.5D) & 3;
        return net.minecraft.core.Direction.valueOf(byIndex[index]);
    }

    /* ---------- size ---------- */

    public AABB m_20191_() {
        return this.bb;
    }

    /** getBoundingBoxForCulling */
    public AABB m_6921_() {
        return this.m_20191_();
    }

    public float m_20205_() {
        return this.dimensions.f_20377_;
    }

    public float m_20206_() {
        return this.dimensions.f_20378_;
    }

    public EntityDimensions m_6972_(Pose pose) {
        return this.type != null ? this.type.m_20680_() : this.dimensions;
    }

    public void m_6210_() {
        EntityDimensions dims = this.m_6972_(this.pose);
        this.dimensions = dims;
        this.eyeHeight = this.m_6380_(this.pose, dims);
        this.m_6034_(this.m_20185_(), this.m_20186_(), this.m_20189_());
    }

    public void m_20124_(Pose pose) {
        // The pose is only stored and the size is not refreshed. In Minecraft the pose lives in
        // synched data, and an update to it refreshes the dimensions.
        this.pose = pose;
    }

    /** getRandomX(scale) */
    public double m_20208_(double scale) {
        return this.m_20185_() + this.m_20205_() * (2.0D * this.f_19796_.m_188500_() - 1.0D) * scale;
    }

    /** getRandomY */
    public double m_20187_() {
        return this.m_20186_() + this.m_20206_() * this.f_19796_.m_188500_();
    }

    /** getRandomZ(scale) */
    public double m_20262_(double scale) {
        return this.m_20189_() + this.m_20205_() * (2.0D * this.f_19796_.m_188500_() - 1.0D) * scale;
    }

    /* ---------- distances ---------- */

    public float m_20270_(Entity other) {
        return (float) Math.sqrt(this.m_20280_(other));
    }

    public double m_20280_(Entity other) {
        return this.m_20275_(other.m_20185_(), other.m_20186_(), other.m_20189_());
    }

    public double m_20275_(double x, double y, double z) {
        double dx = this.m_20185_() - x;
        double dy = this.m_20186_() - y;
        double dz = this.m_20189_() - z;
        return dx * dx + dy * dy + dz * dz;
    }

    public double m_20238_(Vec3 pos) {
        return this.m_20275_(pos.f_82479_, pos.f_82480_, pos.f_82481_);
    }

    /* ---------- flags ---------- */

    public boolean m_20142_() {
        return this.sprinting;
    }

    public void m_6858_(boolean sprinting) {
        this.sprinting = sprinting;
    }

    public boolean m_6144_() {
        return this.shiftKeyDown;
    }

    public void m_20260_(boolean shiftKeyDown) {
        this.shiftKeyDown = shiftKeyDown;
    }

    /** isCrouching */
    public boolean m_6047_() {
        // Tied to the shift key here. Minecraft's isCrouching asks whether the pose is CROUCHING.
        return this.shiftKeyDown;
    }

    public boolean m_20145_() {
        // The private flag is never set in this stub, so this is always false. Minecraft reads a
        // shared flag that setInvisible turns on, for example while the invisibility effect lasts.
        return this.invisible;
    }

    public boolean m_5833_() {
        return false;
    }

    public boolean m_20069_() {
        return this.wasTouchingWater;
    }

    /** getFluidHeight(tag): how deep the entity stands in water. */
    public double m_204036_(TagKey<Fluid> tag) {
        // The tag is ignored, so any fluid tag gets the water depth. Minecraft keeps a separate
        // height for each fluid tag.
        return this.wasTouchingWater ? this.waterHeight : 0.0D;
    }

    public boolean m_6084_() {
        return !this.m_213877_();
    }

    public boolean m_6087_() {
        return false;
    }

    public boolean m_6094_() {
        return false;
    }

    /** canBeCollidedWith */
    public boolean m_5829_() {
        return false;
    }

    /** getPickRadius */
    public float m_6143_() {
        return 0.0F;
    }

    /** isControlledByLocalInstance */
    public boolean m_6109_() {
        LivingEntity controller = this.m_6688_();
        if (controller instanceof Player player) {
            return player.m_7578_();
        }
        return this.level != null && !this.level.f_46443_;
    }

    /* ---------- fire and freezing ---------- */

    public boolean m_5825_() {
        return this.type != null && this.type.m_20672_();
    }

    public boolean m_6060_() {
        return !this.m_5825_() && this.remainingFireTicks > 0;
    }

    /**
     * Minecraft first shortens a living entity's fire time by its fire protection enchantments.
     * Here 5 seconds always means 100 ticks.
     */
    public void m_20254_(int seconds) {
        int ticks = seconds * 20;
        if (this.remainingFireTicks < ticks) {
            this.m_7311_(ticks);
        }
    }

    public void m_7311_(int ticks) {
        this.remainingFireTicks = ticks;
    }

    public boolean m_142079_() {
        return true;
    }

    public boolean m_146890_() {
        return this.ticksFrozen >= 140;
    }

    /* ---------- damage ---------- */

    public boolean m_6673_(DamageSource source) {
        return this.m_213877_() || (this.invulnerable && !source.bypassesInvulnerability());
    }

    /** hurt: a plain entity takes no damage; unless invulnerable to the source it is marked hurt. */
    public boolean m_6469_(DamageSource source, float amount) {
        if (!this.m_6673_(source)) {
            this.f_19864_ = true;
        }
        return false;
    }

    /** isAlliedTo */
    public boolean m_7307_(Entity other) {
        // Always false here. Minecraft compares the scoreboard teams of the two entities.
        return false;
    }

    /** is(entity) */
    public boolean m_7306_(Entity other) {
        return this == other;
    }

    /** doEnchantDamageEffects: enchantments are not run by the stand-in. */
    public void m_19970_(LivingEntity attacker, Entity target) {
    }

    /** killedEntity */
    public boolean m_214076_(ServerLevel level, LivingEntity killed) {
        return true;
    }

    /* ---------- interaction ---------- */

    public InteractionResult m_6096_(Player player, InteractionHand hand) {
        return InteractionResult.PASS;
    }

    /** isPickable */
    public boolean m_6051_() {
        return false;
    }

    /* ---------- removal ---------- */

    public void m_142687_(RemovalReason reason) {
        this.m_146912_(reason);
    }

    /** setRemoved */
    public void m_146912_(RemovalReason reason) {
        if (this.removalReason == null) {
            this.removalReason = reason;
        }
        if (reason.m_146965_()) {
            this.m_8127_();
        }
        this.m_20153_();
    }

    public void m_146870_() {
        this.m_142687_(RemovalReason.DISCARDED);
    }

    public boolean m_213877_() {
        return this.removalReason != null;
    }

    @Nullable
    public RemovalReason m_146911_() {
        return this.removalReason;
    }

    /** onClientRemoval */
    public void m_142036_() {
    }

    /**
     * changeDimension(destination): a copy of this entity, saved and loaded, is added to the
     * destination level at the same coordinates and this one is removed.
     */
    @Nullable
    public Entity m_5489_(ServerLevel destination) {
        if (this.level == destination || this.m_213877_()) {
            return this;
        }
        Entity copy = this.type.m_20615_(destination);
        if (copy == null) {
            return null;
        }
        CompoundTag tag = this.m_20240_(new CompoundTag());
        copy.m_20258_(tag);
        // Minecraft does not keep the coordinates. It finds the entry point through the portal or
        // teleporter and scales the position between dimensions, returning null when none is
        // found.
        copy.m_7678_(this.m_20185_(), this.m_20186_(), this.m_20189_(), this.yRot, this.xRot);
        copy.m_20256_(this.deltaMovement);
        this.m_20153_();
        this.m_8127_();
        this.m_142687_(RemovalReason.CHANGED_DIMENSION);
        destination.m_7967_(copy);
        return copy;
    }

    /* ---------- passengers and vehicle ---------- */

    public boolean m_20329_(Entity vehicle) {
        return this.m_7998_(vehicle, false);
    }

    /** startRiding(vehicle, force) */
    public boolean m_7998_(Entity vehicle, boolean force) {
        if (vehicle == this.vehicle || vehicle == this) {
            return false;
        }
        for (Entity v = vehicle; v != null; v = v.vehicle) {
            if (v == this) {
                return false;
            }
        }
        // Unless forced, Minecraft also refuses a rider that holds the shift key. This stub checks
        // only the cooldown and the vehicle.
        if (!force && (this.boardingCooldown > 0 || !vehicle.m_7310_(this))) {
            return false;
        }
        if (MinecraftForge.EVENT_BUS.post(new EntityMountEvent(this, vehicle, this.level, true))) {
            return false;
        }
        if (this.m_20159_()) {
            this.m_8127_();
        }
        this.m_20124_(Pose.STANDING);
        this.vehicle = vehicle;
        vehicle.m_20348_(this);
        return true;
    }

    /** stopRiding */
    public void m_8127_() {
        if (this.vehicle != null) {
            Entity old = this.vehicle;
            if (!old.m_213877_() && MinecraftForge.EVENT_BUS.post(new EntityMountEvent(this, old, this.level, false))) {
                return;
            }
            this.vehicle = null;
            old.m_20351_(this);
            this.boardingCooldown = 60;
        }
    }

    /** ejectPassengers */
    public void m_20153_() {
        for (int i = this.passengers.size() - 1; i >= 0; i--) {
            this.passengers.get(i).m_8127_();
        }
    }

    protected void m_20348_(Entity passenger) {
        if (passenger.m_20202_() != this) {
            throw new IllegalStateException("Use x.startRiding(y), not y.addPassenger(x)");
        }
        // Always appended here. On the server, Minecraft puts a player first when the current
        // first passenger is not a player.
        this.passengers.add(passenger);
    }

    protected void m_20351_(Entity passenger) {
        if (passenger.m_20202_() == this) {
            throw new IllegalStateException("Use x.stopRiding(y), not y.removePassenger(x)");
        }
        this.passengers.remove(passenger);
        passenger.boardingCooldown = 60;
    }

    protected boolean m_7310_(Entity passenger) {
        return this.passengers.isEmpty();
    }

    public List<Entity> m_20197_() {
        return Collections.unmodifiableList(new ArrayList<>(this.passengers));
    }

    @Nullable
    public Entity m_146895_() {
        return this.passengers.isEmpty() ? null : this.passengers.get(0);
    }

    public boolean m_20160_() {
        return !this.passengers.isEmpty();
    }

    public boolean m_20159_() {
        return this.vehicle != null;
    }

    @Nullable
    public Entity m_20202_() {
        return this.vehicle;
    }

    /** getRootVehicle */
    public Entity m_20201_() {
        Entity root = this;
        while (root.vehicle != null) {
            root = root.vehicle;
        }
        return root;
    }

    /** hasPassenger(entity) */
    public boolean m_20363_(Entity entity) {
        for (Entity passenger : this.passengers) {
            // Passengers of passengers count here too. Minecraft's hasPassenger(Entity) checks
            // only direct passengers and leaves nesting to hasIndirectPassenger.
            if (passenger == entity || passenger.m_20363_(entity)) {
                return true;
            }
        }
        return false;
    }

    /** isPassengerOfSameVehicle(entity) */
    public boolean m_20365_(Entity entity) {
        return this.m_20201_() == entity.m_20201_();
    }

    @Nullable
    public LivingEntity m_6688_() {
        return null;
    }

    /** positionRider */
    public void m_7332_(Entity passenger) {
        if (this.passengers.contains(passenger)) {
            double y = this.m_20186_() + this.m_6048_() + passenger.m_6049_();
            passenger.m_6034_(this.m_20185_(), y, this.m_20189_());
        }
    }

    /** getPassengersRidingOffset */
    public double m_6048_() {
        return this.m_20206_() * 0.75D;
    }

    /** getMyRidingOffset */
    public double m_6049_() {
        return 0.0D;
    }

    /* ---------- names and messages ---------- */

    public Component m_7755_() {
        Component custom = this.m_7770_();
        return custom != null ? custom : this.m_5677_();
    }

    /** getTypeName */
    protected Component m_5677_() {
        return this.type != null ? this.type.m_20676_() : Component.m_237113_("entity");
    }

    public Component m_5446_() {
        // The plain name is returned. Minecraft adds the team's formatting, a hover event and the
        // UUID as insertion text.
        return this.m_7755_();
    }

    @Nullable
    public Component m_7770_() {
        return this.customName;
    }

    public boolean m_8077_() {
        return this.customName != null;
    }

    public void m_6593_(@Nullable Component name) {
        this.customName = name;
    }

    /** sendSystemMessage: plain entities drop it. */
    public void m_213846_(Component message) {
    }

    /* ---------- sound ---------- */

    public SoundSource m_5720_() {
        return SoundSource.NEUTRAL;
    }

    public void m_5496_(SoundEvent sound, float volume, float pitch) {
        if (!this.silent && this.level != null) {
            this.level.m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(), sound, this.m_5720_(), volume, pitch);
        }
    }

    /** playStepSound */
    protected void m_7355_(BlockPos pos, BlockState state) {
    }

    /* ---------- drops ---------- */

    @Nullable
    public ItemEntity m_19998_(ItemLike item) {
        return this.m_19983_(new ItemStack(item));
    }

    @Nullable
    public ItemEntity m_19983_(ItemStack stack) {
        return this.m_5552_(stack, 0.0F);
    }

    /** spawnAtLocation(stack, yOffset) */
    @Nullable
    public ItemEntity m_5552_(ItemStack stack, float yOffset) {
        if (stack.m_41619_() || this.level == null || this.level.f_46443_) {
            return null;
        }
        ItemEntity item = new ItemEntity(this.level, this.m_20185_(), this.m_20186_() + yOffset, this.m_20189_(), stack);
        item.m_32010_(10);
        this.level.m_7967_(item);
        return item;
    }

    /** handleEntityEvent */
    public void m_7822_(byte id) {
    }

    /* ---------- save and load ---------- */

    /** saveWithoutId */
    public CompoundTag m_20240_(CompoundTag tag) {
        // Position, motion and rotation go under separate keys. Minecraft writes the lists Pos,
        // Motion and Rotation, so neither reads the other's saved position.
        tag.m_128347_("PosX", this.m_20185_());
        tag.m_128347_("PosY", this.m_20186_());
        tag.m_128347_("PosZ", this.m_20189_());
        tag.m_128347_("MotionX", this.deltaMovement.f_82479_);
        tag.m_128347_("MotionY", this.deltaMovement.f_82480_);
        tag.m_128347_("MotionZ", this.deltaMovement.f_82481_);
        tag.m_128350_("Yaw", this.yRot);
        tag.m_128350_("Pitch", this.xRot);
        tag.m_128350_("FallDistance", this.f_19789_);
        tag.m_128405_("Fire", this.remainingFireTicks);
        tag.m_128405_("TicksFrozen", this.ticksFrozen);
        tag.m_128379_("OnGround", this.onGround);
        tag.m_128379_("Invulnerable", this.invulnerable);
        tag.m_128362_("UUID", this.uuid);
        if (this.customName != null) {
            // Only the text is kept. Minecraft stores the custom name as a JSON component with its
            // style.
            tag.m_128359_("CustomName", this.customName.getString());
        }
        if (this.customNameVisible) {
            tag.m_128379_("CustomNameVisible", true);
        }
        if (this.silent) {
            tag.m_128379_("Silent", true);
        }
        if (this.noGravity) {
            tag.m_128379_("NoGravity", true);
        }
        if (this.persistentData != null) {
            tag.m_128365_("ForgeData", this.persistentData);
        }
        CompoundTag caps = this.serializeCaps();
        if (!caps.m_128456_()) {
            tag.m_128365_("ForgeCaps", caps);
        }
        this.m_7380_(tag);
        return tag;
    }

    /** load */
    public void m_20258_(CompoundTag tag) {
        if (tag.m_128441_("PosX")) {
            double x = tag.m_128459_("PosX");
            double y = tag.m_128459_("PosY");
            double z = tag.m_128459_("PosZ");
            this.m_7678_(x, y, z, tag.m_128457_("Yaw"), tag.m_128457_("Pitch"));
        }
        if (tag.m_128441_("MotionX")) {
            this.m_20334_(tag.m_128459_("MotionX"), tag.m_128459_("MotionY"), tag.m_128459_("MotionZ"));
        }
        this.f_19789_ = tag.m_128457_("FallDistance");
        this.remainingFireTicks = tag.m_128451_("Fire");
        this.ticksFrozen = tag.m_128451_("TicksFrozen");
        this.onGround = tag.m_128471_("OnGround");
        this.invulnerable = tag.m_128471_("Invulnerable");
        if (tag.m_128403_("UUID")) {
            this.uuid = tag.m_128342_("UUID");
        }
        if (tag.m_128441_("CustomName")) {
            this.customName = Component.m_237113_(tag.m_128461_("CustomName"));
        }
        this.customNameVisible = tag.m_128471_("CustomNameVisible");
        this.silent = tag.m_128471_("Silent");
        this.noGravity = tag.m_128471_("NoGravity");
        if (tag.m_128441_("ForgeData")) {
            this.persistentData = tag.m_128469_("ForgeData");
        }
        if (tag.m_128441_("ForgeCaps")) {
            this.deserializeCaps(tag.m_128469_("ForgeCaps"));
        }
        this.m_7378_(tag);
    }

    /** readAdditionalSaveData */
    protected abstract void m_7378_(CompoundTag tag);

    /** addAdditionalSaveData */
    protected abstract void m_7380_(CompoundTag tag);

    @Override
    public String toString() {
        return this.getClass().getSimpleName() + "[" + this.id + " " + this.uuid + " at "
                + String.format("%.2f, %.2f, %.2f", this.m_20185_(), this.m_20186_(), this.m_20189_()) + "]";
    }

    public enum RemovalReason {
        KILLED(true, false),
        DISCARDED(true, false),
        UNLOADED_TO_CHUNK(false, true),
        UNLOADED_WITH_PLAYER(false, false),
        CHANGED_DIMENSION(false, false);

        private final boolean destroy;
        private final boolean save;

        RemovalReason(boolean destroy, boolean save) {
            this.destroy = destroy;
            this.save = save;
        }

        /** shouldDestroy */
        public boolean m_146965_() {
            return this.destroy;
        }

    }
}
