/*
 * Keeps a stamina pool that flight and combat draw from and that refills on tick, with refilling
 * paused after use. Callers drain it either continuously through drainContinuous, which marks the
 * tick as draining, or in lumps through tryConsume. tick regenerates only when nothing drained
 * since the last tick and no pause is pending, at a rate scaled by the needs system's food
 * fraction. Emptying the pool sets a longer pause. Values change only where m_5776_ is false, and
 * current and max stamina are pushed to synced data.
 */
package net.lannefen.bookofdragons.entity.component.simulation;

import net.lannefen.bookofdragons.entity.base.dragon.DragonBase;
import net.lannefen.bookofdragons.entity.state.GroundStance;
import net.minecraft.nbt.CompoundTag;

/**
 * Stamina system for flying dragons and breath attacks.
 * Tracks stamina consumption and regeneration based on flight actions.
 */
public class DragonStaminaSystem {
    // Default values
    private static final float DEFAULT_MAX_STAMINA = 100.0f;
    /**
     * Per-tick refill at full food; it is scaled by the food fraction, so at 60% food it is 0.3.
     */
    private static final float DEFAULT_REGEN_RATE = 0.5f;
    /**
     * At 20 food or less, regeneration stops unless the dragon is sleeping.
     */
    private static final int HUNGER_REGEN_BLOCK_THRESHOLD = 20;
    private static final int REGEN_PAUSE_TICKS = 40;
    /**
     * Pause set when a drain empties the pool, five times the normal pause.
     */
    private static final int REGEN_PAUSE_ON_EMPTY = 200;

    // =============================
    // FLIGHT STAMINA COSTS (per tick)
    // =============================
    public static final float COST_BOOST_PER_TICK = 0.5f;    // Intense speed burst
    public static final float COST_BRAKE_PER_TICK = 0.3f;    // Deceleration
    public static final float COST_TAKEOFF = 8.0f;           // One-time takeoff cost
    public static final float COST_THROTTLE_ACCEL_PER_TICK = 0.1f;

    // =============================
    // COMBAT & ABILITY COSTS
    // =============================
    public static final float COST_OVERDRIVE_PER_TICK = 0.8f;
    public static final float COST_BREATH_PER_TICK = 1.4f;
    public static final float COST_PROJECTILE = 10.0f;
    public static final float COST_SECONDARY_ABILITY = 15.0f;

    private final DragonBase dragon;
    private float currentStamina;
    private float maxStamina;
    private float regenRate;

    /**
     * Set by drainContinuous and cleared by every tick, so callers must drain each tick to keep
     * regeneration blocked.
     */
    private boolean isDraining = false;

    private int regenPauseTicks = 0;

    public DragonStaminaSystem(DragonBase dragon) {
        this.dragon = dragon;
        this.maxStamina = DEFAULT_MAX_STAMINA;
        this.regenRate = DEFAULT_REGEN_RATE;
        this.currentStamina = maxStamina;
    }

    public void tick() {
        if (dragon.m_9236_().m_5776_()) return;

        // Regenerates only when no drain happened and no pause remains; otherwise a pending pause
        // counts down. A tick that drained with no pause does neither.
        if (!isDraining && regenPauseTicks <= 0) {
            int foodLevel = dragon.getNeedsSystem().getFoodLevel();
            boolean isHungry = foodLevel <= HUNGER_REGEN_BLOCK_THRESHOLD;
            boolean isSleeping = dragon.getStateContext() != null &&
                    dragon.getStateContext().getGroundStance() == GroundStance.SLEEPING;

            if (!isHungry || isSleeping) {
                float hungerPercent = dragon.getNeedsSystem().getHungerPercentage();
                float effectiveRegen = regenRate * hungerPercent;
                this.currentStamina = Math.min(maxStamina, currentStamina + effectiveRegen);
            }
        } else if (regenPauseTicks > 0) {
            regenPauseTicks--;
        }

        boolean wasDraining = isDraining;
        isDraining = false;

        // After a continuous drain, regeneration waits at least 40 ticks; max keeps a longer
        // pause, such as the 200 set on emptying, from being shortened.
        if (wasDraining && currentStamina > 0) {
            regenPauseTicks = Math.max(regenPauseTicks, REGEN_PAUSE_TICKS);
        }

        updateSyncedData();
    }

