/*
 * Tracks a dragon's food, saturation and exhaustion, turning activity into hunger and hunger into
 * healing, hunting and sleep. Event methods such as onJump and onAttack, plus the per-tick
 * movement sampling, all feed addExhaustion, which scales each cost by the stat sheet's
 * metabolicEfficiency. Each tick, once exhaustion reaches 4, one 4-point step is spent to take one
 * point of saturation, or one point of food once saturation is empty and difficulty is not
 * peaceful. Food level then drives the hunting flag, timed healing at 75 or more, and a forced
 * sleep at 0. Each change to food is pushed into the dragon's synced data entries, and save/load
 * round-trip the four counters under a nested tag.
 */
package net.lannefen.bookofdragons.entity.component.simulation;

import net.lannefen.bookofdragons.entity.base.dragon.DragonBase;
import net.lannefen.bookofdragons.entity.state.AirMotion;
import net.lannefen.bookofdragons.entity.state.GroundStance;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.Difficulty;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.phys.Vec3;

public class DragonNeedsSystem {

    public static final int MAX_HUNGER = 100;
    public static final float MAX_SATURATION = 100.0f;
    public static final int HEALTH_REGEN_THRESHOLD = 75;
    public static final int SPRINT_BLOCK_THRESHOLD = 30;
    public static final int HIBERNATE_THRESHOLD = 0;
    /**
     * Exhaustion is spent in steps of this size, at most one step per tick, and addExhaustion caps
     * the pool at ten steps (40).
     */
    private static final float EXHAUSTION_THRESHOLD = 4.0f;
    /**
     * Ticks between heals; a dragon with no food waits twice this, 80 ticks, between sleep checks.
     */
    private static final int REGEN_TICK_INTERVAL = 40;

    // =============================
    // EXHAUSTION: MOVEMENT
    // =============================
    public static final float EXHAUSTION_SPRINT_PER_METER = 0.1f;
    public static final float EXHAUSTION_SWIM_PER_METER = 0.01f;
    /**
     * Swimming costs twice as much as walking and sprinting twenty times as much; e.g. 5 m of
     * sprinting adds 0.5 before efficiency scaling.
     */
    public static final float EXHAUSTION_WALK_PER_METER = 0.005f;

    // =============================
    // EXHAUSTION: ACTIONS
    // =============================
    public static final float EXHAUSTION_JUMP = 0.05f;
    public static final float EXHAUSTION_SPRINT_JUMP = 0.2f;
    public static final float EXHAUSTION_ATTACK = 0.1f;
    /**
     * Multiplied by the amount healed, so healing 2 HP adds 12 exhaustion, which is three full
     * 4-point steps.
     */
    public static final float EXHAUSTION_HEAL_PER_HP = 6.0f;
    public static final float EXHAUSTION_FLY_PER_METER = 0.04f;

    // =============================
    // EXHAUSTION: ABILITIES
    // =============================
    public static final float EXHAUSTION_BREATH_ATTACK = 0.15f;
    public static final float EXHAUSTION_PROJECTILE_ATTACK = 2.0f;

    // =============================
    // FLIGHT STATE COSTS
    // =============================
    public static final float EXHAUSTION_FLIGHT_POWERED_PER_TICK = 0.02f;
    public static final float EXHAUSTION_FLIGHT_BOOSTING_PER_TICK = 0.05f;
    public static final float EXHAUSTION_FLIGHT_CLIMBING_PER_TICK = 0.04f;

    // =============================
    // SECONDARY ABILITIES
    // =============================
    public static final float EXHAUSTION_ABILITY_TOGGLE_PER_TICK = 0.04f; // Passive cost when toggled on
    public static final float EXHAUSTION_ABILITY_LOW = 1.0f;
    public static final float EXHAUSTION_ABILITY_MEDIUM = 2.0f;
    public static final float EXHAUSTION_ABILITY_HIGH = 4.0f;

    private final DragonBase dragon;
    private int foodLevel;
    private float saturationLevel;
    private float exhaustionLevel;
    /**
     * Counts ticks toward the next heal or sleep check; it is reset whenever neither healing nor
     * starving applies, so partial progress is lost when conditions change.
     */
    private int tickTimer;

    /**
     * Null until the first sample, so the first tick after creation or load adds no movement cost.
     */
    private Vec3 lastPosition = null;

    private boolean isHungry = false;
    private boolean isHunting = false;

    public DragonNeedsSystem(DragonBase dragon) {
        this.dragon = dragon;
        this.foodLevel = MAX_HUNGER;
        // Starts with full food but only 25 saturation, so the first 25 exhaustion steps drain
        // saturation before any food is lost.
        this.saturationLevel = 25.0f;
        this.exhaustionLevel = 0.0f;
        this.tickTimer = 0;
    }

