// Plain stand-in for net.minecraft.world.entity.Mob of Minecraft: only what the mod calls.
package net.minecraft.world.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.control.BodyRotationControl;
import net.minecraft.world.entity.ai.control.JumpControl;
import net.minecraft.world.entity.ai.control.LookControl;
import net.minecraft.world.entity.ai.control.MoveControl;
import net.minecraft.world.entity.ai.goal.GoalSelector;
import net.minecraft.world.entity.ai.navigation.GroundPathNavigation;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.entity.ai.sensing.Sensing;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.pathfinder.BlockPathTypes;
import org.jetbrains.annotations.Nullable;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

/**
 * Builds each mob's two goal selectors, look, move and jump controls, navigation and sensing in
 * the constructor, and serverAiStep runs them in a fixed order on each call; where this stub does
 * less than Minecraft's Mob is noted at the members below.
 */
public abstract class Mob extends LivingEntity {
    /** ambientSoundTime */
    public int f_21364_;
    /** lookControl, moveControl, jumpControl */
    protected LookControl f_21365_;
    protected MoveControl f_21342_;
    protected JumpControl f_21343_;
    private final BodyRotationControl bodyRotationControl;
    /** navigation */
    protected PathNavigation f_21344_;
    /** goalSelector, targetSelector */
    public final GoalSelector f_21345_;
    public final GoalSelector f_21346_;
    private final Sensing sensing;
    @Nullable
    private LivingEntity target;
    private boolean aggressive;
    private boolean persistenceRequired;
    private boolean noAi;
    private boolean leftHanded;
    private final Map<BlockPathTypes, Float> pathfindingMalus = new HashMap<>();
    private final Map<EquipmentSlot, Float> dropChances = new EnumMap<>(EquipmentSlot.class);
    private BlockPos restrictCenter = BlockPos.m_274561_(0.0D, 0.0D, 0.0D);
    private float restrictRadius = -1.0F;

