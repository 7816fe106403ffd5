/*
 * Models a dragon egg as a pushable, fire-immune entity that waits, incubates and then hatches
 * into a baby dragon of its stored type. On the server each tick first builds activation progress
 * while the type's hatch conditions hold, then counts the synched hatch timer down to zero, spawns
 * the dragon with an inherited variant, lineage and genotype, and removes itself after a short
 * delay. On the client the same tick only drives the dispatcher's animation, reading the synched
 * values. Sneak-interacting packs the full saved state into an egg item, which loadFromItemStack
 * reads back; a plain interaction reports progress to the player.
 */
package net.lannefen.bookofdragons.entity.custom.egg;

import com.mojang.logging.LogUtils;

import java.util.Optional;
import java.util.UUID;

import net.lannefen.bookofdragons.entity.ModEntities;
import net.lannefen.bookofdragons.entity.base.dragon.DragonBase;
import net.lannefen.bookofdragons.entity.data.DragonType;
import net.lannefen.bookofdragons.entity.data.DragonVariantConfig;
import net.lannefen.bookofdragons.entity.data.EggHatchCondition;
import net.lannefen.bookofdragons.genetics.GeneticsCrossover;
import net.lannefen.bookofdragons.genetics.GeneticsNBT;
import net.lannefen.bookofdragons.genetics.GeneticsSpawner;
import net.lannefen.bookofdragons.genetics.Genotype;
import net.lannefen.bookofdragons.genetics.config.SpeciesGeneticsConfig;
import net.lannefen.bookofdragons.genetics.config.SpeciesGeneticsConfigRegistry;
import net.lannefen.bookofdragons.item.ModItems;
import net.minecraft.ChatFormatting;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import org.slf4j.Logger;

/**
 * Type, hatch timer, activation progress and activated flag live in synched data so clients can
 * animate and size the egg, while parent data and the two timing limits are plain fields that only
 * the server's saved data carries.
 */
public class DragonEggEntity extends Entity {
    private static final Logger LOGGER = LogUtils.getLogger();
    
    // ========== SYNCHED DATA ==========
    
    private static final EntityDataAccessor<String> DRAGON_TYPE = 
        SynchedEntityData.m_135353_(DragonEggEntity.class, EntityDataSerializers.f_135030_);
    
    /**
     * Counts down while activated; reaching 0 triggers hatch and is then set to -1, after which
     * negative values count a removal delay (from -1 down to -60, then the entity is removed).
     */
    private static final EntityDataAccessor<Integer> CURRENT_HATCH_TIME = 
        SynchedEntityData.m_135353_(DragonEggEntity.class, EntityDataSerializers.f_135028_);
    
    /**
     * Number of server ticks during which the hatch conditions held; it grows toward
     * requiredActivationTime and is never reset when the conditions later fail.
     */
    private static final EntityDataAccessor<Integer> REQUIREMENT_PROGRESS =
        SynchedEntityData.m_135353_(DragonEggEntity.class, EntityDataSerializers.f_135028_);
    
    private static final EntityDataAccessor<Boolean> IS_ACTIVATED = 
        SynchedEntityData.m_135353_(DragonEggEntity.class, EntityDataSerializers.f_135035_);
    
    // ========== PARENT DATA ==========
    
    private int parent1Variant = 0;
    /**
     * Parent variants default to 0, so an egg with no parent data inherits variant 0 on the 90%
     * path of hatch.
     */
    private int parent2Variant = 0;
    /**
     * A null parent genotype makes hatch generate a wild genotype instead of crossing; both must
     * be non-null for a crossover.
     */
    private Genotype parent1Genotype = null;
    private Genotype parent2Genotype = null;
    private boolean isFromTamedParents = false;
    /**
     * Only read during hatch when isFromTamedParents is also true; the lineage is copied only if
     * both hold.
     */
    private Optional<UUID> ownerUUID = Optional.empty();
    
    // ========== TIMING ==========
    
    private int totalHatchTime;
    /**
     * Ticks of met conditions needed before activation; setDragonType resets it to 1200, so a
     * custom value must be set after the type.
     */
    private int requiredActivationTime = 1200;
    
    // ========== DISPATCHER ==========
    
    public final DragonEggDispatcher dispatcher;
    
    // ========== CONSTRUCTORS ==========
    