    public void tick() {
        // Returns at once when m_5776_ is true on the level; addExhaustion has the same guard, so
        // only the other side advances these values.
        if (dragon.m_9236_().m_5776_()) {
            return;
        }

        Difficulty difficulty = dragon.m_9236_().m_46791_();

        // Movement cost is added first, so this tick's distance can count toward the threshold
        // check just below.
        processMovementExhaustion();

        // Only one step is spent per tick even if more is banked; e.g. 10 exhaustion goes 10 → 6 →
        // 2 over two ticks.
        if (exhaustionLevel >= EXHAUSTION_THRESHOLD) {
            exhaustionLevel -= EXHAUSTION_THRESHOLD;

            // Saturation buffers food: food drops only once saturation is 0, and on peaceful
            // difficulty food never drops from exhaustion.
            if (saturationLevel > 0) {
                saturationLevel = Math.max(0, saturationLevel - 1.0f);
            } else if (difficulty != Difficulty.PEACEFUL) {
                foodLevel = Math.max(0, foodLevel - 1);
            }
        }

        // Hunting starts below 50 and stops only above 80, so a dragon fed from 45 up to 70 keeps
        // hunting.
        if (!isHunting && foodLevel < 50) {
            isHunting = true;
        } else if (isHunting && foodLevel > 80) { // Hysteresis 50 to 80
            isHunting = false;
        }

        // Healing needs game rule f_46139_ to be on, as well as shouldHeal's health and food
        // checks.
        boolean canNaturalRegen = dragon.m_9236_().m_46469_().m_46207_(GameRules.f_46139_);
        boolean shouldHeal = canNaturalRegen && shouldHeal();

        if (shouldHeal) {
            this.tickTimer++;
            if (this.tickTimer >= REGEN_TICK_INTERVAL) {
                // The heal amount is recoveryRate, and its cost feeds back into exhaustion, so
                // repeated healing drains saturation and then food.
                float healAmount = dragon.getStatSheet().recoveryRate;
                dragon.m_5634_(healAmount);
                addExhaustion(EXHAUSTION_HEAL_PER_HP * healAmount);
                this.tickTimer = 0;
            }
        } else if (foodLevel <= 0) {
            this.tickTimer++;
            if (this.tickTimer >= REGEN_TICK_INTERVAL * 2) {

                if (dragon.m_21824_() && dragon.getStateContext().getGroundStance() != GroundStance.SLEEPING) {
                    dragon.setGroundStance(GroundStance.SLEEPING);
                }

                this.tickTimer = 0;
            }
        } else {
            this.tickTimer = 0;
        }

        updateSyncedData();
    }

    /**
     * Charges exhaustion from one tick's change in position; while flying, the cost depends on air
     * motion instead of distance.
     */
    private void processMovementExhaustion() {
        Vec3 currentPos = dragon.m_20182_();

        if (lastPosition == null) {
            lastPosition = currentPos;
            return;
        }

        double dx = currentPos.f_82479_ - lastPosition.f_82479_;
        double dz = currentPos.f_82481_ - lastPosition.f_82481_;
        // Only horizontal distance counts, so climbing or falling on foot costs nothing here.
        double horizontalDistance = Math.sqrt(dx * dx + dz * dz);

        // Flight exhaustion is based on state, not distance
        if (dragon.isFlying()) {
            AirMotion airMotion = dragon.getStateContext().getAirMotion();
            // Only POWERED and BOOSTING cost anything; every other air motion is free.
            switch (airMotion) {
                case POWERED -> addExhaustion(EXHAUSTION_FLIGHT_POWERED_PER_TICK);
                case BOOSTING -> addExhaustion(EXHAUSTION_FLIGHT_BOOSTING_PER_TICK);
                default -> {
                }
            }
        } else if (horizontalDistance > 0.01) {
            if (dragon.m_20069_()) {
                addExhaustion((float)(horizontalDistance * EXHAUSTION_SWIM_PER_METER));
            } else if (dragon.m_20142_()) {
                addExhaustion((float)(horizontalDistance * EXHAUSTION_SPRINT_PER_METER));
            } else {
                addExhaustion((float)(horizontalDistance * EXHAUSTION_WALK_PER_METER));
            }
        }

        // Updated even while flying, so landing doesn't charge the whole flight distance as one
        // ground move.
        lastPosition = currentPos;
    }

    public void onJump() {
        if (dragon.m_20142_()) {
            addExhaustion(EXHAUSTION_SPRINT_JUMP);
        } else {
            addExhaustion(EXHAUSTION_JUMP);
        }
    }

    public void onAttack() {
        addExhaustion(EXHAUSTION_ATTACK);
    }

    public void onBreathAttack() {
        addExhaustion(EXHAUSTION_BREATH_ATTACK);
    }

    public void onProjectileAttack() {
        addExhaustion(EXHAUSTION_PROJECTILE_ATTACK);
    }

    public boolean canUseRangedAttack() {
        return true;
    }