    /**
     * Succeeds whenever any stamina was left, so a cost larger than the remainder still succeeds
     * once; e.g. 0.5 left with cost 1.4 returns true, leaves 0 and sets a 200-tick pause. Where
     * m_5776_ is true it only reports whether stamina is above 0.
     */
    public boolean drainContinuous(float cost) {
        if (dragon.m_9236_().m_5776_()) {
            return currentStamina > 0.0f;
        }

        if (currentStamina <= 0.0f) {
            return false;
        }

        float oldStamina = currentStamina;
        this.currentStamina = Math.max(0, currentStamina - cost);
        this.isDraining = true;
        if (this.currentStamina <= 0.0f && oldStamina > 0) {
            this.regenPauseTicks = REGEN_PAUSE_ON_EMPTY;
        }

        return true;
    }

    /**
     * All-or-nothing: fails with no change if the cost exceeds current stamina, and success sets
     * the pause to 40 even if a longer one was pending.
     */
    public boolean tryConsume(float cost) {
        if (dragon.m_9236_().m_5776_()) {
            return currentStamina >= cost;
        }

        if (currentStamina < cost) {
            return false;
        }

        currentStamina -= cost;
        this.regenPauseTicks = REGEN_PAUSE_TICKS;
        return true;
    }

    public boolean hasStamina(float amount) {
        return currentStamina >= amount;
    }

    public boolean hasAnyStamina() {
        return currentStamina > 0.0f;
    }

    public float getStaminaPercentage() {
        return maxStamina > 0 ? currentStamina / maxStamina : 0.0f;
    }

    public float getCurrentStamina() {
        return currentStamina;
    }

    public float getMaxStamina() {
        return maxStamina;
    }

    public float getRegenRate() {
        return regenRate;
    }

    /**
     * Reads the synced entry where m_5776_ is true, because drains and consumes leave the local
     * field unchanged there.
     */
    public boolean isStaminaDepleted() {
        if (dragon.m_9236_().m_5776_()) {
            float syncedStamina = dragon.m_20088_().m_135370_(DragonBase.getStaminaData());
            return syncedStamina <= 0.0f;
        }
        return currentStamina <= 0.0f;
    }

    public void setMaxStamina(float max) {
        // Max is kept at 1 or more, and current is clipped down to it.
        this.maxStamina = Math.max(1.0f, max);
        this.currentStamina = Math.min(this.currentStamina, this.maxStamina);
    }

    public void setRegenRate(float rate) {
        this.regenRate = Math.max(0.0f, rate);
    }

    public void setCurrentStamina(float stamina) {
        this.currentStamina = Math.max(0, Math.min(maxStamina, stamina));
        updateSyncedData();
    }

    private void updateSyncedData() {
        dragon.m_20088_().m_135381_(DragonBase.getStaminaData(), currentStamina);
        dragon.m_20088_().m_135381_(DragonBase.getMaxStaminaData(), maxStamina);
    }

    /**
     * Stores only the regeneration pause, under a nested dragonStamina tag.
     */
    public CompoundTag save(CompoundTag tag) {
        CompoundTag staminaTag = new CompoundTag();
        staminaTag.m_128405_("regenPauseTicks", regenPauseTicks);
        tag.m_128365_("dragonStamina", staminaTag);
        return tag;
    }

    public void load(CompoundTag tag) {
        if (tag.m_128441_("dragonStamina")) {
            CompoundTag staminaTag = tag.m_128469_("dragonStamina");
            this.regenPauseTicks = staminaTag.m_128451_("regenPauseTicks");
            // Negative stored pauses are clamped to 0 before the current values are pushed to
            // synced data.
            this.regenPauseTicks = Math.max(0, this.regenPauseTicks);
            updateSyncedData();
        }
    }
}