    public DragonEggEntity(EntityType<? extends DragonEggEntity> entityType, Level level) {
        super(entityType, level);
        
        this.totalHatchTime = 2400;
        // setDragonType also resets the hatch timer, progress and activation flag, so every new
        // egg starts unactivated with a full 2400-tick timer.
        this.setDragonType(DragonType.NIGHTFURY);
        
        this.f_19794_ = false;
        this.m_20242_(false);
        
        // The dispatcher receives this entity and is only called from the client branch of the
        // tick.
        this.dispatcher = new DragonEggDispatcher(this);
        this.f_19850_ = true;
    }
    
    /**
     * Position is applied before the type so that the final setDragonType call resets timing for
     * the requested type rather than for the default from the other constructor.
     */
    public DragonEggEntity(Level level, Vec3 position, DragonType dragonType) {
        this(ModEntities.DRAGON_EGG_ENTITY.get(), level);
        this.m_146884_(position);
        this.setDragonType(dragonType);
    }
    
    // ========== ENTITY DATA ==========
    
    @Override
    protected void m_8097_() {
        // These defaults match the values setDragonType assigns, so the constructor's later call
        // writes the same values into an already registered key.
        this.f_19804_.m_135372_(DRAGON_TYPE, DragonType.NIGHTFURY.getSerializedName());
        this.f_19804_.m_135372_(CURRENT_HATCH_TIME, 2400);
        this.f_19804_.m_135372_(REQUIREMENT_PROGRESS, 0);
        this.f_19804_.m_135372_(IS_ACTIVATED, false);
    }
    
    // ========== PUSHABLE ==========
    
    @Override
    public boolean m_6094_() {
        return true;
    }
    
    // ========== COLLISION ==========
    
    @Override
    public boolean m_5829_() {
        return true;
    }
    
    @Override
    public boolean m_6087_() {
        return true;
    }
    
    @Override
    public void m_7350_(net.minecraft.network.syncher.EntityDataAccessor<?> key) {
        super.m_7350_(key);
        // The dimensions below depend on the type's collision scale, so a type change, including
        // one arriving on a client through synched data, is followed by m_6210_.
        if (DRAGON_TYPE.equals(key)) {
            this.m_6210_();
        }
    }
    
    // ========== COLLISION BOX ==========
    
    @Override
    public EntityDimensions m_6972_(Pose pose) {
        DragonType type = this.getDragonType();
        float scale = type.getCollisionScale();
        // Width and height scale together; for example a collision scale of 1.5 gives 0.8 × 1.5 =
        // 1.2 wide and 1.0 × 1.5 = 1.5 tall.
        return EntityDimensions.m_20395_(0.8F * scale, 1.0F * scale);
    }
    
    // ========== TICK ==========
    
    @Override
    public void m_8119_() {
        super.m_8119_();
        
        // Adds 0.04 of downward speed each tick unless m_20068_ is true, then moves by the
        // resulting velocity.
        if (!this.m_20068_()) {
            this.m_20256_(this.m_20184_().m_82520_(0.0, -0.04, 0.0));
        }
        
        this.m_6478_(net.minecraft.world.entity.MoverType.SELF, this.m_20184_());
        
        if (this.m_20096_()) {
            // While on the ground the factors keep half of the horizontal speed and drop the
            // vertical part, so a pushed egg slides to a stop.
            this.m_20256_(this.m_20184_().m_82542_(0.5, 0.0, 0.5));
        }
        
        // Hatching state changes only in the server branch; clients see them through the synched
        // accessors and only run the animation branch.
        if (this.m_9236_().m_5776_()) {
            this.dispatcher.dispatchAnimation();
        } else {
            tickHatching();
        }
    }
    
    // ========== LÓGICA DE ECLOSIONAMIENTO ==========
    
    private void tickHatching() {
        int currentTime = this.getCurrentHatchTime();
        
        // Negative time means the dragon has already hatched; the egg lingers for 60 ticks (from
        // -1 to -60) and is then removed without hatching again.
        if (currentTime < 0) {
            if (currentTime <= -60) {
                this.m_146870_();
            } else {
                this.setCurrentHatchTime(currentTime - 1);
            }
            return;
        }
        
        boolean isActivated = this.getIsActivated();
        
        // While unactivated the hatch timer is frozen, since this branch always returns before the
        // countdown below.
        if (!isActivated) {
            DragonType dragonType = this.getDragonType();
            
            // Types without hatch conditions switch to activated on their first server tick and
            // start counting down on the next.
            if (!dragonType.requiresHatchConditions()) {
                this.setIsActivated(true);
                return;
            }
            
            boolean conditionsMet = checkHatchingConditions();
            
            // Progress increments only on ticks where all conditions hold; with the default limit
            // of 1200 the flag is set on the 1201st such tick, because progress must first reach
            // 1200.
            if (conditionsMet) {
                int currentProgress = this.getRequirementProgress();
                if (currentProgress < this.requiredActivationTime) {
                    this.setRequirementProgress(currentProgress + 1);
                } else {
                    this.setIsActivated(true);
                }
            }
            return;
        }
        
        // With the default 2400-tick timer, hatch runs on the tick that reads 0 and the timer
        // becomes -1 whether or not a dragon was actually spawned.
        if (currentTime > 0) {
            this.setCurrentHatchTime(currentTime - 1);
        } else if (currentTime == 0) {
            hatch();
            this.setCurrentHatchTime(-1);
        }
    }
    