    /**
     * Returns false with no change when m_41619_ is true or the item has no FoodProperties. Each
     * nutrition point gives 5 food, and saturation gains nutrition × modifier × 2; e.g. nutrition
     * 6 with modifier 0.6 gives 30 food and 7.2 saturation.
     */
    public boolean eat(ItemStack stack) {
        if (stack.m_41619_()) {
            return false;
        }

        FoodProperties foodProperties = stack.m_41720_().m_41473_();
        if (foodProperties == null) {
            return false;
        }

        int nutrition = foodProperties.m_38744_();
        float saturationModifier = foodProperties.m_38745_();
        float saturation = nutrition * saturationModifier * 2.0f;

        this.foodLevel = Math.min(MAX_HUNGER, foodLevel + (nutrition * 5));
        // Saturation may not exceed food, so it is clamped against the food value already updated
        // above.
        this.saturationLevel = Math.min(foodLevel, saturationLevel + saturation);

        updateSyncedData();
        return true;
    }

    /**
     * Adds raw food points, without the ×5 scale that eat uses, plus half as much saturation,
     * again capped at food; e.g. 20 gives 20 food and 10 saturation.
     */
    public void feedDragon(int amount) {
        this.foodLevel = Math.min(MAX_HUNGER, foodLevel + amount);
        this.saturationLevel = Math.min(foodLevel, saturationLevel + amount * 0.5f);
        updateSyncedData();
    }

    /**
     * Divides the cost by metabolicEfficiency, floored at 0.1, so an efficiency of 0 or less
     * multiplies the cost by 10 instead of dividing by zero, and an efficiency of 2 halves it. The
     * pool is capped at 40, so anything beyond ten steps is lost.
     */
    public void addExhaustion(float amount) {
        if (!dragon.m_9236_().m_5776_()) {
            float efficiency = dragon.getStatSheet().metabolicEfficiency;

            float scaledAmount = amount * (1.0f / Math.max(0.1f, efficiency));

            this.exhaustionLevel = Math.min(this.exhaustionLevel + scaledAmount, EXHAUSTION_THRESHOLD * 10);
        }
    }

    public boolean canSprint() {
        return true;
    }

    public boolean canFly() {
        return true;
    }

    /**
     * Heals only while alive, below max health and with food of at least 75.
     */
    private boolean shouldHeal() {
        return dragon.m_21223_() > 0.0f &&
                dragon.m_21223_() < dragon.m_21233_() &&
                this.foodLevel >= HEALTH_REGEN_THRESHOLD;
    }

    /**
     * The hungry flag is recomputed here as food below 40, so it stays in step with every food
     * change that calls this method.
     */
    private void updateSyncedData() {
        this.isHungry = this.foodLevel < 40;

        dragon.m_20088_().m_135381_(DragonBase.getHungerLevelData(), this.foodLevel);
        dragon.m_20088_().m_135381_(DragonBase.getIsHungryData(), this.isHungry);
        dragon.m_20088_().m_135381_(DragonBase.getSaturationLevelData(), this.saturationLevel);
        dragon.m_20088_().m_135381_(DragonBase.getExhaustionLevelData(), this.exhaustionLevel);
    }

    public int getFoodLevel() {
        return foodLevel;
    }

    public float getSaturationLevel() {
        return saturationLevel;
    }

    public float getExhaustionLevel() {
        return exhaustionLevel;
    }

    public boolean isHungry() {
        return isHungry;
    }

    public boolean isHunting() {
        return isHunting;
    }

    /**
     * Fraction from 0 to 1; the stamina system scales its regeneration by this value.
     */
    public float getHungerPercentage() {
        return (float) foodLevel / MAX_HUNGER;
    }

    public static int getMaxHunger() {
        return MAX_HUNGER;
    }

    public static int getMinHunger() {
        return 0;
    }

    public static int getHungerThreshold() {
        // Matches the food-below-40 test behind isHungry.
        return 40;
    }

    public void setFoodLevel(int level) {
        this.foodLevel = Math.max(0, Math.min(MAX_HUNGER, level));
        updateSyncedData();
    }

    public void setSaturationLevel(float level) {
        // Clamped to 0..100 on its own, unlike eat and feedDragon, which also cap saturation at
        // the food level.
        this.saturationLevel = Math.max(0, Math.min(MAX_SATURATION, level));
    }

    /**
     * Writes the four counters into a nested dragonNeeds tag inside the given tag and returns that
     * same tag.
     */
    public CompoundTag save(CompoundTag tag) {
        CompoundTag needsTag = new CompoundTag();
        needsTag.m_128405_("foodLevel", foodLevel);
        needsTag.m_128350_("saturationLevel", saturationLevel);
        needsTag.m_128350_("exhaustionLevel", exhaustionLevel);
        needsTag.m_128405_("tickTimer", tickTimer);
        tag.m_128365_("dragonNeeds", needsTag);
        return tag;
    }

    /**
     * If the tag is missing, the current values are kept; stored values are taken without
     * clamping, and isHunting is worked out again from food on later ticks.
     */
    public void load(CompoundTag tag) {
        if (tag.m_128441_("dragonNeeds")) {
            CompoundTag needsTag = tag.m_128469_("dragonNeeds");
            this.foodLevel = needsTag.m_128451_("foodLevel");
            this.saturationLevel = needsTag.m_128457_("saturationLevel");
            this.exhaustionLevel = needsTag.m_128457_("exhaustionLevel");
            this.tickTimer = needsTag.m_128451_("tickTimer");
            updateSyncedData();
        }
    }
}
