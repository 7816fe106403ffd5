package net.lannefen.bookofdragons.entity.util;

import net.lannefen.bookofdragons.entity.base.dragon.DragonBase;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.Difficulty;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.phys.Vec3;

/**
 * Hunger system for dragons inspired by Minecraft's HungerManager.
 * Features saturation buffer, exhaustion mechanics, and context-aware regeneration.
 */
public class DragonNeedsSystem {
    // Limits
    public static final int MAX_HUNGER = 100;
    public static final float MAX_SATURATION = 100.0F;

    // Thresholds for different behaviors
    public static final int HEALTH_REGEN_THRESHOLD = 90;
    public static final int SPRINT_BLOCK_THRESHOLD = 30;
    public static final int HIBERNATE_THRESHOLD = 0;

    // Exhaustion mechanics
    private static final float EXHAUSTION_THRESHOLD = 4.0F;
    private static final int REGEN_TICK_INTERVAL = 40;

    // Exhaustion costs (tuned for dragon gameplay)
    public static final float EXHAUSTION_SPRINT_PER_METER = 0.1F;
    public static final float EXHAUSTION_SWIM_PER_METER = 0.01F;
    public static final float EXHAUSTION_WALK_PER_METER = 0.005F;
    public static final float EXHAUSTION_JUMP = 0.05F;
    public static final float EXHAUSTION_SPRINT_JUMP = 0.2F;
    public static final float EXHAUSTION_ATTACK = 0.1F;
    public static final float EXHAUSTION_HEAL_PER_HP = 6.0F;

    // Flying exhaustion
    public static final float EXHAUSTION_FLY_PER_METER = 0.04F;

    // Ability costs
    public static final float EXHAUSTION_BREATH_ATTACK = 0.15F;
    public static final float EXHAUSTION_PROJECTILE_ATTACK = 2.0F;
    // Toggle ability exhaustion per tick and per ability tier
    public static final float EXHAUSTION_ABILITY_TOGGLE_PER_TICK = 0.04F;
    public static final float EXHAUSTION_ABILITY_LOW = 1.0F;
    public static final float EXHAUSTION_ABILITY_MEDIUM = 2.0F;
    public static final float EXHAUSTION_ABILITY_HIGH = 4.0F;

    private final DragonBase dragon;

    // Core state - matching HungerManager
    private int foodLevel;
    private float saturationLevel;
    private float exhaustionLevel;
    private int tickTimer;

    // Movement tracking
    private Vec3 lastPosition = null;

    // State flags
    private boolean isHungry = false;
    private boolean isHunting = false;

    public DragonNeedsSystem(DragonBase dragon) {
        this.dragon = dragon;
        this.foodLevel = 100;
        this.saturationLevel = 25.0F; // Start with some saturation buffer
        this.exhaustionLevel = 0.0F;
        this.tickTimer = 0;
    }

    public void tick() {
        if (dragon.m_9236_().m_5776_()) return;

        Difficulty difficulty = dragon.m_9236_().m_46791_();

        // Process movement exhaustion every tick (for smooth tracking)
        processMovementExhaustion();

        // Process exhaustion buildup to drain saturation/hunger
        if (this.exhaustionLevel >= EXHAUSTION_THRESHOLD) {
            // Subtracting the threshold rather than zeroing keeps any overshoot, so 5.5 exhaustion
            // becomes 1.5 and counts toward the next point.
            this.exhaustionLevel -= EXHAUSTION_THRESHOLD;

            // Drain saturation first, then hunger
            if (this.saturationLevel > 0.0F) {
                // One point drains per tick at most, even when exhaustion sits near its 40 cap, so
                // a backlog drains over several ticks.
                this.saturationLevel = Math.max(0.0F, this.saturationLevel - 1.0F);
            } else if (difficulty != Difficulty.PEACEFUL) {
                // On peaceful difficulty food never drops from exhaustion, though saturation still
                // does.
                this.foodLevel = Math.max(0, this.foodLevel - 1);
            }
        }

        // Update state flags for AI
        if (!isHunting && this.foodLevel < 50) {
            isHunting = true;
        } else if (isHunting && this.foodLevel > 80) {
            isHunting = false;
        }

        // Health regeneration logic
        boolean canNaturalRegen = dragon.m_9236_().m_46469_().m_46207_(GameRules.f_46139_);
        // Regeneration needs the natural-regeneration game rule, health above zero and below max,
        // and food of at least 90.
        if (canNaturalRegen && shouldHeal()) {
            this.tickTimer++;
            if (this.tickTimer >= REGEN_TICK_INTERVAL) {
                float healAmount = 1.0F;
                dragon.m_5634_(healAmount);
                // Each healed point costs 6 exhaustion, which is 1.5 points of saturation or food
                // at the threshold of 4.
                addExhaustion(EXHAUSTION_HEAL_PER_HP * healAmount);
                // At 40 ticks per point, a well-fed dragon heals about 1 HP every two seconds.
                this.tickTimer = 0;
            }
        } else if (this.foodLevel <= HIBERNATE_THRESHOLD) {
            // Starving: a tamed dragon falls asleep after a delay
            this.tickTimer++;
            // The starving check fires every 80 ticks; untamed dragons only have the timer reset.
            if (this.tickTimer >= REGEN_TICK_INTERVAL * 2) {
                if (dragon.m_21824_() && dragon.getState() != DragonState.SLEEPING) {
                    dragon.setState(DragonState.SLEEPING);
                }
                this.tickTimer = 0;
            }
        } else {
            // Any other state resets the timer, so a regeneration or sleep countdown restarts from
            // zero once its condition breaks.
            this.tickTimer = 0;
        }

        // Sync data every tick to client for UI updates
        updateSyncedData();
    }

