package net.lannefen.bookofdragons.entity.base.dragon;

import com.mojang.logging.LogUtils;

import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import mod.azure.azurelib.animation.AzAnimator;
import mod.azure.azurelib.animation.AzAnimatorAccessor;
import mod.azure.azurelib.util.MoveAnalysis;

import net.lannefen.bookofdragons.entity.ai.goal.DragonAttackGoal;
import net.lannefen.bookofdragons.entity.ai.goal.DragonFollowOwnerGoal;
import net.lannefen.bookofdragons.entity.ai.goal.DragonRandomWanderGoal;
import net.lannefen.bookofdragons.entity.ai.goal.DragonRescueGoal;
import net.lannefen.bookofdragons.entity.ai.goal.DragonRestGoal;
import net.lannefen.bookofdragons.entity.ai.goal.DragonSecondaryAbilityGoal;
import net.lannefen.bookofdragons.entity.ai.goal.DragonTerritorialPatrolGoal;
import net.lannefen.bookofdragons.entity.ai.goal.DragonThreatenGoal;
import net.lannefen.bookofdragons.entity.ai.movement.AIMovementComponent;
import net.lannefen.bookofdragons.entity.component.BreedingComponent;
import net.lannefen.bookofdragons.entity.component.CombatComponent;
import net.lannefen.bookofdragons.entity.component.CommandComponent;
import net.lannefen.bookofdragons.entity.component.DragonComponentRegistry;
import net.lannefen.bookofdragons.entity.component.DragonFlightRotationComponent;
import net.lannefen.bookofdragons.entity.component.EnvironmentDetectionComponent;
import net.lannefen.bookofdragons.entity.component.GrowthComponent;
import net.lannefen.bookofdragons.entity.component.InventoryComponent;
import net.lannefen.bookofdragons.entity.component.NavigationComponent;
import net.lannefen.bookofdragons.entity.component.RegistryComponent;
import net.lannefen.bookofdragons.entity.component.RiderInputComponent;
import net.lannefen.bookofdragons.entity.component.RoostComponent;
import net.lannefen.bookofdragons.entity.component.ShearingComponent;
import net.lannefen.bookofdragons.entity.component.ThrottleComponent;
import net.lannefen.bookofdragons.entity.component.interaction.IDragonInteractionHandler;
import net.lannefen.bookofdragons.entity.component.simulation.DragonHostilitySystem;
import net.lannefen.bookofdragons.entity.component.simulation.DragonMoodSystem;
import net.lannefen.bookofdragons.entity.component.simulation.DragonNeedsSystem;
import net.lannefen.bookofdragons.entity.component.simulation.DragonStaminaSystem;
import net.lannefen.bookofdragons.entity.data.DragonClass;
import net.lannefen.bookofdragons.entity.data.DragonType;
import net.lannefen.bookofdragons.entity.data.DragonVariantConfig;
import net.lannefen.bookofdragons.entity.state.AirOrientation;
import net.lannefen.bookofdragons.entity.state.DispositionState;
import net.lannefen.bookofdragons.entity.state.DragonStateContext;
import net.lannefen.bookofdragons.entity.state.GroundMotion;
import net.lannefen.bookofdragons.entity.state.GroundStance;
import net.lannefen.bookofdragons.entity.state.TransportMode;
import net.lannefen.bookofdragons.entity.stats.SpeciesStatProfile;
import net.lannefen.bookofdragons.entity.stats.SpeciesStatRegistry;
import net.lannefen.bookofdragons.genetics.GeneticsSpawner;
import net.lannefen.bookofdragons.genetics.Genotype;
import net.lannefen.bookofdragons.genetics.PaletteDraws;
import net.lannefen.bookofdragons.genetics.config.SpeciesGeneticsConfig;
import net.lannefen.bookofdragons.genetics.config.SpeciesGeneticsConfigRegistry;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.SpawnGroupData;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.AvoidEntityGoal;
import net.minecraft.world.entity.ai.goal.BreedGoal;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.ai.goal.target.OwnerHurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.OwnerHurtTargetGoal;
import net.minecraft.world.entity.ai.navigation.FlyingPathNavigation;
import net.minecraft.world.entity.ai.navigation.GroundPathNavigation;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.monster.AbstractIllager;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.pathfinder.BlockPathTypes;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.registries.ForgeRegistries;

import org.jetbrains.annotations.Nullable;
import org.slf4j.Logger;

public abstract class DragonBase extends TamableAnimal implements AzAnimatorAccessor<UUID, DragonBase>, net.minecraft.world.ContainerListener, net.minecraft.world.entity.Saddleable, net.minecraft.world.entity.PlayerRideableJumping {
    // Component Registry - manages all specialized behavior components
    public final DragonComponentRegistry componentRegistry;

    private static final Logger LOGGER = LogUtils.getLogger();
    private final DragonDispatcher dispatcher;
    public final MoveAnalysis moveAnalysis;
    private AzAnimator<UUID, DragonBase> animator;
    private int wingRollDeblendTicks = 0;  // Delays layer unblend after roll exit

    public int getWingRollDeblendTicks() {
        return wingRollDeblendTicks;
    }

    public void setWingRollDeblendTicks(int ticks) {
        this.wingRollDeblendTicks = ticks;
    }

    public AzAnimator<UUID, DragonBase> getAnimatorOrNull() {
        return animator;
    }

    public void setAnimator(AzAnimator<UUID, DragonBase> animator) {
        this.animator = animator;
    }

    /* ════════════════════════════════════════════════════════════════════════
     * INVENTORY HANDLING
     * ════════════════════════════════════════════════════════════════════════ */

    /**
     * Container listener callback: refreshes equipment flags when the inventory changes.
     */
    @Override
    public void m_5757_(net.minecraft.world.Container container) {
        this.updateEquipment();
    }

    private final java.util.List<IDragonInteractionHandler> interactionHandlers = new java.util.ArrayList<>();

    // Growth Stages
    public static final int STAGE_TINY_TOOTH = 0;
    public static final int STAGE_SHORT_WING = 1;
    public static final int STAGE_BROAD_WING = 2;
    public static final int STAGE_TITAN_WING = 3;
    private static final int GROWTH_THRESHOLD = 36000; // 30 minutos

    // Affection levels
    public static final int MAX_AFFECTION = 1000;
    public static final int PHASE_2_TOLERANT = 200;
    public static final int PHASE_3_CURIOUS = 400;
    public static final int PHASE_4_FRIENDLY = 600;
    public static final int PHASE_5_BONDED = 900;

    // Commands
    public static final int COMMAND_WANDER = 0;
    public static final int COMMAND_SIT = 1;
    public static final int COMMAND_FOLLOW = 2;
    private static final int COMMAND_LIMIT = 2;

    private static final int AFFECTION_GAIN_INTERVAL_MOUNTED = 120; // 6 segundos

    @Override
    protected void m_8099_() {
        // Goals de prioridad 0 (más alta)
        this.f_21345_.m_25352_(0, new FloatGoal(this));
        this.f_21345_.m_25352_(0, new DragonRescueGoal(this));
        this.f_21345_.m_25352_(0, new DragonThreatenGoal(this, 256.0)); // Priority 0: Listen for roars
        this.f_21345_.m_25352_(4, new DragonSecondaryAbilityGoal(this));
        this.f_21345_.m_25352_(0, new AvoidEntityGoal<Player>(
                this, Player.class, 24.0F, 1.0D, 1.2D,
                livingEntity -> {
                    if (livingEntity instanceof Player player) {
                        return getHostilitySystem().shouldFlee(player);
                    }
                    return false;
                }
        ));

        // Goals de prioridad 2
        this.f_21345_.m_25352_(2, new DragonAttackGoal(this, 1.0D));
        this.f_21345_.m_25352_(2, new DragonRestGoal(this));
        this.f_21345_.m_25352_(2, new BreedGoal(this, 1.0D));

        // Goals de prioridad 3
        this.f_21345_.m_25352_(3, new DragonFollowOwnerGoal(this, 1.0D, 10.0F, 4.0F));

        // Goals de prioridad 4 y 5
        this.f_21345_.m_25352_(4, new DragonRandomWanderGoal(this));
        this.f_21345_.m_25352_(5, new DragonTerritorialPatrolGoal(this, 1.0D));

        // Goals de target
        this.f_21346_.m_25352_(1, new OwnerHurtByTargetGoal(this));
        this.f_21346_.m_25352_(2, new OwnerHurtTargetGoal(this));
        this.f_21346_.m_25352_(3, new HurtByTargetGoal(this).m_26044_());
        this.f_21346_.m_25352_(4, new NearestAttackableTargetGoal<>(this, AbstractIllager.class, true));

        // Component-registered handler goals
        if (this.componentRegistry != null) {
            this.componentRegistry.registerHandlerGoals();
        }
    }