    /**
     * Spawns the baby from the type's entity type, so a null result leaves the egg to expire with
     * no dragon; inheritance, lineage and genetics are applied only when the baby is a DragonBase.
     */
    private void hatch() {
        if (!(this.m_9236_() instanceof ServerLevel serverLevel)) return;
        
        DragonType dragonType = this.getDragonType();
        
        Mob babyDragon = (Mob) dragonType.getEntityType().m_20615_(serverLevel);
        
        if (babyDragon == null) {
            return;
        }
        
        if (babyDragon instanceof DragonBase dragonBase) {
            int inheritedVariant;
            // A 10% roll picks a weighted random variant for the baby's type; otherwise a coin
            // flip picks one parent's variant.
            if (this.f_19796_.m_188501_() < 0.1f) {
                String dragonTypeName = dragonBase.getDragonType().getSerializedName();
                inheritedVariant = DragonVariantConfig.selectWeightedVariant(dragonTypeName, this.f_19796_);
            } else {
                inheritedVariant = this.f_19796_.m_188499_() ? this.parent1Variant : this.parent2Variant;
            }
            dragonBase.setVariant(inheritedVariant);
            
            if (this.isFromTamedParents && this.ownerUUID.isPresent()) {
                dragonBase.setFromTamedParents(true);
                dragonBase.setTamedLineageOwner(this.ownerUUID.get());
            }
            
            dragonBase.m_146762_(-24000);
            
            String dragonTypeName = dragonBase.getDragonType().getSerializedName();
            // The genetics config is looked up by the baby's own type name, which comes from the
            // spawned entity rather than from the egg's synched type.
            SpeciesGeneticsConfig config = SpeciesGeneticsConfigRegistry.getConfig(dragonTypeName);
            
            // Both parents present yields a crossover of their genotypes with palette draws;
            // otherwise a fresh wild genotype is generated from the species config.
            if (this.parent1Genotype != null && this.parent2Genotype != null) {
                GeneticsCrossover crossover = new GeneticsCrossover(this.f_19796_);
                GeneticsCrossover.CrossoverResult result = crossover.cross(
                    this.parent1Genotype, this.parent2Genotype, config
                );
                dragonBase.setGenotypeAndDraws(result.getGenotype(), result.getPaletteDraws());
            } else {
                GeneticsSpawner spawner = new GeneticsSpawner(this.f_19796_);
                GeneticsSpawner.SpawnResult wildResult = spawner.generateWildGenotype(config, dragonTypeName);
                dragonBase.setGenotypeAndDraws(wildResult.genotype, wildResult.paletteDraws);
            }
            
            dragonBase.startSpawnAnimation();
        }
        
        // The baby appears at the egg's exact position facing a random yaw between 0 and 360
        // degrees.
        babyDragon.m_7678_(this.m_20185_(), this.m_20186_(), this.m_20189_(), this.f_19796_.m_188501_() * 360.0F, 0.0F);
        
        serverLevel.m_7967_(babyDragon);
        
        // A Gronckle egg hatches with a power-3 explosion using TNT block interaction, centred
        // half a block above the egg; every other type only plays a sound.
        if (dragonType == DragonType.GRONCKLE) {
            this.m_9236_().m_255391_(this, this.m_20185_(), this.m_20186_() + 0.5, this.m_20189_(), 3.0f, true, 
                                   net.minecraft.world.level.Level.ExplosionInteraction.TNT);
        } else {
            this.m_9236_().m_5594_(null, this.m_20183_(), SoundEvents.f_12535_, 
                                  SoundSource.NEUTRAL, 1.0F, 1.0F);
        }
    }
    
    // ========== INTERACCIÓN ==========
    