    protected Mob(EntityType<? extends Mob> type, Level level) {
        super(type, level);
        this.f_21345_ = new GoalSelector();
        this.f_21346_ = new GoalSelector();
        this.f_21365_ = new LookControl(this);
        this.f_21342_ = new MoveControl(this);
        this.f_21343_ = new JumpControl(this);
        this.bodyRotationControl = new BodyRotationControl(this);
        this.f_21344_ = this.m_6037_(level);
        this.sensing = new Sensing(this);
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            this.dropChances.put(slot, 0.085F);
        }
        if (level != null && !level.f_46443_) {
            this.m_8099_();
        }
    }

    /** createMobAttributes */
    public static AttributeSupplier.Builder m_21552_() {
        return LivingEntity.m_21183_().m_22268_(Attributes.f_22277_, 16.0D).m_22266_(Attributes.f_22282_);
    }

    /** registerGoals */
    protected void m_8099_() {
    }

    /** createNavigation */
    protected PathNavigation m_6037_(Level level) {
        return new GroundPathNavigation(this, level);
    }

    /* ---------- ticking ---------- */

    @Override
    public void m_6075_() {
        super.m_6075_();
        if (this.m_6084_() && this.f_19796_.m_188503_(1000) < this.f_21364_++) {
            this.f_21364_ = -this.m_8100_();
            this.m_8032_();
        }
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        if (!this.noAi) {
            this.bodyRotationControl.m_8121_();
        }
    }

    /**
     * serverAiStep: sensing, then on alternate ticks either the full goal selection or only the
     * goals that want every tick, then navigation, move, look and jump controls.
     */
    @Override
    protected void m_6140_() {
        this.sensing.m_26789_();
        boolean fullTick = (this.f_19797_ + this.m_19879_()) % 2 == 0 || this.f_19797_ <= 1;
        if (fullTick) {
            this.f_21346_.m_25373_();
            this.f_21345_.m_25373_();
        } else {
            this.f_21346_.m_186081_(false);
            this.f_21345_.m_186081_(false);
        }
        this.f_21344_.m_7638_();
        this.m_8024_();
        this.f_21342_.m_8126_();
        this.f_21365_.m_8128_();
        this.f_21343_.m_8124_();
    }

    /** customServerAiStep */
    protected void m_8024_() {
    }

    @Override
    public boolean m_21515_() {
        return super.m_21515_() && !this.noAi;
    }

    /* ---------- controls ---------- */

    public PathNavigation m_21573_() {
        return this.f_21344_;
    }

    public MoveControl m_21566_() {
        return this.f_21342_;
    }

    public LookControl m_21563_() {
        return this.f_21365_;
    }

    public JumpControl m_21569_() {
        return this.f_21343_;
    }

    public Sensing m_21574_() {
        return this.sensing;
    }

    @Override
    public void m_7910_(float speed) {
        super.m_7910_(speed);
        this.m_21564_(speed);
    }

    public int m_8132_() {
        return 40;
    }

    public int m_8085_() {
        return 75;
    }

    public int m_8081_() {
        return 10;
    }

    public float m_21439_(BlockPathTypes type) {
        Float malus = this.pathfindingMalus.get(type);
        // A path type with no malus set gives 0 here, whereas Minecraft falls back to that path
        // type's own default malus.
        return malus != null ? malus : 0.0F;
    }

    public void m_21441_(BlockPathTypes type, float malus) {
        this.pathfindingMalus.put(type, malus);
    }

    /* ---------- target ---------- */

    @Nullable
    public LivingEntity m_5448_() {
        return this.target;
    }

    public void m_6710_(@Nullable LivingEntity target) {
        this.target = target;
    }

    public void m_21561_(boolean aggressive) {
        this.aggressive = aggressive;
    }

    /* ---------- restriction ---------- */

    public void m_21446_(BlockPos center, int radius) {
        this.restrictCenter = center;
        this.restrictRadius = radius;
    }

    /* ---------- spawning and persistence ---------- */

    /** finalizeSpawn */
    @Nullable
    public SpawnGroupData m_6518_(ServerLevelAccessor level, DifficultyInstance difficulty, MobSpawnType reason,
                                  @Nullable SpawnGroupData spawnData, @Nullable CompoundTag dataTag) {
        // Only handedness is rolled here; Minecraft's finalizeSpawn also gives the follow-range
        // attribute a random spawn bonus.
        this.leftHanded = this.f_19796_.m_188501_() < 0.05F;
        return spawnData;
    }

    public void m_21530_() {
        this.persistenceRequired = true;
    }

    public void m_21409_(EquipmentSlot slot, float chance) {
        this.dropChances.put(slot, chance);
    }

    /* ---------- interaction ---------- */

    /** interact: a living mob answers through mobInteract. */
    @Override
    public InteractionResult m_6096_(Player player, InteractionHand hand) {
        if (!this.m_6084_()) {
            return InteractionResult.PASS;
        }
        // This goes straight to mobInteract; Minecraft's interact first handles leads, name tags
        // and spawn eggs, and falls back to the parent's interact when mobInteract passes.
        return this.m_6071_(player, hand);
    }

    /** mobInteract */
    protected InteractionResult m_6071_(Player player, InteractionHand hand) {
        return InteractionResult.PASS;
    }

    /* ---------- sounds ---------- */

    /** getAmbientSoundInterval */
    public int m_8100_() {
        return 80;
    }

    /** playAmbientSound */
    public void m_8032_() {
        SoundEvent sound = this.m_7515_();
        if (sound != null) {
            this.m_5496_(sound, this.m_6121_(), this.m_6100_());
        }
    }

    /** getAmbientSound */
    @Nullable
    protected SoundEvent m_7515_() {
        return null;
    }

    /* ---------- save and load ---------- */

    @Override
    protected void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        // Only these flags are written; Minecraft also saves equipment, drop chances, loot pickup,
        // leash and death loot table, and reads them back on load.
        tag.m_128379_("PersistenceRequired", this.persistenceRequired);
        tag.m_128379_("LeftHanded", this.leftHanded);
        if (this.noAi) {
            tag.m_128379_("NoAI", true);
        }
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        this.persistenceRequired = tag.m_128471_("PersistenceRequired");
        this.leftHanded = tag.m_128471_("LeftHanded");
        this.noAi = tag.m_128471_("NoAI");
    }
}