    /**
     * Tracks movement and adds exhaustion based on movement type and distance.
     * Flying uses 3D distance, all other movement uses horizontal distance.
     */
    private void processMovementExhaustion() {
        Vec3 currentPos = dragon.m_20182_();

        // The first tick after construction or load only records a position, so a teleport-sized
        // jump is never charged.
        if (lastPosition == null) {
            lastPosition = currentPos;
            return;
        }

        // Calculate horizontal distance only (for terrestrial movement)
        double dx = currentPos.f_82479_ - lastPosition.f_82479_;
        double dz = currentPos.f_82481_ - lastPosition.f_82481_;
        double horizontalDistance = Math.sqrt(dx * dx + dz * dz);

        // Calculate full 3D distance (for flying)
        double dy = currentPos.f_82480_ - lastPosition.f_82480_;
        double totalDistance = Math.sqrt(dx * dx + dy * dy + dz * dz);

        // Only process if meaningful horizontal movement occurred
        if (horizontalDistance > 0.01) {
            // Order matters: flying wins over swimming, and swimming over sprinting, so only one
            // rate applies per tick.
            if (dragon.isFlying()) {
                // Flying uses full 3D distance
                addExhaustion((float) (totalDistance * EXHAUSTION_FLY_PER_METER));
            } else if (dragon.m_20069_()) {
                // Swimming uses horizontal distance
                addExhaustion((float) (horizontalDistance * EXHAUSTION_SWIM_PER_METER));
            } else if (dragon.m_20142_()) {
                // Terrestrial sprinting uses horizontal distance
                addExhaustion((float) (horizontalDistance * EXHAUSTION_SPRINT_PER_METER));
            } else {
                // Terrestrial walking uses horizontal distance
                addExhaustion((float) (horizontalDistance * EXHAUSTION_WALK_PER_METER));
            }
        }

        // Updated even when below the threshold, so tiny moves never add up into a charge.
        lastPosition = currentPos;
    }

    /**
     * Called when dragon jumps - adds exhaustion based on sprint state.
     */
    public void onJump() {
        if (dragon.m_20142_()) {
            addExhaustion(EXHAUSTION_SPRINT_JUMP);
        } else {
            addExhaustion(EXHAUSTION_JUMP);
        }
    }

    /**
     * Called when dragon performs a melee attack.
     */
    public void onAttack() {
        addExhaustion(EXHAUSTION_ATTACK);
    }

    /**
     * Called when dragon uses a breath attack ability.
     */
    public void onBreathAttack() {
        addExhaustion(EXHAUSTION_BREATH_ATTACK);
    }

    /**
     * Called when dragon fires a projectile attack.
     */
    public void onProjectileAttack() {
        addExhaustion(EXHAUSTION_PROJECTILE_ATTACK);
    }

    /**
     * Check if dragon has enough energy for ranged attacks.
     * @return true if hunger is > 30%
     */
    public boolean canUseRangedAttack() {
        // Uses the same threshold as sprinting and flying: food must be above 30.
        return this.foodLevel > SPRINT_BLOCK_THRESHOLD;
    }

    /**
     * Returns false for an empty stack or an item with no food properties, leaving state
     * unchanged.
     */
    public boolean eat(ItemStack stack) {
        if (stack.m_41619_()) return false;

        FoodProperties food = stack.m_41720_().m_41473_();
        if (food == null) return false;

        int nutrition = food.m_38744_();
        float saturationModifier = food.m_38745_();

        // Convert Minecraft saturation to our saturation level
        float saturation = nutrition * saturationModifier * 2.0F;

        this.foodLevel = Math.min(MAX_HUNGER, this.foodLevel + nutrition);
        // Saturation is capped at the new food level, not MAX_SATURATION, so it can never exceed
        // food.
        this.saturationLevel = Math.min(this.foodLevel, this.saturationLevel + saturation);

        updateSyncedData();
        return true;
    }

    public void feedDragon(int amount) {
        this.foodLevel = Math.min(MAX_HUNGER, this.foodLevel + amount);
        // Half the fed amount goes to saturation, also capped by the food level; for example, 20
        // food adds at most 10 saturation.
        this.saturationLevel = Math.min(this.foodLevel, this.saturationLevel + amount * 0.5F);
        updateSyncedData();
    }