    @Override
    public InteractionResult m_6096_(Player player, InteractionHand hand) {
        // The client reports success without acting, leaving pickup and messages to the server.
        if (this.m_9236_().m_5776_()) {
            return InteractionResult.SUCCESS;
        }
        
        // Sneaking picks the egg up; any other interaction only shows status.
        if (player.m_6047_()) {
            return handlePickup(player);
        }
        
        return handleInfoDisplay(player);
    }
    
    private InteractionResult handlePickup(Player player) {
        // The item carries the egg's complete saved state, so activation progress, remaining time
        // and parent data survive pickup.
        ItemStack eggItem = this.createItemStack();
        
        // If the inventory cannot take the item it is dropped instead, so the egg is never lost
        // before the entity is removed below.
        if (!player.m_150109_().m_36054_(eggItem)) {
            player.m_36176_(eggItem, false);
        }
        
        this.m_9236_().m_5594_(null, this.m_20183_(), SoundEvents.f_12019_,
                              SoundSource.NEUTRAL, 0.8F, 1.2F);
        
        this.m_146870_();
        
        player.m_5661_(Component.m_237110_("entity.bookofdragons.dragon_egg.picked_up", 
                                          this.getDragonType().getDisplayName()), true);
        return InteractionResult.SUCCESS;
    }
    
    /**
     * Shows activation percentage while a conditional egg is unactivated, otherwise hatch
     * percentage; for example progress 600 of 1200 prints 50.0%, and a timer at 600 of 2400 prints
     * (1 - 600/2400) × 100 = 75.0%.
     */
    private InteractionResult handleInfoDisplay(Player player) {
        DragonType type = this.getDragonType();
        boolean isActivated = this.getIsActivated();
        
        if (!isActivated && type.requiresHatchConditions()) {
            int currentProgress = this.getRequirementProgress();
            float reqProgress = (float) currentProgress / this.requiredActivationTime * 100.0f;
            
            player.m_5661_(Component.m_237113_(type.getDisplayName() + " Egg - Activation: " + 
                                               String.format("%.1f", reqProgress) + "%")
                                              .m_130940_(ChatFormatting.YELLOW), true);
            
            // Runs the same live condition check as the tick, so the message reflects the current
            // position and world even if progress is not advancing.
            boolean conditionsMet = areConditionsMet();
            
            if (conditionsMet) {
                player.m_5661_(Component.m_237115_("entity.bookofdragons.dragon_egg.conditions_met")
                                              .m_130940_(ChatFormatting.GREEN), false);
            } else {
                String conditionDesc = type.getConditionsDescription();
                player.m_5661_(Component.m_237110_("entity.bookofdragons.dragon_egg.conditions_not_met", 
                                                   conditionDesc).m_130940_(ChatFormatting.RED), false);
            }
        } else {
            int currentTime = this.getCurrentHatchTime();
            int totalTime = this.getTotalHatchTime();
            float progress = (1.0f - (float) currentTime / totalTime) * 100.0f;
            
            player.m_5661_(Component.m_237110_("entity.bookofdragons.dragon_egg.info",
                type.getDisplayName(),
                String.format("%.1f", progress)), true);
            
            // Types without conditions are activated automatically, so the extra incubating line
            // only appears for conditional types.
            if (type.requiresHatchConditions()) {
                player.m_5661_(Component.m_237113_("\u2713 Activated - Incubating")
                                          .m_130940_(ChatFormatting.AQUA), false);
            }
        }
        
        return InteractionResult.SUCCESS;
    }
    
    // ========== DAÑO ==========
    
    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        // Ignora el daño de las fuentes con esta etiqueta
        if (source.m_269533_(DamageTypeTags.f_268745_)) {
            return false;
        }
        