    private static final EntityDataAccessor<Integer> DATA_GROWTH_STAGE =
            SynchedEntityData.m_135353_(DragonBase.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Integer> DATA_GROWTH_PROGRESS =
            SynchedEntityData.m_135353_(DragonBase.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Long> DATA_TITAN_EXPERIENCE =
            SynchedEntityData.m_135353_(DragonBase.class, EntityDataSerializers.f_244073_);
    public static final int SPAWN_ANIMATION_DURATION = 30;
    private static final EntityDataAccessor<Integer> DATA_SPAWN_SCALE_TICKS =
            SynchedEntityData.m_135353_(DragonBase.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Boolean> DATA_IS_FROM_TAMED_PARENTS =
            SynchedEntityData.m_135353_(DragonBase.class, EntityDataSerializers.f_135035_);
    public static final EntityDataAccessor<Optional<java.util.UUID>> DATA_TAMED_LINEAGE_OWNER =
            SynchedEntityData.m_135353_(DragonBase.class, EntityDataSerializers.f_135041_);
    private static final EntityDataAccessor<Integer> DATA_VARIANT_ID =
            SynchedEntityData.m_135353_(DragonBase.class, EntityDataSerializers.f_135028_);
    // Pose Layer State Machine
    private static final EntityDataAccessor<Integer> DATA_TRANSPORT_MODE =
            SynchedEntityData.m_135353_(DragonBase.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Integer> DATA_STANCE =
            SynchedEntityData.m_135353_(DragonBase.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Integer> DATA_MOTION =
            SynchedEntityData.m_135353_(DragonBase.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Integer> DATA_AIR_ORIENTATION =
            SynchedEntityData.m_135353_(DragonBase.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Integer> DATA_DISPOSITION =
            SynchedEntityData.m_135353_(DragonBase.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Integer> DATA_ATTACK_MOTION =
            SynchedEntityData.m_135353_(DragonBase.class, EntityDataSerializers.f_135028_);
    // Command System
    private static final EntityDataAccessor<Integer> DATA_COMMAND =
            SynchedEntityData.m_135353_(DragonBase.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Integer> DATA_SLEEP_DISTURB_TICKS =
            SynchedEntityData.m_135353_(DragonBase.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Integer> DATA_ABILITY_COOLDOWN_TICKS =
            SynchedEntityData.m_135353_(DragonBase.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Integer> DATA_SHEARING_COOLDOWN_TICKS =
            SynchedEntityData.m_135353_(DragonBase.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Boolean> DATA_HAS_CHEST =
            SynchedEntityData.m_135353_(DragonBase.class, EntityDataSerializers.f_135035_);
    // Saddle State
    private static final EntityDataAccessor<Boolean> DATA_IS_SADDLED =
            SynchedEntityData.m_135353_(DragonBase.class, EntityDataSerializers.f_135035_);
    private static final EntityDataAccessor<Boolean> DATA_GUI_LOCKED =
            SynchedEntityData.m_135353_(DragonBase.class, EntityDataSerializers.f_135035_);
    // Flight input / sprint flags
    private static final EntityDataAccessor<Boolean> DATA_IS_GOING_UP =
            SynchedEntityData.m_135353_(DragonBase.class, EntityDataSerializers.f_135035_);
    private static final EntityDataAccessor<Boolean> DATA_IS_DIVE_BREAKING =
            SynchedEntityData.m_135353_(DragonBase.class, EntityDataSerializers.f_135035_);
    private static final EntityDataAccessor<Boolean> DATA_IS_SPRINTING =
            SynchedEntityData.m_135353_(DragonBase.class, EntityDataSerializers.f_135035_);

    // Rotation State (for synchronized animations)
    private static final EntityDataAccessor<Integer> DATA_ROTATION_STATE =
            SynchedEntityData.m_135353_(DragonBase.class, EntityDataSerializers.f_135028_);

    // Roar state for animation driven by entity data
    private static final EntityDataAccessor<Boolean> DATA_IS_ROARING =
            SynchedEntityData.m_135353_(DragonBase.class, EntityDataSerializers.f_135035_);

    // Cautious / Alpha State
    private static final EntityDataAccessor<Boolean> DATA_IS_CAUTIOUS =
            SynchedEntityData.m_135353_(DragonBase.class, EntityDataSerializers.f_135035_);
    private static final EntityDataAccessor<Boolean> DATA_IS_ALPHA =
            SynchedEntityData.m_135353_(DragonBase.class, EntityDataSerializers.f_135035_);

    // Genetics system
    private static final EntityDataAccessor<CompoundTag> DATA_GENOTYPE =
            SynchedEntityData.m_135353_(DragonBase.class, EntityDataSerializers.f_135042_);

    // Mount time
    private static final EntityDataAccessor<Integer> DATA_MOUNT_TIME =
            SynchedEntityData.m_135353_(DragonBase.class, EntityDataSerializers.f_135028_);

    private static final EntityDataAccessor<Boolean> DATA_IS_ON_SOLID_GROUND =
            SynchedEntityData.m_135353_(DragonBase.class, EntityDataSerializers.f_135035_);
    private static final EntityDataAccessor<Boolean> DATA_HAS_CLEAR_AIRSPACE =
            SynchedEntityData.m_135353_(DragonBase.class, EntityDataSerializers.f_135035_);

    // Carrying state
    private static final EntityDataAccessor<Boolean> DATA_IS_CARRYING =
            SynchedEntityData.m_135353_(DragonBase.class, EntityDataSerializers.f_135035_);

    private static final EntityDataAccessor<Integer> DATA_HUNGER_LEVEL =
            SynchedEntityData.m_135353_(DragonBase.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Boolean> DATA_IS_HUNGRY =
            SynchedEntityData.m_135353_(DragonBase.class, EntityDataSerializers.f_135035_);
    public static final EntityDataAccessor<Integer> DATA_ART_VERSION =
            SynchedEntityData.m_135353_(DragonBase.class, EntityDataSerializers.f_135028_);

    // Minecraft-FEELING satiation system sync data
    private static final EntityDataAccessor<Float> DATA_SATURATION_LEVEL =
            SynchedEntityData.m_135353_(DragonBase.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Float> DATA_EXHAUSTION_LEVEL =
            SynchedEntityData.m_135353_(DragonBase.class, EntityDataSerializers.f_135029_);

    // Stamina system for rideable dragons
    private static final EntityDataAccessor<Float> DATA_STAMINA =
            SynchedEntityData.m_135353_(DragonBase.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Float> DATA_MAX_STAMINA =
            SynchedEntityData.m_135353_(DragonBase.class, EntityDataSerializers.f_135029_);

    // Secondary ability cooldown sync data
    private static final EntityDataAccessor<Integer> DATA_SECONDARY_COOLDOWN =
            SynchedEntityData.m_135353_(DragonBase.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Integer> DATA_SECONDARY_COOLDOWN_MAX =
            SynchedEntityData.m_135353_(DragonBase.class, EntityDataSerializers.f_135028_);

    // Taming ritual sync data
    private static final EntityDataAccessor<Boolean> DATA_AWAITING_TAMING_RITUAL =
            SynchedEntityData.m_135353_(DragonBase.class, EntityDataSerializers.f_135035_);
    private static final EntityDataAccessor<Integer> DATA_TAMING_RITUAL_TIMER =
            SynchedEntityData.m_135353_(DragonBase.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Boolean> DATA_TAMING_RITUAL_COMPLETED =
            SynchedEntityData.m_135353_(DragonBase.class, EntityDataSerializers.f_135035_);

    // Debug hostility display for nametag (client-side reading)
    private static final EntityDataAccessor<Integer> DATA_DEBUG_HOSTILITY =
        SynchedEntityData.m_135353_(DragonBase.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Integer> DATA_DEBUG_AFFECTION =
        SynchedEntityData.m_135353_(DragonBase.class, EntityDataSerializers.f_135028_);

    // Mood system
    private static final EntityDataAccessor<Integer> DATA_MOOD =
            SynchedEntityData.m_135353_(DragonBase.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Boolean> DATA_PROWLING =
            SynchedEntityData.m_135353_(DragonBase.class, EntityDataSerializers.f_135035_);

    // Personality temperament and expression system
    private static final EntityDataAccessor<Integer> DATA_PERSONALITY =
            SynchedEntityData.m_135353_(DragonBase.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Integer> DATA_EXPRESSION_TIMER =
            SynchedEntityData.m_135353_(DragonBase.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Integer> DATA_CURRENT_EXPRESSION =
            SynchedEntityData.m_135353_(DragonBase.class, EntityDataSerializers.f_135028_);

    // Roost location in the world (empty = no roost assigned)
    public static final EntityDataAccessor<java.util.Optional<net.minecraft.core.BlockPos>> DATA_ROOST_POS =
            SynchedEntityData.m_135353_(DragonBase.class, EntityDataSerializers.f_135039_);

    /* ════════════════════════════════════════════════════════════════════════
     * PROJECTILE BREATH SYSTEM DATA
     * ════════════════════════════════════════════════════════════════════════ */

    /** Current breath fuel level. */
    public static final EntityDataAccessor<Integer> BREATH_CURRENT_FUEL =
            SynchedEntityData.m_135353_(DragonBase.class, EntityDataSerializers.f_135028_);

    /** Whether the dragon is currently breathing. */
    public static final EntityDataAccessor<Boolean> BREATH_IS_BREATHING =
            SynchedEntityData.m_135353_(DragonBase.class, EntityDataSerializers.f_135035_);

    /** Standard breath cooldown. */
    public static final EntityDataAccessor<Integer> BREATH_COOLDOWN =
            SynchedEntityData.m_135353_(DragonBase.class, EntityDataSerializers.f_135028_);

    /** Full recharge cooldown after fuel runs out. */
    public static final EntityDataAccessor<Integer> BREATH_FULL_RECHARGE_COOLDOWN =
            SynchedEntityData.m_135353_(DragonBase.class, EntityDataSerializers.f_135028_);

    /** Windup ticks before breathing starts. */
    public static final EntityDataAccessor<Integer> BREATH_WINDUP_TICKS =
            SynchedEntityData.m_135353_(DragonBase.class, EntityDataSerializers.f_135028_);

    /* ════════════════════════════════════════════════════════════════════════
     * PROJECTILE SYSTEM DATA
     * ════════════════════════════════════════════════════════════════════════ */

    /** Ticks since the last projectile was fired. */
    public static final EntityDataAccessor<Integer> PROJ_TICK_SINCE_LAST_FIRE =
            SynchedEntityData.m_135353_(DragonBase.class, EntityDataSerializers.f_135028_);

    /** Continuous firing ticks. */
    public static final EntityDataAccessor<Integer> PROJ_FIRING_TICKS =
            SynchedEntityData.m_135353_(DragonBase.class, EntityDataSerializers.f_135028_);

    /** Whether a projectile charge is in progress. */
    public static final EntityDataAccessor<Boolean> PROJ_IS_CHARGING =
            SynchedEntityData.m_135353_(DragonBase.class, EntityDataSerializers.f_135035_);

    /**
     * Whether the seat is locked (only owner can ride).
     */
    public static final EntityDataAccessor<Boolean> DATA_SEAT_LOCKED =
            SynchedEntityData.m_135353_(DragonBase.class, EntityDataSerializers.f_135035_);

    /**
     * Aliases of the DATA_ accessors for the public getters below; they are the same keys, not
     * separate synced values.
     */
    private static final EntityDataAccessor<Integer> HUNGER_LEVEL = DATA_HUNGER_LEVEL;
    private static final EntityDataAccessor<Boolean> IS_HUNGRY = DATA_IS_HUNGRY;
    private static final EntityDataAccessor<Float> SATURATION_LEVEL = DATA_SATURATION_LEVEL;
    private static final EntityDataAccessor<Float> EXHAUSTION_LEVEL = DATA_EXHAUSTION_LEVEL;


    /**
     * Dispatcher getter.
     */
    public DragonDispatcher getDispatcher() {
        return dispatcher;
    }

    // 1. EntityDataAccessor getter methods

    public static EntityDataAccessor<Integer> getGrowthStageData() {
        return DATA_GROWTH_STAGE;
    }

    public static EntityDataAccessor<Integer> getGrowthProgressData() {
        return DATA_GROWTH_PROGRESS;
    }

    public static EntityDataAccessor<Long> getTitanExperienceData() {
        return DATA_TITAN_EXPERIENCE;
    }

    public static EntityDataAccessor<Integer> getSpawnScaleTicksData() {
        return DATA_SPAWN_SCALE_TICKS;
    }

    public static EntityDataAccessor<Boolean> getIsFromTamedParentsData() {
        return DATA_IS_FROM_TAMED_PARENTS;
    }

    public static EntityDataAccessor<Integer> getCommandData() {
        return DATA_COMMAND;
    }

    public static EntityDataAccessor<Integer> getShearingCooldownTicksData() {
        return DATA_SHEARING_COOLDOWN_TICKS;
    }

    public static EntityDataAccessor<Boolean> getHasChestData() {
        return DATA_HAS_CHEST;
    }

    public static EntityDataAccessor<Boolean> getIsSaddledData() {
        return DATA_IS_SADDLED;
    }

    public static EntityDataAccessor<CompoundTag> getGenotypeData() {
        return DATA_GENOTYPE;
    }

    public static EntityDataAccessor<Boolean> getIsOnSolidGroundData() {
        return DATA_IS_ON_SOLID_GROUND;
    }

    public static EntityDataAccessor<Boolean> getHasClearAirspaceData() {
        return DATA_HAS_CLEAR_AIRSPACE;
    }

    public static EntityDataAccessor<Boolean> getIsCarryingData() {
        return DATA_IS_CARRYING;
    }

    public static EntityDataAccessor<Float> getStaminaData() {
        return DATA_STAMINA;
    }

    public static EntityDataAccessor<Float> getMaxStaminaData() {
        return DATA_MAX_STAMINA;
    }

    public static EntityDataAccessor<Integer> getSecondaryCooldownData() {
        return DATA_SECONDARY_COOLDOWN;
    }

    public static EntityDataAccessor<Integer> getSecondaryCooldownMaxData() {
        return DATA_SECONDARY_COOLDOWN_MAX;
    }

    public static EntityDataAccessor<Boolean> getAwaitingTamingRitualData() {
        return DATA_AWAITING_TAMING_RITUAL;
    }

    public static EntityDataAccessor<Integer> getTamingRitualTimerData() {
        return DATA_TAMING_RITUAL_TIMER;
    }

    public static EntityDataAccessor<Boolean> getTamingRitualCompletedData() {
        return DATA_TAMING_RITUAL_COMPLETED;
    }

    public static EntityDataAccessor<Integer> getDebugHostilityData() {
        return DATA_DEBUG_HOSTILITY;
    }

    public static EntityDataAccessor<Integer> getDebugAffectionData() {
        return DATA_DEBUG_AFFECTION;
    }

    public static EntityDataAccessor<Integer> getMoodData() {
        return DATA_MOOD;
    }

    public static EntityDataAccessor<Boolean> getProwlingData() {
        return DATA_PROWLING;
    }

    public static EntityDataAccessor<Integer> getPersonalityData() {
        return DATA_PERSONALITY;
    }

    public static EntityDataAccessor<Integer> getExpressionTimerData() {
        return DATA_EXPRESSION_TIMER;
    }

    public static EntityDataAccessor<Integer> getCurrentExpressionData() {
        return DATA_CURRENT_EXPRESSION;
    }

    public static EntityDataAccessor<Integer> getHungerLevelData() {
        return HUNGER_LEVEL;
    }

    public static EntityDataAccessor<Boolean> getIsHungryData() {
        return IS_HUNGRY;
    }

    public static EntityDataAccessor<Float> getSaturationLevelData() {
        return SATURATION_LEVEL;
    }

    public static EntityDataAccessor<Float> getExhaustionLevelData() {
        return EXHAUSTION_LEVEL;
    }

    public static EntityDataAccessor<Integer> getArtVersionData() {
        return DATA_ART_VERSION;
    }

    public DragonBase(EntityType<? extends TamableAnimal> entityType, Level level) {
        super(entityType, level);

        // Initialize Component Registry and register components
        this.componentRegistry = new DragonComponentRegistry(this);
        this.componentRegistry.register(new net.lannefen.bookofdragons.entity.component.TamingComponent());
        this.componentRegistry.register(new net.lannefen.bookofdragons.entity.component.FeedingComponent());
        this.componentRegistry.register(new net.lannefen.bookofdragons.entity.component.GrowthComponent());
        this.componentRegistry.register(new net.lannefen.bookofdragons.entity.component.BreedingComponent());
        this.componentRegistry.register(new net.lannefen.bookofdragons.entity.component.StatsComponent());
        this.componentRegistry.register(new net.lannefen.bookofdragons.entity.component.CommandComponent());
        this.componentRegistry.register(new net.lannefen.bookofdragons.entity.component.CombatComponent());
        this.componentRegistry.register(new net.lannefen.bookofdragons.entity.component.InventoryComponent());
        this.componentRegistry.register(new net.lannefen.bookofdragons.entity.component.RegistryComponent());
        this.componentRegistry.register(new net.lannefen.bookofdragons.entity.component.EnvironmentDetectionComponent());
        this.componentRegistry.register(new net.lannefen.bookofdragons.entity.component.ShearingComponent());
        this.componentRegistry.register(new net.lannefen.bookofdragons.entity.component.RoostComponent());
        this.componentRegistry.register(new net.lannefen.bookofdragons.entity.component.NavigationComponent());
        this.componentRegistry.register(new RiderInputComponent());
        this.componentRegistry.register(new ThrottleComponent());
        this.componentRegistry.register(new net.lannefen.bookofdragons.entity.component.RollComponent());
        this.componentRegistry.register(new DragonFlightRotationComponent());
        this.componentRegistry.register(new net.lannefen.bookofdragons.entity.component.PositionHistoryComponent());
        this.componentRegistry.register(new net.lannefen.bookofdragons.entity.component.DiveBreakComponent());
        this.componentRegistry.register(new AIMovementComponent());

        // Step up one full block
        this.m_274367_(1.0F);

        // Handler order decides precedence in m_6071_: debug first, then taming, command cycling,
        // shearing, breeding, saddling, riding and finally feeding.
        this.interactionHandlers.add(new net.lannefen.bookofdragons.entity.component.interaction.DebugInteractionHandler());
        this.interactionHandlers.add(new net.lannefen.bookofdragons.entity.component.interaction.TamingInteractionHandler());
        this.interactionHandlers.add(new net.lannefen.bookofdragons.entity.component.interaction.CommandCycleInteractionHandler());
        this.interactionHandlers.add(new net.lannefen.bookofdragons.entity.component.interaction.ShearingInteractionHandler());
        this.interactionHandlers.add(new net.lannefen.bookofdragons.entity.component.interaction.BreedingInteractionHandler());
        this.interactionHandlers.add(new net.lannefen.bookofdragons.entity.component.interaction.SaddleInteractionHandler());
        this.interactionHandlers.add(new net.lannefen.bookofdragons.entity.component.interaction.RidingInteractionHandler());
        this.interactionHandlers.add(new net.lannefen.bookofdragons.entity.component.interaction.FeedingInteractionHandler());

        this.dispatcher = new DragonDispatcher(this);
        this.moveAnalysis = new MoveAnalysis(this);
        // Water is marked impassable (-1) for pathfinding, water edges cost 8, and lava and fire
        // cost 0, so paths cross them freely.
        this.m_21441_(BlockPathTypes.WATER, -1.0f);
        this.m_21441_(BlockPathTypes.WATER_BORDER, 8.0f);
        this.m_21441_(BlockPathTypes.LAVA, 0.0f);
        this.m_21441_(BlockPathTypes.DANGER_FIRE, 0.0f);
        this.m_21441_(BlockPathTypes.DAMAGE_FIRE, 0.0f);

        // Starts with the ground navigator, matching the default GROUNDED transport mode.
        this.switchNavigator(true);

        this.hostilitySystem = new DragonHostilitySystem(this);
        this.needsSystem = new DragonNeedsSystem(this);
        this.staminaSystem = new DragonStaminaSystem(this);
        this.moodSystem = new DragonMoodSystem(this);
        this.headTrackingSystem = new DragonHeadTrackingSystem(this);
        this.createInventory();

        // State context for the pose layers
        this.stateContext = new DragonStateContext(this);
    }

    // 2. Generic sync methods

    public <T> T getData(EntityDataAccessor<T> accessor) {
        return this.f_19804_.m_135370_(accessor);
    }

    public <T> void setData(EntityDataAccessor<T> accessor, T value) {
        this.f_19804_.m_135381_(accessor, value);
    }

    // Per-player affection map
    final Map<UUID, Integer> affectionMap = new ConcurrentHashMap<>();

    // Pose Layer State Machine cooldown - prevents rapid state flipping
    private int stateTransitionCooldown = 0;

    // Head position from animation - synced to renderer
    // Two head positions for dual-head dragons
    private net.minecraft.world.phys.Vec3 clientHeadPosition = null;
    private net.minecraft.world.phys.Vec3 clientSecondHeadPosition = null;

    // Wing trail manager for VFX (client-side only)
    private net.lannefen.bookofdragons.client.render.vfx.DragonWingTrailManager wingTrailManager;

    /**
     * Cache for animation bone access.
     */
    private final net.lannefen.bookofdragons.entity.animation.data.BoneAccessCache boneAccessCache =
            new net.lannefen.bookofdragons.entity.animation.data.BoneAccessCache();

    // Hostility System - Manages persistent player hostility
    private final DragonHostilitySystem hostilitySystem;

    // Needs System - Manages hunger and care needs
    private DragonNeedsSystem needsSystem;

    // Stamina System - Manages dragon stamina for sprint abilities
    private DragonStaminaSystem staminaSystem;

    // Mood System - Manages emotional state and triggers mood-based behaviors
    private DragonMoodSystem moodSystem;

    // Head Tracking System - look-at behaviour
    private final DragonHeadTrackingSystem headTrackingSystem;

    // State Context - layer states, updated every tick
    protected final DragonStateContext stateContext;


    // Sitting timer for pose transitions
    private int sittingTicks = 0;
    private static final int SITTING_TO_SLEEP_TIME = 6000; // 5 minutos

    // Client-side launch flag, set when the synced mode switches to AIRBORNE
    public boolean hasImpulse = false;

    // Server-side cooldown after launch to prevent immediate ground re-evaluation.
    protected int serverLaunchCooldown = 0;

    private int noSaddleRideTicks = 0;



    /* ════════════════════════════════════════════════════════════════════════
     * STATS ACCESS
     * ════════════════════════════════════════════════════════════════════════ */

    /**
     * Get the effective stat sheet for this dragon.
     */
    public net.lannefen.bookofdragons.entity.stats.DragonStatSheet getStatSheet() {
        return this.componentRegistry.get(net.lannefen.bookofdragons.entity.component.StatsComponent.class).getStatSheet();
    }

    /**
     * Force recalculation of all derived stats from base stats.
     */
    public void recalculateStats() {
        this.componentRegistry.get(net.lannefen.bookofdragons.entity.component.StatsComponent.class).recalculateStats();
    }

    /**
     * Log current stat sheet.
     */
    public void logStats(String reason) {
        this.componentRegistry.get(net.lannefen.bookofdragons.entity.component.StatsComponent.class).logStats(reason);
    }

    /**
     * Apply current stats to entity attributes.
     */
    public void applyStats() {
        this.componentRegistry.get(net.lannefen.bookofdragons.entity.component.StatsComponent.class).applyStats();
    }

    /* ════════════════════════════════════════════════════════════════════════
     * BOND LEVEL ACCESS
     * ════════════════════════════════════════════════════════════════════════ */

    /**
     * Get the current bond level with this dragon.
     */
    public net.lannefen.bookofdragons.entity.stats.BondLevel getBondLevel() {
        return this.componentRegistry.get(net.lannefen.bookofdragons.entity.component.TamingComponent.class).getBondLevel();
    }

    /* ════════════════════════════════════════════════════════════════════════
     * ATTRIBUTES
     * ════════════════════════════════════════════════════════════════════════ */

    public static AttributeSupplier.Builder createDragonAttributes() {
        return TamableAnimal.m_21552_()
                .m_22268_(Attributes.f_22276_, 20.0D)
                .m_22268_(Attributes.f_22281_, 2.0D)
                .m_22268_(Attributes.f_22279_, 0.2D)
                .m_22268_(Attributes.f_22280_, 0.4D)
                .m_22268_(Attributes.f_22284_, 0.0D)
                .m_22268_(Attributes.f_22277_, 32.0D)
                .m_22268_(Attributes.f_22278_, 0.0D);
    }


    @Override
    public void m_142036_() {
        super.m_142036_();
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        this.f_19804_.m_135372_(DATA_VARIANT_ID, 0);
        this.f_19804_.m_135372_(DATA_GROWTH_STAGE, 0);
        this.f_19804_.m_135372_(DATA_GROWTH_PROGRESS, 0);
        this.f_19804_.m_135372_(DATA_TITAN_EXPERIENCE, 0L);
        this.f_19804_.m_135372_(DATA_IS_FROM_TAMED_PARENTS, false);
        this.f_19804_.m_135372_(DATA_GENOTYPE, new CompoundTag());
        this.f_19804_.m_135372_(DATA_TAMED_LINEAGE_OWNER, Optional.empty());
        // New dragons start at art version 1. Loaded saves overwrite this with the stored
        // EntityArtVersion.
        this.f_19804_.m_135372_(DATA_ART_VERSION, 1);
        // Pose Layer State Machine — defaults to GROUNDED/IDLE
        this.f_19804_.m_135372_(DATA_TRANSPORT_MODE, TransportMode.GROUNDED.ordinal());
        this.f_19804_.m_135372_(DATA_STANCE, GroundStance.IDLE.ordinal());
        this.f_19804_.m_135372_(DATA_MOTION, GroundMotion.NONE.ordinal());
        this.f_19804_.m_135372_(DATA_AIR_ORIENTATION, AirOrientation.UPRIGHT.ordinal());
        this.f_19804_.m_135372_(DATA_DISPOSITION, DispositionState.NEUTRAL.ordinal());
        this.f_19804_.m_135372_(DATA_ATTACK_MOTION, 0);
        this.f_19804_.m_135372_(DATA_COMMAND, 0);
        this.f_19804_.m_135372_(DATA_SLEEP_DISTURB_TICKS, 0);
        this.f_19804_.m_135372_(DATA_ABILITY_COOLDOWN_TICKS, 0);
        this.f_19804_.m_135372_(DATA_SHEARING_COOLDOWN_TICKS, 0);
        this.f_19804_.m_135372_(DATA_HAS_CHEST, false);
        this.f_19804_.m_135372_(DATA_IS_SADDLED, false);
        this.f_19804_.m_135372_(DATA_GUI_LOCKED, false);
        this.f_19804_.m_135372_(DATA_IS_GOING_UP, false);
        this.f_19804_.m_135372_(DATA_IS_DIVE_BREAKING, false);
        this.f_19804_.m_135372_(DATA_IS_SPRINTING, false);
        this.f_19804_.m_135372_(DATA_ROTATION_STATE, 0);
        this.f_19804_.m_135372_(DATA_IS_ON_SOLID_GROUND, false);
        this.f_19804_.m_135372_(DATA_HAS_CLEAR_AIRSPACE, false);
        this.f_19804_.m_135372_(DATA_IS_ROARING, false);
        this.f_19804_.m_135372_(DATA_MOUNT_TIME, 0);
        this.f_19804_.m_135372_(DATA_IS_ALPHA, false);
        this.f_19804_.m_135372_(DATA_IS_CAUTIOUS, false);
        this.f_19804_.m_135372_(DATA_IS_CARRYING, false);
        this.f_19804_.m_135372_(DATA_SPAWN_SCALE_TICKS, 0);
        // Hunger starts at the needs system's threshold value.
        this.f_19804_.m_135372_(DATA_HUNGER_LEVEL, DragonNeedsSystem.getHungerThreshold());
        this.f_19804_.m_135372_(DATA_IS_HUNGRY, false);
        this.f_19804_.m_135372_(DATA_SATURATION_LEVEL, 25.0f);
        this.f_19804_.m_135372_(DATA_EXHAUSTION_LEVEL, 0.0f);
        this.f_19804_.m_135372_(DATA_STAMINA, 100.0f);
        this.f_19804_.m_135372_(DATA_MAX_STAMINA, 100.0f);
        this.f_19804_.m_135372_(DATA_SECONDARY_COOLDOWN, 0);
        this.f_19804_.m_135372_(DATA_SECONDARY_COOLDOWN_MAX, 0);
        this.f_19804_.m_135372_(DATA_AWAITING_TAMING_RITUAL, false);
        this.f_19804_.m_135372_(DATA_TAMING_RITUAL_TIMER, 0);
        this.f_19804_.m_135372_(DATA_TAMING_RITUAL_COMPLETED, false);
        this.f_19804_.m_135372_(DATA_DEBUG_HOSTILITY, 0);
        this.f_19804_.m_135372_(DATA_MOOD, 0);
        this.f_19804_.m_135372_(DATA_PROWLING, false);
        this.f_19804_.m_135372_(DATA_DEBUG_AFFECTION, 0);
        this.f_19804_.m_135372_(DATA_ROOST_POS, java.util.Optional.empty());
        this.f_19804_.m_135372_(DATA_PERSONALITY, 0);
        this.f_19804_.m_135372_(DATA_EXPRESSION_TIMER, 0);
        // -1 marks that no expression is playing.
        this.f_19804_.m_135372_(DATA_CURRENT_EXPRESSION, -1);

        // Synched seat locked
        this.f_19804_.m_135372_(DATA_SEAT_LOCKED, true);
        this.f_19804_.m_135372_(BREATH_CURRENT_FUEL, 0);
        this.f_19804_.m_135372_(BREATH_IS_BREATHING, false);
        this.f_19804_.m_135372_(BREATH_COOLDOWN, 0);
        this.f_19804_.m_135372_(BREATH_FULL_RECHARGE_COOLDOWN, 0);
        this.f_19804_.m_135372_(BREATH_WINDUP_TICKS, 0);

        // Inject core Dragon EntityData accessor keys into projectile system
        // This allows the projectile system to sync its data without hardcoding them.
        net.lannefen.bookofdragons.entity.component.ranged.OmniAttackHandler.EDA_CURRENT_FUEL = BREATH_CURRENT_FUEL;
        net.lannefen.bookofdragons.entity.component.ranged.OmniAttackHandler.EDA_IS_BREATHING = BREATH_IS_BREATHING;
        net.lannefen.bookofdragons.entity.component.ranged.OmniAttackHandler.EDA_BREATH_COOLDOWN = BREATH_COOLDOWN;
        net.lannefen.bookofdragons.entity.component.ranged.OmniAttackHandler.EDA_FULL_RECHARGE_COOLDOWN = BREATH_FULL_RECHARGE_COOLDOWN;
        net.lannefen.bookofdragons.entity.component.ranged.OmniAttackHandler.EDA_WINDUP_TICKS = BREATH_WINDUP_TICKS;

        this.f_19804_.m_135372_(PROJ_TICK_SINCE_LAST_FIRE, 0);
        this.f_19804_.m_135372_(PROJ_FIRING_TICKS, 0);
        this.f_19804_.m_135372_(PROJ_IS_CHARGING, false);

        // Inject continuous firing projectile accessor keys
        net.lannefen.bookofdragons.entity.component.ranged.OmniAttackHandler.EDA_TICK_SINCE_LAST_FIRE = PROJ_TICK_SINCE_LAST_FIRE;
        net.lannefen.bookofdragons.entity.component.ranged.OmniAttackHandler.EDA_FIRING_TICKS = PROJ_FIRING_TICKS;
        net.lannefen.bookofdragons.entity.component.ranged.OmniAttackHandler.EDA_IS_CHARGING = PROJ_IS_CHARGING;
    }


    @Override
    public SpawnGroupData m_6518_(ServerLevelAccessor level, DifficultyInstance difficulty,
                                  MobSpawnType reason, @Nullable SpawnGroupData spawnData, @Nullable CompoundTag dataTag) {

        // The species key for variant weights and genetics config is the lowercased DragonType
        // name.
        String dragonType = this.getDragonType().getSerializedName();
        int selectedVariant = DragonVariantConfig.selectWeightedVariant(dragonType, this.f_19796_);
        this.setVariant(selectedVariant);
        // Spawned dragons start at growth stage 2.
        this.setGrowthStage(2);
        this.m_20182_();

        // Offspring of tamed parents start at PHASE_2_TOLERANT (200) affection with the lineage
        // owner, if one is recorded.
        if (componentRegistry.get(net.lannefen.bookofdragons.entity.component.BreedingComponent.class).isFromTamedParents()) {
            componentRegistry.get(net.lannefen.bookofdragons.entity.component.BreedingComponent.class).getTamedLineageOwner().ifPresent(ownerUUID -> {
                int babyAffection = PHASE_2_TOLERANT;
                this.setAffection(ownerUUID, babyAffection);
            });
        }

        // A wild genotype is generated only when none exists. A failure is logged and the dragon
        // spawns without one, and stats are recalculated only after success.
        if (!this.hasGenotype()) {
            try {
                SpeciesGeneticsConfig geneticsConfig = SpeciesGeneticsConfigRegistry.getConfig(dragonType);
                GeneticsSpawner spawner = new GeneticsSpawner(this.f_19796_);
                GeneticsSpawner.SpawnResult result = spawner.generateWildGenotype(geneticsConfig, dragonType);

                if (LOGGER.isTraceEnabled()) {
                    LOGGER.trace(result.debugLog);
                }

                this.setGenotypeAndDraws(result.genotype, result.paletteDraws);
                this.recalculateStats();
            } catch (Exception e) {
                LOGGER.error("[GENETICS ERROR] Failed to generate genotype for {}: {}", dragonType, e.getMessage(), e);
            }
        }

        // Assign random personality for new dragons (not loaded from save)
        if (dataTag == null || !dataTag.m_128441_("Personality")) {
            this.setPersonality(
                net.lannefen.bookofdragons.entity.data.DragonPersonality.random(this.f_19796_));
        }

        return super.m_6518_(level, difficulty, reason, spawnData, dataTag);
    }

    @Override
    public void m_8119_() {
        // Decrement state transition cooldown
        if (stateTransitionCooldown > 0) {
            stateTransitionCooldown--;
        }

        // Server-side launch cooldown after takeoff/jump to prevent instant landing.
        if (serverLaunchCooldown > 0) {
            serverLaunchCooldown--;
        }

        // Update state context at the start of every tick
        stateContext.update();

        // Capture rider input at the start of the tick
        RiderInputComponent riderInput = this.componentRegistry.get(RiderInputComponent.class);
        if (riderInput != null) {
            // Rider input is captured before super's tick, so this tick's movement and state logic
            // see the current input.
            riderInput.captureInput();
        }

        super.m_8119_();

        // Head tracking system runs on both client and server
        headTrackingSystem.tick();

        // The client does animation analysis, debug particles and wing trails, then returns.
        // Everything below this block runs on the server only.
        if (m_9236_().m_5776_()) {
            moveAnalysis.update();

            // CLIENT-SIDE: Hostility AOE Visualization
            if (net.lannefen.bookofdragons.client.debug.DragonNametagDebug.getMode() ==
                    net.lannefen.bookofdragons.client.debug.DragonNametagDebug.Mode.HOSTILITY) {

                // The debug ring uses a 160-block radius in flight and 16 on the ground, drawn at
                // no more than 64 blocks. Each tick places 20 particles at random angles around
                // the dragon.
                double range = this.isFlying() ? 160.0 : 16.0;
                double visualRange = Math.min(range, 64.0); // Cap at 64 blocks

                // Spawn particles to show the AOE boundary (simple circle on ground)
                for (int i = 0; i < 20; i++) {
                    double angle = f_19796_.m_188500_() * 2.0 * Math.PI;
                    double x = this.m_20185_() + visualRange * Math.cos(angle);
                    double z = this.m_20189_() + visualRange * Math.sin(angle);
                    double y = this.m_20186_() + 0.2;

                    m_9236_().m_7106_(net.minecraft.core.particles.ParticleTypes.f_123744_,
                            x, y, z, 0, 0.05, 0);
                }
            }

            // Wing Trails Update (Client Side)
            getWingTrailManager().tick();

            // Tick component client logic
            this.componentRegistry.tickClient();

            return;
        }

        // Update hostility system (decay, validation)
        hostilitySystem.tick();

        // Update needs system (natural hunger decay)
        needsSystem.tick();

        // Update stamina system (regeneration)
        staminaSystem.tick();

        // Tick component server logic
        if (!m_9236_().m_5776_()) {
            this.componentRegistry.tickServer();
        }

        // Drain stamina while flying with rider input (server-side)
        if (!m_9236_().m_5776_() && this instanceof DragonFlyingRideableBase rideable && rideable.isFlying()) {
            // Drain stamina based on rider input altitude
            if (rideable.isGoingUp() && !this.staminaSystem.drainContinuous(0.5f)) {
                // Ran out of stamina while going up
            }
            if (rideable.isGoingDown() && !this.staminaSystem.drainContinuous(0.3f)) {
                // Ran out of stamina while going down
            }
            // Horizontal flight also costs stamina
            if (rideable.isAccelerating() && !this.staminaSystem.drainContinuous(0.1f)) {
                // Minimal drain for horizontal flight
            }
        }

        // Update mood system (check active moods, trigger behaviors)
        moodSystem.tick();

        // Update debug hostility AND affection DATA (for client nametag)
        if (f_19797_ % 20 == 0) { // Every second
            net.minecraft.world.entity.player.Player nearestPlayer =
                m_9236_().m_45930_(this, 32.0);
            if (nearestPlayer != null) {
                int hostility = hostilitySystem.getHostilityLevel(nearestPlayer.m_20148_());
                int affection = this.getAffection(nearestPlayer.m_20148_());

                f_19804_.m_135381_(DATA_DEBUG_HOSTILITY, hostility);
                f_19804_.m_135381_(DATA_DEBUG_AFFECTION, affection);
            } else {
                f_19804_.m_135381_(DATA_DEBUG_HOSTILITY, 0);
                f_19804_.m_135381_(DATA_DEBUG_AFFECTION, 0);
            }
        }

        handleTamedLineage();

        // ═══════════════════════════════════════════════════════════════
        // POSE LAYER STATE MACHINE
        // ═══════════════════════════════════════════════════════════════

        if (m_20160_()) {
            LivingEntity rider = this.m_6688_();

            // Ground takeoff: rider wants to fly, on ground OR in water
            boolean canAttemptTakeoff = this.m_20096_() || this.m_20069_();
            // A ridden takeoff needs ground or water contact, the rider holding ascend, not
            // already flying, and no transition cooldown. Below STAGE_SHORT_WING the rider is only
            // told the dragon is too young.
            if (canAttemptTakeoff && this.isGoingUp() && !this.isFlying()
                    && stateTransitionCooldown == 0) {
                if (this.getGrowthStage() < 1) {
                    if (rider instanceof Player player) {
                        player.m_5661_(Component.m_237110_("dragon.too_young_to_fly",
                                this.m_5446_()), true);
                    }
                } else {
                    setGroundStance(GroundStance.TAKEOFF);
                }

            // TAKEOFF finished. Rider stopped pressing Space. Return to IDLE. Only while grounded:
            // after a launch the context keeps TAKEOFF in its ground slot, and this branch must
            // not shadow the landing branch below.
            } else if (stateContext.getGroundStance() == GroundStance.TAKEOFF
                    && !this.isGoingUp() && !this.isFlying()) {
                setGroundStance(GroundStance.IDLE);

            // Landing: flying, touched ground, NOT going up, no active launch cooldown
            } else if (this.isFlying() && this.m_20096_() && !this.isGoingUp() && !this.isLaunchInhibited()) {
                setTransportMode(TransportMode.GROUNDED);

            // Defensive fallback: flying state while resting on ground with no horizontal motion
            } else if (rider == null || isFlying()) {
                // This fallback grounds a flying dragon that is resting on the ground with squared
                // horizontal speed below 0.01, and only when the transition cooldown allows it.
                if (this.m_20096_() && this.isFlying() && this.m_20184_().m_165925_() < 0.01
                        && stateTransitionCooldown == 0) {
                    setTransportMode(TransportMode.GROUNDED);
                }
            }
        } else {
            // ═══════════════════════════════════════════════════════════════════
            // WILD / AI CONTROL
            // ═══════════════════════════════════════════════════════════════════

            AIMovementComponent aiMove = getAIMovement();
            boolean aiMaintainingFlight = aiMove != null && aiMove.isMaintainingFlight();

            // Defensive fallback: AI landed but state says airborne
            if (isFlying() && this.m_20096_() && !aiMaintainingFlight && stateTransitionCooldown == 0) {
                setTransportMode(TransportMode.GROUNDED);
            }

            if (getTransportMode() == TransportMode.GROUNDED) {
            }
        }

        // Airborne dive - cancel if target too far away
        LivingEntity currentTarget = this.m_5448_();
        if (currentTarget != null && this.componentRegistry.get(CombatComponent.class).isDoingAerialAttack()) {
            // The dive is abandoned when the target is more than twice the follow range away.
            // Squared distances are compared to avoid a square root. With the default follow range
            // of 32, the limit is 64 blocks, or 4096 when squared.
            double maxTargetRange = this.m_21133_(Attributes.f_22277_) * 2.0;
            if (this.m_20280_(currentTarget) > maxTargetRange * maxTargetRange) {
                // The aerial attack is ended first, so the target override accepts the null
                // target and the dive is cancelled.
                this.setDoingAerialAttack(false);
                this.m_6710_(null);
                this.f_21344_.m_26573_();
            }
        }



        // Handle sleep disturb ticks
        if (getSleepDisturbTicks() > 0) {
            setSleepDisturbTicks(getSleepDisturbTicks() - 1);
        }

        // Handle ability cooldown ticks (post-damage reaction cooldown)
        if (getAbilityCooldownTicks() > 0) {
            setAbilityCooldownTicks(getAbilityCooldownTicks() - 1);
        }

        // Sync secondary ability cooldown (CombatComponent owns cooldown logic)
        f_19804_.m_135381_(DATA_SECONDARY_COOLDOWN, componentRegistry.get(CombatComponent.class).getSecondaryAbilityRemainingCooldown());
        f_19804_.m_135381_(DATA_SECONDARY_COOLDOWN_MAX, componentRegistry.get(CombatComponent.class).getSecondaryAbilityMaxCooldown());

        // Idle sounds logic
        if (f_19797_ % 400 == 0 && f_19796_.m_188501_() < 0.9f) {
            if (this.stateContext.getGroundStance() == GroundStance.IDLE ||
                    this.stateContext.getGroundStance() == GroundStance.SITTING) {
                net.lannefen.bookofdragons.sound.DragonSoundHelper.playIdleSound(this);
            }
        }

        // Disturbed while sitting or sleeping: wake up
        if ((stateContext.getGroundStance() == GroundStance.SITTING ||
                stateContext.getGroundStance() == GroundStance.SLEEPING) && getSleepDisturbTicks() > 0) {
            this.setGroundStance(GroundStance.IDLE);
            sittingTicks = 0;
            // This early return skips the sit-to-sleep counter for the tick in which the dragon is
            // woken, so sittingTicks starts over from zero.
            return;
        }

        // Automatic sitting to sleep transition
        if (stateContext.getGroundStance() == GroundStance.SITTING) {
            sittingTicks++;
            // At 6000 ticks, or 5 minutes at 20 ticks per second, of uninterrupted sitting the
            // dragon falls asleep. Any other stance resets the count.
            if (sittingTicks >= SITTING_TO_SLEEP_TIME) {
                this.setGroundStance(GroundStance.SLEEPING);
                sittingTicks = 0;
            }
        } else {
            sittingTicks = 0;
        }
    }

    @Override
    public void m_5634_(float healAmount) {
        super.m_5634_(healAmount);
    }

    @Override
    public net.minecraft.world.phys.AABB m_6921_() {
        // The culling box is inflated by 512 blocks on every side, so large dragons still render
        // when their hitbox is off screen.
        return this.m_20191_().m_82400_(512.0D);
    }


    @Override
    public void m_8107_() {
        super.m_8107_();
        this.m_21203_();

        // Server-only: cap no-saddle ride time and evaluate AI state layers
        if (!m_9236_().m_5776_()) {
            // A tamed dragon ridden without a saddle has its passengers ejected after more than
            // 350 ticks (about 17.5 s). A rider whose abilities flag (f_35937_) is set is not
            // ejected. In both cases the counter restarts.
            if (!this.m_6254_() && this.m_20160_() && this.m_21824_()) {
                noSaddleRideTicks++;
                // Desmontar tras 350 ticks (~17.5 s) sin silla, no lesivo
                if (noSaddleRideTicks > 350) {
                    if (this.m_6688_() instanceof Player rider && !rider.m_150110_().f_35937_) {
                        this.m_20153_();
                    }
                    noSaddleRideTicks = 0;
                }
            } else {
                noSaddleRideTicks = 0;
            }

            // Submerged flight-capable dragon without riders takes off to escape the water
            if (!this.m_20160_() && this.m_20069_() && this.canFly()) {
                this.setTransportMode(TransportMode.AIRBORNE);
                // Add upward velocity
                Vec3 escapeVel = this.m_20184_();
                if (escapeVel.f_82480_ < 0.3) {
                    this.m_20334_(escapeVel.f_82479_ * 0.5, 0.4, escapeVel.f_82481_ * 0.5);
                }
            }

            // State layer evaluation unless a player is controlling the dragon
            if (!this.m_20160_() || !(this.m_6688_() instanceof Player)) {
                net.lannefen.bookofdragons.entity.state.DragonStateEvaluator.evaluate(this, this.stateContext);
            }
        }
    }

    /* ════════════════════════════════════════════════════════════════════
       MOVEMENT AND PHYSICS
       ════════════════════════════════════════════════════════════════════ */

    /**
     * Runs the vanilla travel logic directly, bypassing this class's override.
     */
    public void superTravel(Vec3 travelVector) {
        super.m_7023_(travelVector);
    }

    @Override
    public void m_7023_(Vec3 travelVector) {
        // The stored rotation state is reset on every travel call. getRotationState only uses it
        // when the dragon is not a flying rideable in flight.
        this.setRotationState(0);

        AIMovementComponent aiMove = getAIMovement();

        // Not ridden and the AI movement component is active: travel with zero input
        if (!this.m_20160_() && aiMove != null && aiMove.isActive()) {
            super.m_7023_(Vec3.f_82478_);
            return;
        }

        // Otherwise apply movement speed
        float maxSpeed = (float) this.m_21133_(Attributes.f_22279_);
        // Speed is 20% of the movement-speed attribute unless sprinting. With the default 0.2,
        // that gives 0.04 walking and 0.2 sprinting.
        float speedMultiplier = this.m_20142_() ? 1.0f : 0.2f;
        this.m_7910_(maxSpeed * speedMultiplier);

        super.m_7023_(travelVector);
    }

    /* ════════════════════════════════════════════════════════════════════════
     * PLAYER INTERACTION - Delegated to IDragonInteractionHandler implementations
     * ════════════════════════════════════════════════════════════════════════ */

    @Override
    public InteractionResult m_6071_(Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        // isOwner is false when there is no owner UUID.
        boolean isOwner = m_21805_() != null && player.m_20148_().equals(m_21805_());

        // 1. Sneak + Book of Dragons on an owned tamed dragon passes through
        if (player.m_6144_() && stack.m_150930_(net.lannefen.bookofdragons.item.ModItems.BOOK_OF_DRAGONS.get()) && this.m_21824_() && isOwner) {
            return InteractionResult.PASS;
        }

        // 2. Client prediction
        if (m_9236_().m_5776_()) {
            // The client cannot run the handlers, so it only predicts. It reports SUCCESS when the
            // server is likely to handle the click, so the hand swings and the packet is sent.
            boolean couldInteract =
                    (m_20160_() && player.equals(m_6688_())) ||
                            stack.m_41619_() ||
                            this.m_21824_() ||
                            this.m_6898_(stack) ||
                            componentRegistry.get(BreedingComponent.class).isBreedingItem(stack);

            return couldInteract ? InteractionResult.SUCCESS : InteractionResult.FAIL;
        }

        // 3. Server: the controlling rider passes through, otherwise ask the handlers
        if (m_20160_() && player.equals(m_6688_())) return InteractionResult.PASS;

        // The handlers are tried in the order the constructor added them, and the first one that
        // does not return PASS decides the result. Moving a handler in the list changes which
        // action wins for the same item.
        for (IDragonInteractionHandler handler : interactionHandlers) {
            InteractionResult result = handler.handle(this, player, hand);
            if (result != InteractionResult.PASS) {
                return result;
            }
        }

        // A sneaking empty-handed click that no handler took is refused rather than passed to
        // vanilla.
        if (player.m_6144_() && stack.m_41619_()) return InteractionResult.FAIL;

        return super.m_6071_(player, hand);
    }

    /* ════════════════════════════════════════════════════════════════════════
     * SECONDARY ABILITY ACTIVATION
     * ════════════════════════════════════════════════════════════════════════ */

    /**
     * Activates the dragon's secondary/special ability.
     *
     * @param player the player activating the ability
     */
    public final void activateSecondaryAbility(Player player) {
        componentRegistry.get(net.lannefen.bookofdragons.entity.component.CombatComponent.class).activateSecondaryAbility(player);
    }

    /**
     * Scale item of this dragon species; empty by default.
     */
    public ItemStack getScaleItem() {
        return ItemStack.f_41583_;
    }

    /**
     * Checks if a player can mount this dragon.
     *
     * @param player the player trying to mount
     * @return true if the player can mount, false otherwise
     */
    public boolean canBeMountedBy(Player player) {
        // Riding requires growth stage 2 or more and positive health on both sides of the
        // connection.
        if (this.getGrowthStage() < 2 || this.m_21223_() <= 0) return false;

        // Server is authoritative and reports why; client only predicts
        if (!m_9236_().m_5776_()) {
            // Dragon must be tamed
            if (!m_21824_()) return false;

            // Need saddle
            if (!this.m_6254_()) {
                player.m_5661_(Component.m_237115_("message.dragon.needs_saddle"), true);
                return false;
            }

            // Need to complete taming ritual
            if (!isTamingRitualCompleted()) {
                player.m_5661_(Component.m_237115_("dragon.taming.ritual_needed"), true);
                return false;
            }
        } else {
            if (!m_21824_() || !this.m_6254_() || !isTamingRitualCompleted()) return false;
        }

        return true;
    }

    // Checks mounting against the nearest player within 5 blocks
    public boolean canBeMounted() {
        // Tests only the nearest player within 5 blocks, who is not necessarily the player trying
        // to ride.
        Player nearestPlayer = m_9236_().m_45930_(this, 5.0);
        if (nearestPlayer == null) return false;

        return canBeMountedBy(nearestPlayer);
    }

    /**
     * Opens the dragon's inventory GUI for the player.
     *
     * @param player the player opening the GUI
     */
    public void openGui(Player player) {
        if (player instanceof ServerPlayer serverPlayer) {
            this.componentRegistry.get(InventoryComponent.class).openGui(serverPlayer);
        }
    }

    /* ════════════════════════════════════════════════════════════════════════
     * AFFECTION SYSTEM
     * ════════════════════════════════════════════════════════════════════════ */

    /**
     * Obtiene el nivel de afección que este dragón tiene hacia un jugador específico.
     */

    public int getAffection(UUID playerUUID) {
        return componentRegistry.get(net.lannefen.bookofdragons.entity.component.TamingComponent.class).getAffection(playerUUID);
    }

    /**
     * Establece el nivel de afección que este dragón tiene hacia un jugador.
     */

    public void setAffection(UUID playerUUID, int affection) {
        componentRegistry.get(net.lannefen.bookofdragons.entity.component.TamingComponent.class).setAffection(playerUUID, affection);
    }

    public void startTamingRitual(UUID playerUUID) {
        componentRegistry.get(net.lannefen.bookofdragons.entity.component.TamingComponent.class).startTamingRitual(playerUUID);
    }

    /**
     * Get or create the wing trail manager for VFX.
     */
    public net.lannefen.bookofdragons.client.render.vfx.DragonWingTrailManager getWingTrailManager() {
        if (wingTrailManager == null) {
            wingTrailManager = new net.lannefen.bookofdragons.client.render.vfx.DragonWingTrailManager(this);
        }
        return wingTrailManager;
    }

    /**
     * Incrementa la afección de este dragón hacia un jugador específico.
     */
    public void addAffection(UUID playerUUID, int amount) {
        componentRegistry.get(net.lannefen.bookofdragons.entity.component.TamingComponent.class).addAffection(playerUUID, amount);
    }

    /**
     * Obtiene la fase de afección actual entre este dragón y un jugador.
     */
    public int getAffectionPhase(UUID playerUUID) {
        return componentRegistry.get(net.lannefen.bookofdragons.entity.component.TamingComponent.class).getAffectionPhase(playerUUID);
    }

    /* ════════════════════════════════════════════════════════════════════════
     * TAMING SYSTEM
     * ════════════════════════════════════════════════════════════════════════ */

    @Override
    public void m_21828_(Player player) {
        super.m_21828_(player);

        // Prevent immediate movement/aggression right after taming
        this.f_21344_.m_26573_();
        this.m_6710_(null);
        this.setCautious(false);

        // The roost is told about the taming only on the server.
        if (!m_9236_().m_5776_()) {
            this.componentRegistry.get(net.lannefen.bookofdragons.entity.component.RoostComponent.class).notifyRoostOfTaming();
        }

        // Spawn taming heart particles (entity event 7)
        m_9236_().m_7605_(this, (byte) 7);
    }

    /**
     * Override para verificar que el dragón completó el taming_ritual antes de considerarlo "tamed" por vanilla.
     */
    @Override
    public boolean m_21824_() {
        // Vanilla tamed status is narrowed here: a dragon counts as tamed only with an owner UUID
        // and a completed taming ritual. Every m_21824_ check in this class, including breeding,
        // saddling, friendly fire and target filtering, inherits that rule.
        return this.m_21805_() != null && this.isTamingRitualCompleted();
    }

    private void handleGrowth() { componentRegistry.get(net.lannefen.bookofdragons.entity.component.GrowthComponent.class).handleGrowth(); }

    public boolean shouldStopMovingIndependently() {
        return componentRegistry.get(EnvironmentDetectionComponent.class).shouldStopMovingIndependently();
    }

    /* ════════════════════════════════════════════════════════════════════════
     * NAVIGATION
     * ════════════════════════════════════════════════════════════════════════ */

    /**
     * Switch between flying and ground navigation.
     * @param useLandNavigator true for ground navigation, false for flying
     */
    protected void switchNavigator(boolean useLandNavigator) {
        this.componentRegistry.get(NavigationComponent.class).switchNavigator(useLandNavigator);
    }

    @Override
    protected PathNavigation m_6037_(Level level) {
        GroundPathNavigation nav = new GroundPathNavigation(this, level);
        nav.m_26477_(true);
        nav.m_7008_(true);
        nav.m_148214_(true);
        return nav;
    }

    /**
     * Access to set navigation from goals.
     */
    public void setDragonNavigation(PathNavigation nav) {
        this.f_21344_ = nav;
    }

    /**
    * Access to get ground navigation.
    */
    public GroundPathNavigation getGroundNavigation() {
         return (GroundPathNavigation) this.componentRegistry.get(NavigationComponent.class).getGroundNavigation();
    }

    /**
    * Access to get flying navigation.
     */
     public FlyingPathNavigation getFlyingNavigation() {
         return (FlyingPathNavigation) this.componentRegistry.get(NavigationComponent.class).getFlyingNavigation();
     }

     /**
      * Access to the AI movement component.
      */
     public AIMovementComponent getAIMovement() {
         return this.componentRegistry.get(AIMovementComponent.class);
     }

    /**
     * Check si el dragón puede volar basado en su growth stage.
     * @return true si growth stage >= STAGE_SHORT_WING
     */
    public boolean canFly() { return this.getGrowthStage() >= STAGE_SHORT_WING; }



    /* ════════════════════════════════════════════════════════════════════════
     * COMBAT
     * ════════════════════════════════════════════════════════════════════════ */

    /* ────── Damage Handling ────── */

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        // Damage carrying this tag is refused outright, before hostility, sleep or command state
        // are touched.
        if (source.m_269533_(DamageTypeTags.f_268745_)) return false;

        if (source.m_7639_() instanceof LivingEntity attacker) {
            if (attacker instanceof Player player) {
                // Si no está tamed, establecer hostilidad persistente
                if (!this.m_21824_()) {
                    this.hostilitySystem.setMaxHostility(player);
                    this.m_6710_(player);
                }
            }
        }

        // Set sleep_disturb_ticks and ability cooldown when receiving damage
        this.setSleepDisturbTicks(500);
        // After any accepted hit, sleep stays blocked for 500 ticks and the counter-ability waits
        // 100 ticks (5 s). Both counters count down in the server tick.
        this.setAbilityCooldownTicks(100);  // 5 seconds cooldown before counter-ability
        // Re-asserts AIRBORNE while already flying. Because setTransportMode returns early when
        // the mode is unchanged, this does not reset the cooldown.
        if (this.isFlying()) this.setTransportMode(TransportMode.AIRBORNE);
        // Being hit cancels the sit command (1), returning the dragon to wander (0).
        if (this.getCommand() == 1) this.setCommand(0);

        return super.m_6469_(source, amount);
    }

    /**
     * Dragons never burn, ignore being set on fire, and reject changes to frozen ticks.
     */
    @Override
    public boolean m_6060_() { return false; }

    @Override
    public void m_20254_(int seconds) {}

    @Override
    public void m_7311_(int ticks) {}

    @Override
    public boolean m_5825_() { return true; }

    @Override
    public boolean m_142079_() { return false; }

    @Override
    public boolean m_6673_(net.minecraft.world.damagesource.DamageSource source) {
        return super.m_6673_(source);
    }

    public boolean isFriendlyTarget(net.minecraft.world.entity.Entity target) {
        if (target == null) return false;

        UUID ownerUUID = this.m_21805_();
        if (ownerUUID == null) return false;

        // 1. Check if the target IS the owner
        if (target instanceof Player player && player.m_20148_().equals(ownerUUID)) {
            return true;
        }

        // 2. Passengers of this dragon are friendly
        if (this.m_20197_().contains(target)) return true;

        // 3. Another tamed dragon with the same owner
        if (target instanceof DragonBase otherDragon && otherDragon.m_21824_()) {
            UUID otherOwnerUUID = otherDragon.m_21805_();
            if (otherOwnerUUID != null && otherOwnerUUID.equals(ownerUUID)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Check if a shooter should not affect a target due to ally logic.
     */
    public static boolean isFriendlyFire(net.minecraft.world.entity.Entity shooter, net.minecraft.world.entity.Entity target) {
        if (shooter instanceof DragonBase dragon && dragon.m_21824_()) {
            return dragon.isFriendlyTarget(target);
        }
        return false;
    }

    @Override
    public void m_6710_(@Nullable LivingEntity target) {
        // A null target is ignored while an aerial attack runs, so goals that drop their target
        // cannot cut a dive short. The out-of-range check in the tick ends the aerial attack
        // before calling this method with null.
        if (target == null && componentRegistry.get(CombatComponent.class).isDoingAerialAttack()) {
            return;
        }

        // Prevent tamed dragons from targeting other tamed animals (e.g., cats, wolves, horses, and other dragons)
        // This check applies when the dragon is tamed and the target is also tamed by anyone
        if (this.m_21824_() && target instanceof net.minecraft.world.entity.TamableAnimal tamedAnimal && tamedAnimal.m_21824_()) {
            return;
        }

        super.m_6710_(target);
    }

    @Override
    public boolean m_7327_(Entity entity) {
        return componentRegistry.get(CombatComponent.class).doHurtTarget(entity);
    }

    /**
     * Public method to start bite attack from the attack goal.
     */
    public void startBite(LivingEntity target) {
        componentRegistry.get(CombatComponent.class).startBite(target);
    }

    @Override
    public boolean m_214076_(ServerLevel level, LivingEntity entity) {
        return componentRegistry.get(CombatComponent.class).killedEntity(level, entity);
    }

    /* ════════════════════════════════════════════════════════════════════════
     * INVENTORY MANAGEMENT
     * ════════════════════════════════════════════════════════════════════════ */

    /**
     * Creates/recreates the dragon's inventory.
     */
    protected void createInventory() {
        this.componentRegistry.get(InventoryComponent.class).createInventory();
    }

    /**
     * Updates the chest and saddle flags based on inventory contents.
     */
    public void updateEquipment() {
        this.componentRegistry.get(InventoryComponent.class).updateEquipment();
    }

    /* ════════════════════════════════════════════════════════════════════════
     * INVENTORY ACCESS
     * ════════════════════════════════════════════════════════════════════════ */

    /**
     * Get dragon's inventory for GUI access.
     */
    public net.minecraft.world.SimpleContainer getInventory() {
        return this.componentRegistry.get(InventoryComponent.class).getInventory();
    }

    /**
     * Creates the MenuProvider for opening this dragon's inventory GUI.
     */
    public net.minecraft.world.MenuProvider createMenuProvider() {
        return this.componentRegistry.get(InventoryComponent.class).createMenuProvider();
    }

    /* ════════════════════════════════════════════════════════════════════════
     * BREEDING SYSTEM
     * ════════════════════════════════════════════════════════════════════════ */

    @Override
    public boolean m_27593_() {
        // Only tamed dragons can enter love mode.
        return this.m_21824_() && super.m_27593_();
    }

    @Override
    public boolean m_7848_(Animal otherAnimal) {
        return componentRegistry.get(net.lannefen.bookofdragons.entity.component.BreedingComponent.class).canMate(otherAnimal);
    }

    @Override
    public void m_27563_(ServerLevel level, Animal mate) {
        componentRegistry.get(net.lannefen.bookofdragons.entity.component.BreedingComponent.class).spawnChildFromBreeding(level, mate);
    }

    private void handleTamedLineage() {
        componentRegistry.get(net.lannefen.bookofdragons.entity.component.BreedingComponent.class).handleTamedLineage();
    }

    public boolean isBreedingItem(ItemStack stack) {
        return componentRegistry.get(net.lannefen.bookofdragons.entity.component.BreedingComponent.class).isBreedingItem(stack);
    }

    /* ════════════════════════════════════════════════════════════════════════
     * NBT PERSISTENCE
     * ════════════════════════════════════════════════════════════════════════ */

    /**
     * Save dragon data to NBT.
     */
    @Override
    public void m_7380_(CompoundTag compound) {
        super.m_7380_(compound);

        // NBT version
        compound.m_128405_("DragonDataVersion", 1);
        // DragonDataVersion 1 marks saves that skip legacy migration on load. A format change
        // needs a higher value and a matching branch in m_7378_.
        compound.m_128405_("EntityArtVersion", this.f_19804_.m_135370_(DATA_ART_VERSION));

        // Seat lock state
        compound.m_128379_("SeatLocked", this.isSeatLocked());

        // Component registry save
        componentRegistry.saveAll(compound);

        // ═══════════════════════════════════════════════════════════════
        // ENTITY IDENTITY
        // ═══════════════════════════════════════════════════════════════

        compound.m_128405_("Variant", this.getVariant());
        compound.m_128405_("Command", this.getCommand());

        // ═══════════════════════════════════════════════════════════════
        // ENTITY STATES
        // ═══════════════════════════════════════════════════════════════

        compound.m_128379_("IsOnSolidGround", componentRegistry.get(EnvironmentDetectionComponent.class).isOnSolidGround());
        compound.m_128379_("HasClearAirspace", componentRegistry.get(EnvironmentDetectionComponent.class).hasClearAirspace());
        compound.m_128379_("IsRoaring", this.isRoaring());
        compound.m_128405_("MountTime", this.getMountTime());
        compound.m_128379_("IsAlpha", this.isAlpha());

        // ═══════════════════════════════════════════════════════════════
        // NEEDS SYSTEM
        // ═══════════════════════════════════════════════════════════════
        needsSystem.save(compound);

        // ═══════════════════════════════════════════════════════════════
        // STAMINA SYSTEM
        // ═══════════════════════════════════════════════════════════════
        staminaSystem.save(compound);

        // ═══════════════════════════════════════════════════════════════
        // POSE LAYER STATE
        // ═══════════════════════════════════════════════════════════════
        compound.m_128405_("TransportMode", (Integer) this.f_19804_.m_135370_(DATA_TRANSPORT_MODE));
        compound.m_128405_("LayerStance", (Integer) this.f_19804_.m_135370_(DATA_STANCE));
        compound.m_128405_("LayerMotion", (Integer) this.f_19804_.m_135370_(DATA_MOTION));
        compound.m_128405_("LayerMood", (Integer) this.f_19804_.m_135370_(DATA_MOOD));

        // Personality
        compound.m_128405_("Personality", this.getPersonality().ordinal());
    }

    @Override
    public void m_7378_(CompoundTag compound) {
        super.m_7378_(compound);

        // Restore seat lock state
        this.setSeatLocked(compound.m_128471_("SeatLocked"));

        // Component registry load
        componentRegistry.loadAll(compound);

        // Migrate data saved without a data version
        int dataVersion = compound.m_128451_("DragonDataVersion");
        // A save without DragonDataVersion reads as 0 and goes through migration, which generates
        // new genetics and resets the pose, personality and command. Saves at version 1 or later
        // restore the art version and may redraw textures.
        if (dataVersion < 1) {
            migrateLegacyData();
        } else {
            // Cargar versión de arte guardada
            int savedArtVersion = compound.m_128451_("EntityArtVersion");
            this.f_19804_.m_135381_(DATA_ART_VERSION, savedArtVersion);

            // Check if textures need regeneration
            checkAndMigrateArtVersion();
        }



        // Restore entity identity
        this.setVariant(compound.m_128451_("Variant"));
        if (compound.m_128441_("Command")) {
            this.setCommand(compound.m_128451_("Command"));
        }

        // Restore entity states
        this.setIsOnSolidGround(compound.m_128471_("IsOnSolidGround"));
        this.setHasClearairspace(compound.m_128471_("HasClearAirspace"));
        this.setRoaring(compound.m_128471_("IsRoaring"));
        this.setMountTime(compound.m_128451_("MountTime"));
        this.setAlpha(compound.m_128471_("IsAlpha"));


        // Pose layer state (only when present in the save)
        if (compound.m_128441_("TransportMode")) {
            this.f_19804_.m_135381_(DATA_TRANSPORT_MODE, compound.m_128451_("TransportMode"));
            this.f_19804_.m_135381_(DATA_STANCE, compound.m_128451_("LayerStance"));
            this.f_19804_.m_135381_(DATA_MOTION, compound.m_128451_("LayerMotion"));
            this.f_19804_.m_135381_(DATA_MOOD, compound.m_128451_("LayerMood"));
        }


        // Dimensions are refreshed once the loaded growth and pose state are in place.
        m_6210_();

        // Restore needs system
        needsSystem.load(compound);

        // Restore stamina system
        staminaSystem.load(compound);

        // Restore personality
        if (compound.m_128441_("Personality")) {
            this.setPersonality(
                net.lannefen.bookofdragons.entity.data.DragonPersonality.fromOrdinal(compound.m_128451_("Personality")));
        }
    }

    private void migrateLegacyData() {
        String dragonType = this.getDragonType().getSerializedName();

        try {
            // Any failure is logged and skipped, leaving the dragon without new genetics; the
            // other defaults below are still applied.
            SpeciesGeneticsConfig config = SpeciesGeneticsConfigRegistry.getConfig(dragonType);
            GeneticsSpawner spawner = new GeneticsSpawner(this.f_19796_);
            GeneticsSpawner.SpawnResult result = spawner.generateWildGenotype(config, dragonType);

            this.setGenotypeAndDraws(result.genotype, result.paletteDraws);
            LOGGER.info("[MIGRATION] Successfully updated older dragon genetics for {}", dragonType);

        } catch (Exception e) {
            LOGGER.error("[MIGRATION ERROR] Failed to regenerate legacy genetics for {}: {}", dragonType, e.getMessage());
        }

        // Standard defaults for other data not related to genetics
        this.f_19804_.m_135381_(DATA_TRANSPORT_MODE, TransportMode.GROUNDED.ordinal());
        this.f_19804_.m_135381_(DATA_STANCE, 0); // IDLE ordinal
        this.f_19804_.m_135381_(DATA_MOTION, 0); // NONE ordinal
        this.f_19804_.m_135381_(DATA_MOOD, 0);
        this.setPersonality(net.lannefen.bookofdragons.entity.data.DragonPersonality.random(this.f_19796_));
        this.setCommand(0); // COMMAND_WANDER
    }

    /**
     * Redraws palette textures when the species art version is newer than the saved one.
     */
    private void checkAndMigrateArtVersion() {
        // Redrawing needs an existing genotype; without one the art version stays as it is.
        if (!hasGenotype()) return;

        String dragonType = this.getDragonType().getSerializedName();
        SpeciesGeneticsConfig config = SpeciesGeneticsConfigRegistry.getConfig(dragonType);

        // Get current config version
        int currentConfigVersion = config.getArtVersion();
        int savedArtVersion = this.f_19804_.m_135370_(DATA_ART_VERSION);

        // Check if regeneration is needed
        if (savedArtVersion < currentConfigVersion) {
            // Redraw textures with same genotype but new config
            try {
                GeneticsSpawner spawner = new GeneticsSpawner(this.f_19796_);
                PaletteDraws newDraws = spawner.redrawFromGenotype(config, getGenotype());

                // Update draws (keeping original genotype)
                this.setGenotypeAndDraws(getGenotype(), newDraws);
                this.f_19804_.m_135381_(DATA_ART_VERSION, currentConfigVersion);

                LOGGER.info("[ART MIGRATION] Redrew textures for {} from v{} to v{}",
                    dragonType, savedArtVersion, currentConfigVersion);
            } catch (Exception e) {
                LOGGER.warn("[ART MIGRATION] Failed to redraw textures for {}: {}", dragonType, e.getMessage());
            }
        }
    }

    /**
     * Reacts to synched data changes.
     */
    @Override
    public void m_7350_(EntityDataAccessor<?> key) {
        super.m_7350_(key);

        // Pose Layer: update client context when transport mode/stance/motion/dive break changes
        if (m_9236_().m_5776_() && stateContext != null) {
            // Only the client rebuilds stateContext from synced data. On the server, stateContext
            // is driven by update() and the setters. The null check covers sync callbacks that
            // arrive before the constructor has assigned stateContext.
            if (DATA_TRANSPORT_MODE.equals(key)) {
                // The synced int is used directly as an index into TransportMode.values(). Any
                // value written to DATA_TRANSPORT_MODE must therefore be a valid ordinal, and
                // reordering the enum changes what existing saves decode to.
                net.lannefen.bookofdragons.entity.state.TransportMode newMode =
                    net.lannefen.bookofdragons.entity.state.TransportMode.values()[(Integer) this.f_19804_.m_135370_(DATA_TRANSPORT_MODE)];
                net.lannefen.bookofdragons.entity.state.TransportMode oldMode = stateContext.getTransportMode();
                // Switched to AIRBORNE: start the launch cooldown and flag the impulse
                if (oldMode != net.lannefen.bookofdragons.entity.state.TransportMode.AIRBORNE
                        && newMode == net.lannefen.bookofdragons.entity.state.TransportMode.AIRBORNE) {
                    // The client mirrors the server's launch handling here: when the synced mode
                    // flips into AIRBORNE it starts a 20-tick launch cooldown and raises
                    // hasImpulse. The landing branch of the tick checks isLaunchInhibited(), so it
                    // cannot ground the dragon on the very tick it left the ground.
                    serverLaunchCooldown = 20;
                    hasImpulse = true;
                }
                stateContext.setTransportMode(newMode);
            } else if (DATA_STANCE.equals(key)) {
                stateContext.setLayerStanceOrdinal((Integer) this.f_19804_.m_135370_(DATA_STANCE));
            } else if (DATA_MOTION.equals(key)) {
                stateContext.setLayerMotionOrdinal((Integer) this.f_19804_.m_135370_(DATA_MOTION));
            } else if (DATA_IS_DIVE_BREAKING.equals(key)) {
                // Dive Break: sync dive break state to client stateContext for animation
                stateContext.setDiveBreaking((Boolean) this.f_19804_.m_135370_(DATA_IS_DIVE_BREAKING));
            }
        }

        // Update attributes if the growth stage changes
        if (DATA_GROWTH_STAGE.equals(key)) {
            // A growth stage change refreshes the dimensions and then recomputes stats, on both
            // client and server.
            m_6210_();
            recalculateStats();
        }

        // Synchronize genotype from server to client
        if (DATA_GENOTYPE.equals(key)) {
            CompoundTag tag = this.f_19804_.m_135370_(DATA_GENOTYPE);
            componentRegistry.get(BreedingComponent.class).handleGenotypeSync(tag);
        }

        // Components react to synced data changes; the null check covers callbacks that arrive
        // before the constructor has assigned the registry.
        if (componentRegistry != null) {
            componentRegistry.onSyncedDataUpdated(key);
        }

        // The camera shake helper is looked up by name, so this class loads on a dedicated server
        // where client classes do not exist. Any lookup or call failure is ignored.
        if (DATA_IS_ROARING.equals(key) && m_9236_().f_46443_) {
            if (isRoaring()) {
                // Client-side camera shake, looked up by reflection
                try {
                    Class<?> helperClass = Class.forName("net.lannefen.bookofdragons.client.sound.DragonSoundClientHelper");
                    java.lang.reflect.Method shakeMethod = helperClass.getMethod("handleRoarCameraShake", DragonBase.class);
                    shakeMethod.invoke(null, this);
                } catch (Exception ignored) {
                }
            }
        }

        super.m_7350_(key);
    }

    /**
     * Public access to the ROARING flag.
     */
    public boolean isRoaringPublic() {
        return this.f_19804_.m_135370_(DATA_IS_ROARING);
    }

    /* ════════════════════════════════════════════════════════════════════════
     * ANIMATION & SOUND
     * ════════════════════════════════════════════════════════════════════════ */

    @Override
    public void m_6674_(InteractionHand hand) {
        super.m_6674_(hand);
        if (m_9236_().m_5776_() && dispatcher != null) {
            dispatcher.bite();
        }
    }

    @Override
    public void m_7822_(byte id) {
        // Events 18 and 7 show one kind of particle and event 6 another, seven each around the
        // upper body. The taming code sends event 7 for this.
        if (id == 18 || id == 7) {
            for (int i = 0; i < 7; ++i) {
                m_9236_().m_7106_(ParticleTypes.f_123750_,
                        this.m_20208_(1.0D), this.m_20187_() + 0.5D, this.m_20262_(1.0D),
                        this.f_19796_.m_188583_() * 0.02D, this.f_19796_.m_188583_() * 0.02D, this.f_19796_.m_188583_() * 0.02D);
            }
        } else if (id == 6) {
            for (int i = 0; i < 7; ++i) {
                m_9236_().m_7106_(ParticleTypes.f_123762_,
                        this.m_20208_(1.0D), this.m_20187_() + 0.5D, this.m_20262_(1.0D),
                        this.f_19796_.m_188583_() * 0.02D, this.f_19796_.m_188583_() * 0.02D, this.f_19796_.m_188583_() * 0.02D);
            }
        } else {
            super.m_7822_(id);
        }
    }

    /**
     * Dragons do NOT take fall damage under any circumstance.
     */
    @Override
    public boolean m_142535_(float fallDistance, float multiplier, DamageSource source) {
        // Dragons never take fall damage.
        return false;
    }

    /* ────── Death Handling ────── */

    @Override
    public void m_6667_(DamageSource damageSource) {
        // Notify the roost of the death
        if (!m_9236_().m_5776_()) {
            // The roost is notified only on the server, and registry entries are removed before
            // the vanilla death logic. m_142687_ removes them again for killed or discarded
            // entities, covering removal without death.
            this.componentRegistry.get(RoostComponent.class).notifyRoostOfDeath();
        }

        // Clean up registrations to prevent memory leaks
        componentRegistry.get(RegistryComponent.class).removeFromRegistry();

        net.lannefen.bookofdragons.sound.DragonSoundHelper.playSound(this, net.lannefen.bookofdragons.sound.SoundEventKey.DEATH);
        super.m_6667_(damageSource);
    }

    @Override
    public void m_142687_(Entity.RemovalReason reason) {
        // Only permanent removals leave the registry. Chunk unloads and dimension changes keep the
        // entry.
        if (reason == Entity.RemovalReason.KILLED || reason == Entity.RemovalReason.DISCARDED) {
            componentRegistry.get(RegistryComponent.class).removeFromRegistry();
        }
        super.m_142687_(reason);
    }

    /* ════════════════════════════════════════════════════════════════════════
     * GETTERS PARA SISTEMAS
     * ════════════════════════════════════════════════════════════════════════ */

    /**
     * Retorna el sistema de hostilidad.
     */
    public DragonHostilitySystem getHostilitySystem() {
        return hostilitySystem;
    }

    /**
     * Retorna el sistema de necesidades para manejo de hambre y cuidado.
     * Inicializado en constructor - NUNCA nullable.
     */
    public DragonNeedsSystem getNeedsSystem() {
        return needsSystem;
    }

    public DragonStaminaSystem getStaminaSystem() {
        return staminaSystem;
    }

    public DragonMoodSystem getMoodSystem() {
        return moodSystem;
    }

    public net.lannefen.bookofdragons.entity.data.DragonPersonality getPersonality() {
        return net.lannefen.bookofdragons.entity.data.DragonPersonality.fromOrdinal(
            f_19804_.m_135370_(DATA_PERSONALITY));
    }

    public void setPersonality(net.lannefen.bookofdragons.entity.data.DragonPersonality personality) {
        f_19804_.m_135381_(DATA_PERSONALITY, personality.ordinal());
    }

    /** Checks if this dragon is in low health (below 40%). */
    public boolean isLowHealth() {
        return m_21223_() < m_21233_() * 0.4f;
    }

    // Expression state
    public int getExpressionTimer() {
        return f_19804_.m_135370_(DATA_EXPRESSION_TIMER);
    }

    public void setExpressionTimer(int ticks) {
        f_19804_.m_135381_(DATA_EXPRESSION_TIMER, ticks);
    }

    public int getCurrentExpression() {
        return f_19804_.m_135370_(DATA_CURRENT_EXPRESSION);
    }

    public void setCurrentExpression(int index) {
        f_19804_.m_135381_(DATA_CURRENT_EXPRESSION, index);
    }

    /**
     * Get whether the dragon is currently prowling.
     */
    public boolean isProwling() {
        return f_19804_.m_135370_(DATA_PROWLING);
    }

    public void setProwling(boolean prowling) {
        f_19804_.m_135381_(DATA_PROWLING, prowling);
    }

    /**
     * Get whether this dragon is carrying an entity.
     */
    public boolean isCarryingEntity() {
        return f_19804_.m_135370_(DATA_IS_CARRYING);
    }

    public void setCarryingEntity(boolean carrying) {
        f_19804_.m_135381_(DATA_IS_CARRYING, carrying);
    }

    /* ════════════════════════════════════════════════════════════════════════
     * HEAD TRACKING HELPERS
     * ════════════════════════════════════════════════════════════════════════ */

    /**
     * Gets the current head position from the animation.
     * Returns null if position hasn't been set.
     */
    public net.minecraft.world.phys.Vec3 getClientHeadPosition() {
        return clientHeadPosition;
    }

    /**
     * Sets the head position from animation.
     */
    public void setClientHeadPosition(net.minecraft.world.phys.Vec3 position) {
        this.clientHeadPosition = position;
    }

    /**
     * Gets the second head position for dual-head dragons.
     * Returns null if position hasn't been set.
     */
    public net.minecraft.world.phys.Vec3 getClientSecondHeadPosition() {
        return clientSecondHeadPosition;
    }

    /**
     * Sets the second head position for dual-head dragons.
     */
    public void setClientSecondHeadPosition(net.minecraft.world.phys.Vec3 position) {
        this.clientSecondHeadPosition = position;
    }

    /**
     * Gets the bone access cache for animation bone lookups.
     */
    public net.lannefen.bookofdragons.entity.animation.data.BoneAccessCache getBoneAccessCache() {
        return boneAccessCache;
    }

    /* ════════════════════════════════════════════════════════════════════════
     * ABSTRACT METHODS - Should be implemented by each dragon
     * ════════════════════════════════════════════════════════════════════════ */

    /**
     * Number of available variants for this dragon species.
     * @return variant count
     */
    public abstract int getVariantCount();


    /* ════════════════════════════════════════════════════════════════════════
     * VARIANTS & GENETICS
     * ════════════════════════════════════════════════════════════════════════ */

    /**
     * Gets the dragon's variant index.
     * @return variant number (0-based)
     */
    public int getVariant() {
        return this.f_19804_.m_135370_(DATA_VARIANT_ID);
    }

    /**
     * Sets the dragon's variant index.
     * @param variantId variant number (0-based)
     */
    public void setVariant(int variantId) {
        this.f_19804_.m_135381_(DATA_VARIANT_ID, variantId);
    }

    /**
     * Gets the dragon's genotype.
     */
    public Genotype getGenotype() {
        return componentRegistry.get(net.lannefen.bookofdragons.entity.component.BreedingComponent.class).getGenotype();
    }

    /**
     * Check if the dragon has a genotype assigned.
     */
    public boolean hasGenotype() {
        return componentRegistry.get(net.lannefen.bookofdragons.entity.component.BreedingComponent.class).hasGenotype();
    }

    /**
     * Get the palette draws for this dragon.
     */
    public PaletteDraws getPaletteDraws() {
        return componentRegistry.get(net.lannefen.bookofdragons.entity.component.BreedingComponent.class).getPaletteDraws();
    }

    /**
     * Sets the dragon's genotype and palette draws.
     */
    public void setGenotypeAndDraws(Genotype genotype, PaletteDraws paletteDraws) {
        componentRegistry.get(net.lannefen.bookofdragons.entity.component.BreedingComponent.class).setGenotypeAndDraws(genotype, paletteDraws);
    }

    // Growth

    public int getGrowthStage() { return componentRegistry.get(net.lannefen.bookofdragons.entity.component.GrowthComponent.class).getGrowthStage(); }
    public void setGrowthStage(int stage) { componentRegistry.get(net.lannefen.bookofdragons.entity.component.GrowthComponent.class).setGrowthStage(stage); }
    public int getGrowthProgress() { return componentRegistry.get(net.lannefen.bookofdragons.entity.component.GrowthComponent.class).getGrowthProgress(); }
    public void setGrowthProgress(int progress) { componentRegistry.get(net.lannefen.bookofdragons.entity.component.GrowthComponent.class).setGrowthProgress(progress); }

    /* ════════════════════════════════════════════════════════════════════════
     * TAMED STATE & LINEAGE
     * ════════════════════════════════════════════════════════════════════════ */

    @Override
    public void m_7105_(boolean tamed) {
        super.m_7105_(tamed);
        // Clear hostility when dragon is tamed - tamed dragons should not bear grudges
        if (tamed && this.hostilitySystem != null) {
            this.hostilitySystem.clearHostilityForPlayers();
        }
    }

    /**
     * Sets whether this baby dragon comes from tamed parents.
     */
    public void setFromTamedParents(boolean fromTamedParents) {
        componentRegistry.get(net.lannefen.bookofdragons.entity.component.BreedingComponent.class).setFromTamedParents(fromTamedParents);
    }

    /**
     * Sets the UUID of the player who tamed the parent dragons.
     */
    public void setTamedLineageOwner(UUID ownerUUID) {
        componentRegistry.get(net.lannefen.bookofdragons.entity.component.BreedingComponent.class).setTamedLineageOwner(ownerUUID);
    }

    // ════════════════════════════════════════════════════════════════════════
    // COMMAND SYSTEM HELPERS
    // ════════════════════════════════════════════════════════════════════════

    /**
     * Gets the current command mode.
     * @return COMMAND_WANDER, COMMAND_SIT, or COMMAND_FOLLOW
     */
    public int getCommand() {
        return this.componentRegistry.get(CommandComponent.class).getCommand();
    }

    /**
     * Sets the command mode.
     * @param command COMMAND_WANDER, COMMAND_SIT, or COMMAND_FOLLOW
     */
    public void setCommand(int command) {
        this.componentRegistry.get(CommandComponent.class).setCommand(command);
    }

    /**
     * Gets the sleep disturb ticks (cooldown after damage).
     */
    public int getSleepDisturbTicks() {
        return f_19804_.m_135370_(DATA_SLEEP_DISTURB_TICKS);
    }

    /**
     * Gets the current transport mode from synched data.
     */
    public net.lannefen.bookofdragons.entity.state.TransportMode getTransportMode() {
        // Indexes values() directly, so an out-of-range synced ordinal throws here instead of
        // falling back to a default.
        return net.lannefen.bookofdragons.entity.state.TransportMode.values()[
            (Integer) f_19804_.m_135370_(DATA_TRANSPORT_MODE)];
    }

    /**
     * Sets the transport mode in synched data.
     * Also switches the navigator and gravity.
     */
    public void setTransportMode(net.lannefen.bookofdragons.entity.state.TransportMode mode) {
        // Unlike getTransportMode, this reads the old mode through fromOrdinal rather than
        // indexing values() directly.
        net.lannefen.bookofdragons.entity.state.TransportMode oldMode =
                net.lannefen.bookofdragons.entity.state.TransportMode.fromOrdinal((Integer) f_19804_.m_135370_(DATA_TRANSPORT_MODE));

        // IDEMPOTENCY CHECK: Do not re-set state if it's already the same (Prevents navigator thrashing)
        if (oldMode == mode && f_21344_ != null) return;

        f_19804_.m_135381_(DATA_TRANSPORT_MODE, mode.ordinal());

        // Switch the navigator to match the mode
        boolean useGroundNav = mode != net.lannefen.bookofdragons.entity.state.TransportMode.AIRBORNE;
        this.switchNavigator(useGroundNav);

        // Server-side: no gravity while airborne
        if (!this.m_9236_().m_5776_()) {
            // Gravity is switched only on the server, where the physics run. The client learns the
            // mode through DATA_TRANSPORT_MODE.
            this.m_20242_(mode == net.lannefen.bookofdragons.entity.state.TransportMode.AIRBORNE);
        }

        // Clears the launch flag on every real mode change. A new launch sets it again only
        // through the AIRBORNE sync path.
        this.hasImpulse = false;  // Reset launch detection

        // Ten ticks, or half a second at 20 ticks per second, during which the ridden takeoff, the
        // fallback landing and the AI landing branches all wait before another change.
        this.stateTransitionCooldown = 10;  // 0.5s cooldown before next transition
    }

    /**
     * Gets the raw layer ordinals from synched data.
     */
    public int getLayerTransportModeOrdinal() {
        return (Integer) f_19804_.m_135370_(DATA_TRANSPORT_MODE);
    }

    public int getLayerStanceOrdinal() {
        return (Integer) f_19804_.m_135370_(DATA_STANCE);
    }

    public void setLayerStanceOrdinal(int ordinal) {
        f_19804_.m_135381_(DATA_STANCE, ordinal);
    }

    public int getLayerMotionOrdinal() {
        return (Integer) f_19804_.m_135370_(DATA_MOTION);
    }

    public void setLayerMotionOrdinal(int ordinal) {
        f_19804_.m_135381_(DATA_MOTION, ordinal);
    }

    // Air orientation from synched data.

    public int getLayerOrientationOrdinal() {
        return (Integer) f_19804_.m_135370_(DATA_AIR_ORIENTATION);
    }

    public void setLayerOrientationOrdinal(int ordinal) {
        f_19804_.m_135381_(DATA_AIR_ORIENTATION, ordinal);
    }

    // ── Convenience: Set stance/motion only while in the matching transport mode ──

    /** Sets ground stance only if currently GROUNDED. */
    public void setGroundStance(net.lannefen.bookofdragons.entity.state.GroundStance stance) {
        // Ground setters only apply while GROUNDED and air setters only while AIRBORNE. All of
        // them write the same stance and motion slots, so a call made in the wrong mode is
        // dropped.
        if (this.getTransportMode() == net.lannefen.bookofdragons.entity.state.TransportMode.GROUNDED) {
            this.setLayerStanceOrdinal(stance.ordinal());
        }
    }

    /** Sets air stance only if currently AIRBORNE. */
    public void setAirStance(net.lannefen.bookofdragons.entity.state.AirStance stance) {
        if (this.getTransportMode() == net.lannefen.bookofdragons.entity.state.TransportMode.AIRBORNE) {
            this.setLayerStanceOrdinal(stance.ordinal());
        }
    }

    /** Sets ground motion only if currently GROUNDED. */
    public void setGroundMotion(net.lannefen.bookofdragons.entity.state.GroundMotion motion) {
        if (this.getTransportMode() == net.lannefen.bookofdragons.entity.state.TransportMode.GROUNDED) {
            this.setLayerMotionOrdinal(motion.ordinal());
        }
    }

    /** Sets air motion only if currently AIRBORNE. */
    public void setAirMotion(net.lannefen.bookofdragons.entity.state.AirMotion motion) {
        if (this.getTransportMode() == net.lannefen.bookofdragons.entity.state.TransportMode.AIRBORNE) {
            this.setLayerMotionOrdinal(motion.ordinal());
        }
    }

    /** Sets disposition state in synched data. Always applies (no mode restriction). */
    public void setDisposition(net.lannefen.bookofdragons.entity.state.DispositionState disposition) {
        this.f_19804_.m_135381_(DATA_DISPOSITION, disposition.ordinal());
    }

    /** Gets disposition layer ordinal from synched data. */
    public int getLayerDispositionOrdinal() {
        return (Integer) this.f_19804_.m_135370_(DATA_DISPOSITION);
    }

    /** Sets disposition layer ordinal directly. */
    public void setLayerDispositionOrdinal(int ordinal) {
        this.f_19804_.m_135381_(DATA_DISPOSITION, ordinal);
    }

    /** Gets the attack motion ordinal from synched data. */
    public int getLayerAttackOrdinal() {
        return (Integer) this.f_19804_.m_135370_(DATA_ATTACK_MOTION);
    }

    /** Sets the attack motion ordinal directly. */
    public void setLayerAttackOrdinal(int ordinal) {
        this.f_19804_.m_135381_(DATA_ATTACK_MOTION, ordinal);
    }


    /**
     * Sets the sleep disturb ticks.
     * When > 0, dragon won't sleep.
     */
    public void setSleepDisturbTicks(int ticks) {
        f_19804_.m_135381_(DATA_SLEEP_DISTURB_TICKS, ticks);
    }

    /**
     * Gets the ability cooldown ticks (post-damage counter-measure cooldown).
     */
    public int getAbilityCooldownTicks() {
        return f_19804_.m_135370_(DATA_ABILITY_COOLDOWN_TICKS);
    }

    /**
     * Sets the ability cooldown ticks (post-damage).
     */
    public void setAbilityCooldownTicks(int ticks) {
        f_19804_.m_135381_(DATA_ABILITY_COOLDOWN_TICKS, ticks);
    }

    /**
     * Gets the shearing cooldown ticks (regrowth timer).
     */
    public int getShearingCooldownTicks() {
        return componentRegistry.get(ShearingComponent.class).getShearingCooldownTicks();
    }

    /**
     * Sets the shearing cooldown ticks (regrowth timer).
     */
    public void setShearingCooldownTicks(int ticks) {
        componentRegistry.get(ShearingComponent.class).setShearingCooldownTicks(ticks);
    }

    // ════════════════════════════════════════════════════════════════════════
    // SECONDARY ABILITY & FLIGHT STATE
    // ════════════════════════════════════════════════════════════════════════

    /**
     * Gets the dragon's secondary ability.
     */
    public net.lannefen.bookofdragons.entity.ability.DragonAbility getSecondaryAbility() {
        return componentRegistry.get(net.lannefen.bookofdragons.entity.component.CombatComponent.class).getSecondaryAbility();
    }

    /**
     * Sets the dragon's secondary ability.
     */
    public void setSecondaryAbility(net.lannefen.bookofdragons.entity.ability.DragonAbility ability) {
        componentRegistry.get(net.lannefen.bookofdragons.entity.component.CombatComponent.class).setSecondaryAbility(ability);
    }

    /**
     * Unified flying state check.
     * True while the transport mode is AIRBORNE.
     */
    public boolean isFlying() {
        return getTransportMode() == net.lannefen.bookofdragons.entity.state.TransportMode.AIRBORNE;
    }

    /**
     * Whether the dragon is rising (rider holding the ascend input).
     */
    public boolean isGoingUp() {
        return f_19804_.m_135370_(DATA_IS_GOING_UP);
    }

    public void setGoingUp(boolean goingUp) {
        f_19804_.m_135381_(DATA_IS_GOING_UP, goingUp);
    }

    /**
     * Override of isSprinting for animation system.
     * Synced to client.
     */
    @Override
    public boolean m_20142_() {
        return f_19804_.m_135370_(DATA_IS_SPRINTING);
    }

    @Override
    public void m_6858_(boolean sprinting) {
        f_19804_.m_135381_(DATA_IS_SPRINTING, sprinting);
    }

    /**
     * Check if the dragon is in launch-inhibition state.
     * During the cooldown after a launch, the ridden landing transition is skipped.
     */
    public boolean isLaunchInhibited() {
        return serverLaunchCooldown > 0;
    }

    /**
     * Sets the server-side launch cooldown.
     */
    public void setServerLaunchCooldown(int ticks) {
        this.serverLaunchCooldown = ticks;
    }

    /**
     * Rotation state for the animation controller (-2..2).
     */
    public int getRotationState() {
        // Flying rideable dragons compute it from the yaw speed;
        // otherwise the stored value is used.
        if (this instanceof DragonFlyingRideableBase fd && isFlying()) {
            // Yaw speed is mapped to five rotation states: above 10 gives 2, above 0.5 gives 1,
            // below -10 gives -2, below -0.5 gives -1, and anything else gives 0.
            float yawSpeed = fd.getYawSpeed();
            if (yawSpeed > 10.0f) return 2;
            if (yawSpeed > 0.5f) return 1;
            if (yawSpeed < -10.0f) return -2;
            if (yawSpeed < -0.5f) return -1;
            return 0;
        }
        // En tierra o baby, usamos el field sincronizado
        return (Integer) this.f_19804_.m_135370_(DATA_ROTATION_STATE);
    }

    /**
     * Setter for the stored rotation state.
     */
    public void setRotationState(int state) {
        this.f_19804_.m_135381_(DATA_ROTATION_STATE, state);
    }

    public boolean isRoaring() {
        return this.f_19804_.m_135370_(DATA_IS_ROARING);
    }

    public void setRoaring(boolean roaring) {
        this.f_19804_.m_135381_(DATA_IS_ROARING, roaring);
    }

    /**
     * Initiates the eating behavior toward food item entity.
     */
    public void startEating(net.minecraft.world.entity.item.ItemEntity foodItem) {
        componentRegistry.get(net.lannefen.bookofdragons.entity.component.FeedingComponent.class).startEating(foodItem);
    }

    /**
     * Checks if the dragon is currently eating from the ground.
     * FeedingComponent manages the eating state.
     */
    public boolean isEating() {
        return componentRegistry.get(net.lannefen.bookofdragons.entity.component.FeedingComponent.class).isEating();
    }

    /**
     * Finds the closest food item entity to the dragon.
     * FeedingComponent manages the eating behavior.
     */
    public net.minecraft.world.entity.item.ItemEntity findClosestFood() {
        return componentRegistry.get(net.lannefen.bookofdragons.entity.component.FeedingComponent.class).findClosestFood();
    }

    /**
     * Override isOrderedToSit to check Command System.
     */
    @Override
    public boolean m_21827_() {
        // Check if command is CMD_SIT
        return this.componentRegistry.get(CommandComponent.class).isOrderedToSit();
    }

    /**
     * Check if the dragon is the alpha of its pack.
     */
    public boolean isAlpha() {
        return this.f_19804_.m_135370_(DATA_IS_ALPHA);
    }

    public void setAlpha(boolean isAlpha) {
        this.f_19804_.m_135381_(DATA_IS_ALPHA, isAlpha);
    }

    /**
     * Get the dragon's roost position.
     */
    public net.minecraft.core.BlockPos getRoostPosition() {
        return componentRegistry.get(RoostComponent.class).getRoostPosition();
    }

    /**
     * Set the dragon's roost position.
     */
    public void setRoostPosition(net.minecraft.core.BlockPos pos) {
        componentRegistry.get(RoostComponent.class).setRoostPosition(pos);
    }

    /**
     * Check if the dragon has a roost assigned.
     */
    public boolean hasRoost() {
        return componentRegistry.get(RoostComponent.class).hasRoost();
    }

    /**
     * Check if the dragon is currently in cautious mode.
     */
    public boolean isCautious() {
        return this.f_19804_.m_135370_(DATA_IS_CAUTIOUS);
    }

    public void setCautious(boolean cautious) {
        this.f_19804_.m_135381_(DATA_IS_CAUTIOUS, cautious);
    }

    /**
     * Check if the dragon has a chest equipped.
     */
    public boolean hasChest() {
        return componentRegistry.get(InventoryComponent.class).hasChest();
    }

    /**
     * Set whether the dragon has a chest equipped.
     */
    public void setHasChest(boolean hasChest) {
        componentRegistry.get(InventoryComponent.class).setHasChest(hasChest);
    }

    /**
     * Check if the dragon is saddled.
     */
    public boolean m_6254_() {
        return componentRegistry.get(InventoryComponent.class).isSaddled();
    }

    public void setSaddled(boolean saddled) {
        componentRegistry.get(InventoryComponent.class).setSaddled(saddled);
    }

    /**
     * Drops the dragon's equipment in addition to the vanilla equipment drops.
     */
    @Override
    protected void m_5907_() {
        super.m_5907_();
        componentRegistry.get(InventoryComponent.class).dropEquipment();
    }

    /**
     * Gets the synced mount time.
     */
    public int getMountTime() {
        return this.f_19804_.m_135370_(DATA_MOUNT_TIME);
    }

    public void setMountTime(int time) {
        this.f_19804_.m_135381_(DATA_MOUNT_TIME, time);
    }

    /**
     * Set whether the dragon is on solid ground.
     */
    public void setIsOnSolidGround(boolean onGround) {
        componentRegistry.get(EnvironmentDetectionComponent.class).setIsOnSolidGround(onGround);
    }

    /**
     * Set whether the dragon has clear airspace above.
     */
    public void setHasClearairspace(boolean clearAirspace) {
        componentRegistry.get(EnvironmentDetectionComponent.class).setHasClearairspace(clearAirspace);
    }

    /**
     * Whether the GUI lock flag is set.
     */
    public boolean guiLocked() {
        return this.f_19804_.m_135370_(DATA_GUI_LOCKED);
    }

    /**
     * Set the GUI lock flag.
     */
    public void setGuiLocked(boolean locked) {
        this.f_19804_.m_135381_(DATA_GUI_LOCKED, locked);
    }

    // ════════════════════════════════════════════════════════════════════════
    // DEBUG NAMETAG
    // ════════════════════════════════════════════════════════════════════════

    /**
     * Override getDisplayName to append debug info on the client.
     */
    @Override
    public Component m_5446_() {
        Component name = super.m_5446_();

        // Client-side check for debug mode
        if (m_9236_().m_5776_()) {
            // The debug suffix is added only on the client; the server returns the plain name.
            return net.lannefen.bookofdragons.client.debug.DragonNametagDebug.appendToNametag(this, name);
        }

        return name;
    }

    /**
     * Gets the full information of this dragon encapsulated in a DragonInfo record to utilize in UI/Books.
     */
    public net.lannefen.bookofdragons.client.gui.book.data.DragonInfo getBookInfo() {
        // A custom name takes precedence over the species display name. Affection is reported for
        // the owner only, and is 0 without an owner.
        String displayName = this.m_7770_() != null ? this.m_7770_().getString() : this.getDragonType().getDisplayName();

        java.util.UUID ownerUUID = this.m_21805_();
        int affection = ownerUUID != null ? this.getAffection(ownerUUID) : 0;

        float hunger = this.getNeedsSystem().getFoodLevel();

        return new net.lannefen.bookofdragons.client.gui.book.data.DragonInfo(
                this.m_20148_(),
                displayName,
                this.getDragonType(),
                net.lannefen.bookofdragons.entity.data.GrowthStage.fromStageId(this.getGrowthStage()),
                this.m_21223_(),
                this.m_21233_(),
                hunger,
                affection,
                this.m_6254_(), // Saddled
                this.hasChest(),
                this.m_9236_().m_46472_().m_135782_(),
                this.m_20183_(),
                false
        );
    }

    /**
     * Check if dragon is being rendered on GUI.
     */
    public boolean isRenderedOnGUI() {
        return guiLocked();
    }

    // ────── TAMING RITUAL ──────

    /**
     * Check if the tamer is waiting for the ritual item.
     */
    public boolean isAwaitingTamingRitual() {
        return this.f_19804_.m_135370_(DATA_AWAITING_TAMING_RITUAL);
    }

    /**
     * Set awaiting taming ritual state (synced).
     */
    public void setAwaitingTamingRitual(boolean awaiting) {
        this.f_19804_.m_135381_(DATA_AWAITING_TAMING_RITUAL, awaiting);
    }

    /**
     * Get remaining ticks for taming ritual.
     */
    public int getTamingRitualTimer() {
        return this.f_19804_.m_135370_(DATA_TAMING_RITUAL_TIMER);
    }

    /**
     * Set taming ritual timer.
     */
    public void setTamingRitualTimer(int timer) {
        this.f_19804_.m_135381_(DATA_TAMING_RITUAL_TIMER, timer);
    }

    /**
     * Check if taming ritual has been completed.
     */
    public boolean isTamingRitualCompleted() {
        return this.f_19804_.m_135370_(DATA_TAMING_RITUAL_COMPLETED);
    }

    /**
     * Set taming ritual completed state.
     */
    public void setTamingRitualCompleted(boolean completed) {
        this.f_19804_.m_135381_(DATA_TAMING_RITUAL_COMPLETED, completed);
    }

    /* ════════════════════════════════════════════════════════════════════════
     * BREEDING & FOOD SYSTEM
     * ════════════════════════════════════════════════════════════════════════ */

    /**
     * Override de Animal.m_6162_(): delega en GrowthComponent.
     */
    @Override
    public boolean m_6162_() {
        return componentRegistry.get(GrowthComponent.class).isBaby();
    }

    /**
     * Determina si un item es un favorito absoluto para este dragón.
     */
    public boolean isFavoriteFood(ItemStack stack) {
        SpeciesStatProfile profile = SpeciesStatRegistry.getProfile(getDragonType().getSerializedName());
        // An empty stack is rejected before the registry key lookup.
        return !stack.m_41619_() && profile.favoriteFoods()
                .contains(ForgeRegistries.ITEMS.getKey(stack.m_41720_()));
    }

    /**
     * Determina si un item es uno especial para este dragón (Plus).
     */
    public boolean isSpecialFood(ItemStack stack) {
        SpeciesStatProfile profile = SpeciesStatRegistry.getProfile(getDragonType().getSerializedName());
        return !stack.m_41619_() && profile.specialFoods()
                .contains(ForgeRegistries.ITEMS.getKey(stack.m_41720_()));
    }

    /**
     * Determina si un item es comida general.
     */
    public boolean isGeneralFood(ItemStack stack) {
        SpeciesStatProfile profile = SpeciesStatRegistry.getProfile(getDragonType().getSerializedName());
        return !stack.m_41619_() && profile.generalFoods()
                .contains(ForgeRegistries.ITEMS.getKey(stack.m_41720_()));
    }

    /**
     * Obtiene la recompensa de afecto para el item dado.
     */
    public int getFoodAffectionReward(ItemStack stack) {
        SpeciesStatProfile profile = SpeciesStatRegistry.getProfile(getDragonType().getSerializedName());
        if (isSpecialFood(stack)) return profile.specialAffection();
        if (isFavoriteFood(stack)) return profile.favoriteAffection();
        // The reward is checked special first, then favorite, then general, so an item in several
        // lists gets the first match. General food gives 4 to 6, and unknown items give 0.
        if (isGeneralFood(stack)) return 4 + f_19796_.m_188503_(3);

        return 0;
    }

    /**
     * Determina si un dragón puede comer el item ofrecido.
     */
    @Override
    public boolean m_6898_(ItemStack stack) {
        return isFavoriteFood(stack) || isSpecialFood(stack) || isGeneralFood(stack);
    }

    /**
     * Dimensions come from the growth component.
     */
    @Override
    public EntityDimensions m_6972_(Pose pPose) {
        return componentRegistry.get(GrowthComponent.class).getDimensions(pPose);
    }

    /**
     * Returns the dragon species type.
     * Must be implemented by each dragon subclass.
     *
     * @return The DragonType enum value for this species
     */
    public abstract DragonType getDragonType();

    /**
     * Vanilla offspring creation is disabled.
     */
    @Nullable
    @Override
    public AgeableMob m_142606_(ServerLevel serverLevel, AgeableMob ageableMob) {
        // Vanilla breeding returns no child; m_27563_ passes offspring creation to
        // BreedingComponent.
        return null;
    }

    /* ════════════════════════════════════════════════════════════════════════
     * ENCAPSULATED PROPERTIES (Class, Weight, Breeding)
     * ════════════════════════════════════════════════════════════════════════ */

    public DragonClass getDragonClass() {
        return SpeciesStatRegistry.getProfile(getDragonType().getSerializedName()).dragonClass();
    }

    public net.lannefen.bookofdragons.entity.data.DragonWeightClass getWeightClass() {
        return SpeciesStatRegistry.getProfile(getDragonType().getSerializedName()).weightClass();
    }

    /**
     * Retorna el alimento necesario para reproducción.
     */
    public ItemStack getBreedingFood() {
        // If it's rideable, we can use the class-based breeding food
        if (this instanceof DragonFlyingRideableBase rideable) {
            // Only flying rideable dragons have a breeding food; others return an empty stack.
            return rideable.getDragonClass().getBreedingFood();
        }
        return ItemStack.f_41583_;
    }

    /* ════════════════════════════════════════════════════════════════════════
     * ACTIVE ABILITY ANIMATION API
     * ════════════════════════════════════════════════════════════════════════ */

    /**
     * Whether this dragon currently has an active ability animation in cooldown.
     * Derived from the synced secondary ability cooldown and the animation length.
     *
     * @return true if has an active ability animation in cooldown
     */
    public boolean hasActiveAbilityAnimation() {
        if (this.getSecondaryAbility() == null) return false;
        
        String animation = this.getSecondaryAbility().getActivationAnimation();
        int animLength = this.getSecondaryAbility().getAnimationLengthTicks();
        int cooldown = this.getSecondaryAbility().getCooldownTicks();
        int remaining = this.f_19804_.m_135370_(DATA_SECONDARY_COOLDOWN);
        
        // Reports the activation animation as playing during the first animLength ticks after
        // activation, while the remaining cooldown is still above cooldown minus animLength. For
        // example, with cooldown 200 and length 40, this is true while the remaining cooldown is
        // between 161 and 200.
        return !animation.isEmpty() && remaining > (cooldown - animLength);
    }

    /**
     * Gets the secondary ability's activation animation name.
     *
     * @return the animation name, or empty string if there is no secondary ability
     */
    public String getActiveAbilityAnimation() {
        if (this.getSecondaryAbility() == null) return "";
        return this.getSecondaryAbility().getActivationAnimation();
    }

    /* ════════════════════════════════════════════════════════════════════════
     * FOOTSTEP SOUND
     * ════════════════════════════════════════════════════════════════════════ */

    /**
     * Step sounds: none while flying; on foot depending on growth stage,
     * and throttled to every third tick while sprinting or ridden.
     *
     * @param pos the position
     * @param blockState the block state
     */
    @Override
    protected void m_7355_(BlockPos pos, BlockState blockState) {
        // No movement sound: Flying
        if (isFlying()) {
            return;
        }

        // Determinar sonido según fase de crecimiento
        int growthStage = this.getGrowthStage();

        // On foot and unridden, a stage 0 dragon gets a quiet, high-pitched step and larger stages
        // a heavier one. When sprinting or ridden, a step sounds only on ticks divisible by 3.
        if (!m_20142_() && !m_20160_()) {
            if (growthStage == STAGE_TINY_TOOTH) {
                this.m_5496_(SoundEvents.f_12624_, 0.1F, 1.5F);
            } else {
                this.m_5496_(SoundEvents.f_12237_, 0.2F, 0.5F);
            }
            return;
        }

        // Sprinting or riding: every 3 ticks
        if (this.f_19797_ % 3 == 0) {
            this.m_5496_(SoundEvents.f_12237_, 0.2F, 0.5F);
        }
    }



    /**
     * Runs the vanilla logic only while the dragon is moving horizontally.
     */
    @Override
    protected void m_20076_() {
        // The vanilla logic runs only when horizontal speed squared exceeds 0.0001, so a dragon
        // standing or moving purely vertically skips it.
        if (this.m_20184_().m_165925_() > 0.0001) {
            super.m_20076_();
        }
    }

    /* ════════════════════════════════════════════════════════════════════════
     * SOUND EVENTS - (ambient, hurt, death)
     * ════════════════════════════════════════════════════════════════════════ */

    /**
     * Fixed ambient sound interval of 200 ticks (10 seconds).
     */
    @Override
    public int m_8100_() {
        return 200;
    }

    /**
     * Play ambient idle sounds using DragonSoundHelper.
     */
    @Override
    public void m_8032_() {
        net.lannefen.bookofdragons.sound.DragonSoundHelper.playIdleSound(this);
    }

    /**
     * Play hurt sound using DragonSoundHelper.
     *
     * @param damageSource the damage source
     */
    @Override
    protected void m_6677_(DamageSource damageSource) {
        net.lannefen.bookofdragons.sound.DragonSoundHelper.playSound(this,
            net.lannefen.bookofdragons.sound.SoundEventKey.HURT);
    }

    /**
     * Ambient sound from DragonSoundHelper.
     *
     * @return ambient sound event
     */
    @Override
    protected SoundEvent m_7515_() {
        return net.lannefen.bookofdragons.sound.DragonSoundHelper.getAmbientSound(this);
    }

    /**
     * Hurt sound from DragonSoundHelper.
     *
     * @param damageSource the damage source
     * @return hurt sound event
     */
    @Override
    protected SoundEvent m_7975_(DamageSource damageSource) {
        return net.lannefen.bookofdragons.sound.DragonSoundHelper.getHurtSound(this);
    }

    /**
     * Death sound is played by DragonSoundHelper in m_6667_.
     *
     * @return null to prevent vanilla from playing a death sound
     */
    @Override
    protected SoundEvent m_5592_() {
        // Returning null stops vanilla from playing a second death sound; m_6667_ already plays
        // one.
        return null;
    }

    /* ════════════════════════════════════════════════════════════════════════
     * GETTERS/SETTERS FOR AERIAL ATTACK SYSTEM
     * ════════════════════════════════════════════════════════════════════════ */

    /**
     * Get whether an aerial attack should be performed.
     */
    public boolean shouldDoAerialAttack() {
        return componentRegistry.get(CombatComponent.class).shouldDoAerialAttack();
    }

    /**
     * Set whether an aerial attack should be performed.
     */
    public void setShouldDoAerialAttack(boolean shouldDoAerialAttack) {
        componentRegistry.get(CombatComponent.class).setShouldDoAerialAttack(shouldDoAerialAttack);
    }

    /**
     * Set whether the dragon is currently performing an aerial attack.
     */
    public void setDoingAerialAttack(boolean isDoingAerialAttack) {
        componentRegistry.get(CombatComponent.class).setDoingAerialAttack(isDoingAerialAttack);
    }

    /* ════════════════════════════════════════════════════════════════════════
     * HEAD TRACKING SYSTEM
     * ════════════════════════════════════════════════════════════════════════ */

    /**
     * Get the head tracking system for look-at behavior.
     */
    public DragonHeadTrackingSystem getHeadTrackingSystem() {
        return headTrackingSystem;
    }

    // ────────── Passengers ──────────

    @Override
    protected void m_20348_(Entity passenger) {
        super.m_20348_(passenger);
        // A player boarding stops every running goal, the navigation and the target, and
        // recalculates stats for the ridden state.
        if (passenger instanceof Player) {
            this.clearAIGoals();
            this.m_21573_().m_26573_();
            this.m_6710_(null);
            this.recalculateStats();
        }
    }

    @Override
    protected void m_20351_(Entity passenger) {
        super.m_20351_(passenger);
        if (passenger instanceof Player) {
            // When a player dismounts, sprint is cleared, which returns travel speed to the 20%
            // walking factor, and stats are recalculated.
            this.m_6858_(false);
            this.recalculateStats();
        }
    }

    /**
     * Stops all running goals, navigation and target, and holds the current position.
     */
    private void clearAIGoals() {
        this.f_21345_.m_25386_().forEach(goal -> goal.m_8041_());
        this.f_21346_.m_25386_().forEach(goal -> goal.m_8041_());
        this.m_21573_().m_26573_();
        this.m_6710_(null);
        // Sets the move target to the current position at speed 0 so the dragon stays in place
        // instead of finishing an old move.
        this.m_21566_().m_6849_(this.m_20185_(), this.m_20186_(), this.m_20189_(), 0.0);
    }

    // ────────── Spawn Animation ──────────

    public void startSpawnAnimation() {
        componentRegistry.get(GrowthComponent.class).startSpawnAnimation();
    }

    public int getSpawnScaleTicks() {
        return componentRegistry.get(GrowthComponent.class).getSpawnScaleTicks();
    }

    public void setSpawnScaleTicks(int ticks) {
        componentRegistry.get(GrowthComponent.class).setSpawnScaleTicks(ticks);
    }

    /**
     * Get the dragon's state context.
     */
    public DragonStateContext getStateContext() {
        return stateContext;
    }

    // ────────── Dive Break ──────────

    /**
     * Set dive breaking state.
     */
    public void setIsDiveBreaking(boolean diveBreaking) {
        this.f_19804_.m_135381_(DATA_IS_DIVE_BREAKING, diveBreaking);
    }

    public boolean isDiveBreaking() {
        return this.f_19804_.m_135370_(DATA_IS_DIVE_BREAKING);
    }

    /* ════════════════════════════════════════════════════════════════════════
     * RIDING SYSTEM
     * ════════════════════════════════════════════════════════════════════════ */

    /**
     * Handle interaction for riding.
     */
    public InteractionResult rideInteract(Player player) {
        if (this.m_21824_()) {
            // Owner may always ride; others only if the seat is unlocked
            if (this.m_21830_(player) || !this.isSeatLocked()) {
                doPlayerRide(player);
            }
        }
        return InteractionResult.m_19078_(m_9236_().m_5776_());
    }

    public void doPlayerRide(Player player) {
        // Rides only start on the server. The mount check is made against the nearest player, not
        // against the player passed in.
        if (!this.canBeMounted() || this.m_9236_().f_46443_) return;

        // Reset sit command and wake up
        if (this.getCommand() == 1) this.setCommand(0);
        if (this.getStateContext().getGroundStance() == net.lannefen.bookofdragons.entity.state.GroundStance.SLEEPING) {
            this.setGroundStance(net.lannefen.bookofdragons.entity.state.GroundStance.IDLE);
        }

        // A player whose abilities flag (f_35937_) is set can mount without a saddle. The rider is
        // turned to face the dragon's yaw and pitch before boarding.
        if (m_6254_() || player.m_150110_().f_35937_) {
            player.m_146922_(this.m_146908_());
            player.m_146926_(this.m_146909_());
            player.m_20329_(this);
        } else {
            player.m_5661_(Component.m_237115_("message.dragon.needs_saddle"), true);
        }
    }

    @Nullable
    public LivingEntity m_6688_() {
        // The controlling rider is the first passenger, and only when it is a LivingEntity;
        // otherwise this returns null.
        Entity passenger = this.m_146895_();
        return passenger instanceof LivingEntity ? (LivingEntity) passenger : null;
    }

    public boolean canBeControlledBy() {
        Entity passenger = this.m_6688_();
        if (passenger instanceof Player player) {
            return this.m_21830_(player); // owner check
        }
        return false;
    }

    /**
     * Determina si una entidad puede sentarse en el dragón.
     */
    protected boolean m_7310_(Entity passenger) {
        // Baby dragons take no passengers. Otherwise only players may board, up to
        // getMaxPassengerCapacity, which is 2 unless a subclass overrides it.
        if (this.m_6162_()) return false; // Solo dragons adultos
        
        int maxPassengers = getMaxPassengerCapacity();
        if (this.m_20197_().size() >= maxPassengers) return false;
        
        return passenger instanceof Player;
    }

    protected int getMaxPassengerCapacity() {
        return 2; // Default rideable capacity
    }

    protected double riderXOffset() { return 0.0; }
    /**
     * The rider sits at three quarters of the dragon's current height, so the seat rises as the
     * dragon grows.
     */
    protected double riderYOffset() { return this.m_20206_() * 0.75; }
    protected double riderZOffset() { return 0.0; }

    // ====================================================================
    //  VANILLA RIDING INTERFACE
    // ====================================================================

    @Override
    public boolean m_6741_() {
        // Saddleable only if tamed and not a baby
        return this.m_21824_() && !this.m_6162_();
    }

    @Override
    public void m_5853_(@Nullable net.minecraft.sounds.SoundSource source) {
        // Saddling records the flag even when no sound source is given; the equip sound plays only
        // when a source is given.
        this.setSaddled(true);
        if (source != null) {
            m_9236_().m_6269_(null, this, net.minecraft.sounds.SoundEvents.f_12034_, source, 0.5F, 1.0F);
        }
    }

    public boolean isSeatLocked() {
        return this.f_19804_.m_135370_(DATA_SEAT_LOCKED);
    }

    public void setSeatLocked(boolean locked) {
        this.f_19804_.m_135381_(DATA_SEAT_LOCKED, locked);
    }

    @Override
    public void m_7888_(int jumpPower) {
        // A negative jump power is ignored. Any other value plays a sound and is forwarded to
        // m_7199_.
        if (jumpPower < 0) {
            jumpPower = 0;
        } else {
            this.m_5496_(net.minecraft.sounds.SoundEvents.f_11979_, 0.4F, 1.0F);
            this.m_7199_(jumpPower);
        }
    }

    /**
     * Whether the rider can launch the dragon this tick:
     * tamed + saddled + ridden by a player + (onGround OR inWater).
     */
    @Override
    public boolean m_7132_() {
        // A ridden jump may start only for a tamed, saddled dragon with a player at the controls,
        // while touching ground or water.
        return this.m_21824_()
                && this.m_6254_()
                && this.m_6688_() instanceof Player
                && (this.m_20096_() || this.m_20069_());
    }

    @Override
    public void m_7199_(int jumpPower) {
        if (jumpPower < 0) {
            jumpPower = 0;
        }

        // Jump power is scaled by 100, so a full charge of 100 becomes 1.0. Only
        // DragonFlyingRideableBase acts on it.
        float power = (float) jumpPower / 100.0F;

        // Only flying dragons handle the launch
        if (this instanceof DragonFlyingRideableBase flyingDragon) {
            flyingDragon.executeTakeoff(power);
        }
    }

    @Override
    public void m_8012_() {
    }

    @Override
    public int m_245614_() {
        return 0;
    }
}