    public void addExhaustion(float amount) {
        if (!dragon.m_9236_().m_5776_()) {
            // Clamped to 40, ten thresholds; client-side calls are ignored so only the server
            // counts.
            this.exhaustionLevel = Math.min(this.exhaustionLevel + amount, EXHAUSTION_THRESHOLD * 10);
        }
    }

    public boolean canSprint() {
        return this.foodLevel > SPRINT_BLOCK_THRESHOLD;
    }

    /**
     * Check if dragon has enough energy for flight.
     * @return true if hunger is > 30%
     */
    public boolean canFly() {
        return this.foodLevel > SPRINT_BLOCK_THRESHOLD;
    }

    private boolean shouldHeal() {
        // Health must be above zero so a dead dragon is not healed.
        return dragon.m_21223_() > 0.0F &&
                dragon.m_21223_() < dragon.m_21233_() &&
                this.foodLevel >= HEALTH_REGEN_THRESHOLD;
    }

    private void updateSyncedData() {
        // The hungry line of 40 is separate from the hunting thresholds of 50 and 80.
        this.isHungry = this.foodLevel < 40;

        // Writing the entity data pushes the values to clients; tick calls this every server tick.
        dragon.m_20088_().m_135381_(DragonBase.HUNGER_LEVEL, this.foodLevel);
        dragon.m_20088_().m_135381_(DragonBase.IS_HUNGRY, this.isHungry);
        dragon.m_20088_().m_135381_(DragonBase.SATURATION_LEVEL, this.saturationLevel);
        dragon.m_20088_().m_135381_(DragonBase.EXHAUSTION_LEVEL, this.exhaustionLevel);
    }

    // === GETTERS ===

    public int getFoodLevel() {
        return foodLevel;
    }

    public float getSaturationLevel() {
        return saturationLevel;
    }

    public float getExhaustionLevel() {
        return exhaustionLevel;
    }

    @Deprecated
    public int getHunger() {
        return this.foodLevel;
    }

    public boolean isHungry() {
        return isHungry;
    }

    public boolean isHunting() {
        return isHunting;
    }

    public float getHungerPercentage() {
        return this.foodLevel / (float) MAX_HUNGER;
    }

    public static int getMaxHunger() {
        return MAX_HUNGER;
    }

    public static int getMinHunger() {
        return 0;
    }

    public static int getHungerThreshold() {
        return 40;
    }

    public void setFoodLevel(int level) {
        this.foodLevel = Math.max(0, Math.min(MAX_HUNGER, level));
        updateSyncedData();
    }

    public void setSaturationLevel(float level) {
        // Unlike eat and feedDragon, this caps at 100, not at the food level, and does not sync
        // until the next update.
        this.saturationLevel = Math.max(0.0F, Math.min(MAX_SATURATION, level));
    }

    @Deprecated
    public void setHunger(int value) {
        setFoodLevel(value);
    }

    public int getTimeUntilHungerDecay() {
        return 0;
    }

    public CompoundTag save(CompoundTag tag) {
        CompoundTag needsTag = new CompoundTag();
        needsTag.m_128405_("foodLevel", this.foodLevel);
        needsTag.m_128350_("saturationLevel", this.saturationLevel);
        needsTag.m_128350_("exhaustionLevel", this.exhaustionLevel);
        needsTag.m_128405_("tickTimer", this.tickTimer);
        tag.m_128365_("dragonNeeds", needsTag);
        return tag;
    }

    public void load(CompoundTag tag) {
        if (tag.m_128441_("dragonNeeds")) {
            CompoundTag needsTag = tag.m_128469_("dragonNeeds");
            // Missing keys read as zero, so an empty needs tag yields a starving dragon.
            this.foodLevel = needsTag.m_128451_("foodLevel");
            this.saturationLevel = needsTag.m_128457_("saturationLevel");
            this.exhaustionLevel = needsTag.m_128457_("exhaustionLevel");
            this.tickTimer = needsTag.m_128451_("tickTimer");

            // Stored values are clamped, so edited or stale tags cannot break the ranges used by
            // tick.
            this.foodLevel = Math.max(0, Math.min(MAX_HUNGER, this.foodLevel));
            this.saturationLevel = Math.max(0.0F, Math.min(MAX_SATURATION, this.saturationLevel));
            this.exhaustionLevel = Math.max(0.0F, Math.min(EXHAUSTION_THRESHOLD * 10, this.exhaustionLevel));

            updateSyncedData();
        } else if (tag.m_128441_("hunger")) {
            // Legacy migration
            this.foodLevel = Math.max(0, Math.min(MAX_HUNGER, tag.m_128451_("hunger")));
            this.saturationLevel = Math.min(MAX_SATURATION, this.foodLevel * 0.5F);
            updateSyncedData();
        }
    }
}