        return super.m_6469_(source, amount);
    }
	
    /**
     * El huevo es inmune al fuego
     */
    @Override
    public boolean m_5825_() {
        return true;
    }
    
    // ========== NBT ==========
    
    @Override
    protected void m_7380_(CompoundTag tag) {

        // Loading reads this version and keeps stored parent genetics only when it is at least 1.
        tag.m_128405_("EggDataVersion", 1);
        
        tag.m_128359_("DragonType", this.getDragonType().getSerializedName());
        tag.m_128405_("Parent1Variant", this.parent1Variant);
        tag.m_128405_("Parent2Variant", this.parent2Variant);
        
        // Parent genotypes are written only when present, both tagged with the egg's current type
        // as species id.
        if (this.parent1Genotype != null) {
            String speciesId = this.getDragonType().getSerializedName();
            tag.m_128365_("Parent1Genetics", GeneticsNBT.save(this.parent1Genotype, speciesId));
        }
        if (this.parent2Genotype != null) {
            String speciesId = this.getDragonType().getSerializedName();
            tag.m_128365_("Parent2Genetics", GeneticsNBT.save(this.parent2Genotype, speciesId));
        }
        
        tag.m_128379_("IsFromTamedParents", this.isFromTamedParents);
        // The owner is written only when present; loading leaves the field untouched if the key is
        // absent.
        this.ownerUUID.ifPresent(uuid -> tag.m_128362_("OwnerUUID", uuid));
        
        tag.m_128405_("TotalHatchTime", this.totalHatchTime);
        tag.m_128405_("CurrentHatchTime", this.getCurrentHatchTime());
        
        tag.m_128405_("RequiredActivationTime", this.requiredActivationTime);
        tag.m_128405_("RequirementProgress", this.getRequirementProgress());
        tag.m_128379_("IsActivated", this.getIsActivated());
    }

    @Override
    protected void m_7378_(CompoundTag tag) {

        // Order matters here: the type is set first because setDragonType resets all timing, and
        // the saved timing values read further down then overwrite that reset.
        int dataVersion = tag.m_128451_("EggDataVersion");
        
        if (tag.m_128441_("DragonType")) {
            this.setDragonType(DragonType.fromString(tag.m_128461_("DragonType")));
        }
        this.parent1Variant = tag.m_128451_("Parent1Variant");
        this.parent2Variant = tag.m_128451_("Parent2Variant");

        if (dataVersion >= 1) {
            // The species config for decoding genotypes comes from the type just loaded, so the
            // type must be read before the genetics.
            String speciesId = this.getDragonType().getSerializedName();
            SpeciesGeneticsConfig config = SpeciesGeneticsConfigRegistry.getConfig(speciesId);
            

            if (tag.m_128441_("Parent1Genetics")) {
                try {
                    this.parent1Genotype = GeneticsNBT.load(tag.m_128469_("Parent1Genetics"), config);
                } catch (Exception e) {
                    LOGGER.warn("[GENETICS] Failed to load parent1 genotype: {}", e.getMessage());
                }
            }
            if (tag.m_128441_("Parent2Genetics")) {
                try {
                    this.parent2Genotype = GeneticsNBT.load(tag.m_128469_("Parent2Genetics"), config);
                } catch (Exception e) {
                    LOGGER.warn("[GENETICS] Failed to load parent2 genotype: {}", e.getMessage());
                }
            }
        } else {

            // Older data without the version stamp explicitly clears both genotypes, forcing the
            // wild path in hatch.
            this.parent1Genotype = null;
            this.parent2Genotype = null;
        }
        
        this.isFromTamedParents = tag.m_128471_("IsFromTamedParents");
        if (tag.m_128403_("OwnerUUID")) {
            this.ownerUUID = Optional.of(tag.m_128342_("OwnerUUID"));
        }
        
        // Missing limits fall back to 2400 hatch ticks and 1200 activation ticks, matching the
        // values setDragonType assigns.
        this.totalHatchTime = tag.m_128441_("TotalHatchTime") ? 
            tag.m_128451_("TotalHatchTime") : 2400;
            
        this.setCurrentHatchTime(tag.m_128451_("CurrentHatchTime"));
        
        this.requiredActivationTime = tag.m_128441_("RequiredActivationTime") ?
            tag.m_128451_("RequiredActivationTime") : 1200;
        
        this.setRequirementProgress(tag.m_128451_("RequirementProgress"));
        this.setIsActivated(tag.m_128471_("IsActivated"));
    }
    
    // ========== ITEM STACK ==========
    
    public ItemStack createItemStack() {
        // The item is chosen from the type, and the saved state is stored under "EntityTag", the
        // same key loadFromItemStack reads.
        ItemStack stack = new ItemStack(ModItems.getEggItemForType(this.getDragonType()));
        
        CompoundTag entityTag = new CompoundTag();
        this.m_7380_(entityTag);
        
        CompoundTag itemTag = new CompoundTag();
        itemTag.m_128365_("EntityTag", entityTag);
        
        stack.m_41751_(itemTag);
        return stack;
    }
    
    /**
     * An item without that tag leaves the entity's current state as it is.
     */
    public void loadFromItemStack(ItemStack stack) {
        CompoundTag itemTag = stack.m_41783_();
        if (itemTag != null && itemTag.m_128441_("EntityTag")) {
            CompoundTag entityTag = itemTag.m_128469_("EntityTag");
            this.m_7378_(entityTag);
        }
    }
    
    // ========== CONDICIONES ==========
    
    private boolean checkHatchingConditions() {
        DragonType dragonType = this.getDragonType();
        
        if (!dragonType.requiresHatchConditions()) {
            return true;
        }
        
        // Conditions and parameters are paired by index, so each type's parameter array must be at
        // least as long as its condition array.
        EggHatchCondition[] conditions = dragonType.getHatchConditions();
        int[] parameters = dragonType.getConditionParameters();
        
        // All conditions must hold; the first failing one ends the check with false.
        for (int i = 0; i < conditions.length; i++) {
            if (!conditions[i].isMet(this.m_9236_(), this.m_20183_(), parameters[i])) {
                return false;
            }
        }
        
        return true;
    }
    
    /**
     * Public entry point to the same check the tick uses, exposed for the status message and other
     * callers.
     */
    public boolean areConditionsMet() {
        return checkHatchingConditions();
    }
    
    // ========== GETTERS/SETTERS ==========
    
    public DragonType getDragonType() {
        // The type is stored as its serialized name and converted back on every call, so clients
        // resolve it from the synched string.
        return DragonType.fromString(this.f_19804_.m_135370_(DRAGON_TYPE));
    }
    
    /**
     * Calling this at any time restarts incubation: both limits, the timer, progress and
     * activation are all reset for the new type.
     */
    public void setDragonType(DragonType dragonType) {
        this.f_19804_.m_135381_(DRAGON_TYPE, dragonType.getSerializedName());
        this.requiredActivationTime = 1200;
        this.totalHatchTime = 2400;
        this.setCurrentHatchTime(this.totalHatchTime);
        this.setRequirementProgress(0);
        this.setIsActivated(false);
    }
    
    public int getParent1Variant() { return parent1Variant; }
    public void setParent1Variant(int parent1Variant) { this.parent1Variant = parent1Variant; }
    
    public int getParent2Variant() { return parent2Variant; }
    public void setParent2Variant(int parent2Variant) { this.parent2Variant = parent2Variant; }
    
    public Genotype getParent1Genotype() { return parent1Genotype; }
    public void setParent1Genotype(Genotype genotype) { this.parent1Genotype = genotype; }
    
    public Genotype getParent2Genotype() { return parent2Genotype; }
    public void setParent2Genotype(Genotype genotype) { this.parent2Genotype = genotype; }
    
    public boolean isFromTamedParents() { return isFromTamedParents; }
    public void setFromTamedParents(boolean fromTamedParents) { this.isFromTamedParents = fromTamedParents; }
    
    public Optional<UUID> getOwnerUUID() { return ownerUUID; }
    /**
     * Optional.of rejects null, so this setter requires a real owner id.
     */
    public void setOwnerUUID(UUID ownerUUID) { this.ownerUUID = Optional.of(ownerUUID); }
    
    public int getTotalHatchTime() { return totalHatchTime; }
    /**
     * Changing the total does not touch the running timer; it only changes the hatch percentage
     * shown and what gets saved.
     */
    public void setTotalHatchTime(int totalHatchTime) { this.totalHatchTime = totalHatchTime; }
    
    public int getCurrentHatchTime() {
        return this.f_19804_.m_135370_(CURRENT_HATCH_TIME);
    }
    
    /**
     * Values are pushed through synched data, so client animation and the status display see each
     * change.
     */
    public void setCurrentHatchTime(int currentHatchTime) {
        this.f_19804_.m_135381_(CURRENT_HATCH_TIME, currentHatchTime);
    }
    
    public int getRequirementProgress() {
        return this.f_19804_.m_135370_(REQUIREMENT_PROGRESS);
    }
    
    public void setRequirementProgress(int progress) {
        this.f_19804_.m_135381_(REQUIREMENT_PROGRESS, progress);
    }
    
    public boolean getIsActivated() {
        return this.f_19804_.m_135370_(IS_ACTIVATED);
    }
    
    public void setIsActivated(boolean activated) {
        this.f_19804_.m_135381_(IS_ACTIVATED, activated);
    }
    
    /**
     * Exposes the activation limit, for example to turn requirement progress into a fraction.
     */
    public int getRequiredActivationTime() {
        return requiredActivationTime;
    }
}
