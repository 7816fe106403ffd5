package net.lannefen.bookofdragons.entity.stats;

import java.util.Map;

import net.lannefen.bookofdragons.genetics.Genotype;
import net.lannefen.bookofdragons.genetics.config.SpeciesGeneticsConfig;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;

/**
 * Master data structure for a dragon's stats and attributes.
 * Dragons have 6 primary attributes: CON, ATH, AGI, PRW, POT, VIG
 */
public class DragonStatSheet {

    // ── Effective (Resolved) Attributes ──
    public float effectiveCON;
    public float effectiveATH;
    public float effectiveAGI;
    public float effectivePRW;
    public float effectivePOT;
    public float effectiveVIG;

    // CON — Toughness & Resilience
    public float maxHealth;
    public float recoveryRate;
    public float armor;
    public float metabolicEfficiency;

    // ATH — Explosive Power & Speed
    public float airMaxVelocity;
    public float groundMaxVelocity;
    public float waterMaxVelocity;

    public float acceleration;
    public float diveOverdriveCap;
    public float forwardOverdriveCap;
    public float overdriveBleed;
    public float glideBleed;
    public float launchForce;

    public float turnRate;
    public float inertiaDampening;
    public float aerialRoll;
    public float turnInertia;

    public float pitchRate;
    public float yawRate;
    public float rollRate;
    public float bankingStrength;
    public float hoverControlThreshold;
    public float fullControlSpeed;

    public float verticalDrag;
    public float diveModifier;
    public float autoLevelPitchStrength;
    public float autoLevelRollStrength;
    public float pitchLerpHighSpeed;

    // PRW — Raw Combat Power
    public float meleeDamage;
    public float knockbackForce;
    public float knockbackResist;

    // POT — Elemental Force & Magic
    public float elementalDamage;
    public int elementalDuration;
    public float rechargeRate;

    // VIG — Endurance & Stamina
    public float maxStamina;
    public float staminaRecovery;
    public int regenPause;

    /**
     * Recalculates all stats based on current genotype, species, bond level, growth stage, and rider status.
     *
     * @param genotype The dragon's genetic data
     * @param genConfig The species' genetics configuration
     * @param speciesProfile The species' stat profile (baselines)
     * @param bondLevel Current bond level with the handler/rider
     * @param growthStage Growth stage (0 → 0.125, 1 → 0.5, 2 → 1.0, 3 → 1.5, otherwise 1.0)
     * @param hasRider Whether a rider is currently mounted (adds a bonus when BONDED or BONDED_MOUNTED)
     */
    public void recalculate(
            Genotype genotype,
            SpeciesGeneticsConfig genConfig,
            SpeciesStatProfile speciesProfile,
            BondLevel bondLevel,
            int growthStage,
            boolean hasRider
    ) {
        Map<PrimaryAttribute, Integer> geneticScores = DragonStatResolver.resolveAll(genotype, genConfig);
        ClassStatProfile classProfile = speciesProfile.baseStatRanges();

        // Unknown stages, including negatives, fall back to the adult multiplier of 1.0.
        float stageMultiplier = switch(growthStage) {
            case 0 -> .125f;
            case 1 -> .5f;
            case 2 -> 1.00f;
            case 3 -> 1.5f;
            default -> 1.0f;
        };

        // geneticScores.get returns Integer, which unboxes to int; resolveAll fills every
        // attribute, so no null reaches this call.
        effectiveCON = calculateEffective(PrimaryAttribute.CON, geneticScores.get(PrimaryAttribute.CON), speciesProfile, bondLevel, classProfile, hasRider);
        effectiveATH = calculateEffective(PrimaryAttribute.ATH, geneticScores.get(PrimaryAttribute.ATH), speciesProfile, bondLevel, classProfile, hasRider);
        effectiveAGI = calculateEffective(PrimaryAttribute.AGI, geneticScores.get(PrimaryAttribute.AGI), speciesProfile, bondLevel, classProfile, hasRider);
        effectivePRW = calculateEffective(PrimaryAttribute.PRW, geneticScores.get(PrimaryAttribute.PRW), speciesProfile, bondLevel, classProfile, hasRider);
        effectivePOT = calculateEffective(PrimaryAttribute.POT, geneticScores.get(PrimaryAttribute.POT), speciesProfile, bondLevel, classProfile, hasRider);
        effectiveVIG = calculateEffective(PrimaryAttribute.VIG, geneticScores.get(PrimaryAttribute.VIG), speciesProfile, bondLevel, classProfile, hasRider);

        // ── Derived Stats — Multiply by growthStageMultiplier to scale with age ──
        // CON — with growth scaling
        maxHealth = DragonStatFormulas.calculateMaxHealth(effectiveCON) * stageMultiplier;
        // Must run after maxHealth is set, because it scales by the already stage-multiplied
        // health, e.g. 0.0125 × 150.
        recoveryRate = DragonStatFormulas.calculateRecoveryRate(effectiveCON) * maxHealth; // Uses maxHP which is already stagemultiplied 
        armor = DragonStatFormulas.calculateArmor(effectiveCON) * stageMultiplier;
        metabolicEfficiency = DragonStatFormulas.calculateMetabolicEfficiency(effectiveCON);

        // ATH — with environment multipliers and growth scaling
        MovementMode moveMode = speciesProfile.defaultMovementMode();

        // The species' default mode is always used; the current environment does not affect these
        // velocities.
        airMaxVelocity = DragonStatFormulas.calculateAirMaxVelocity(effectiveATH, moveMode.getAirMult()) * stageMultiplier;
        groundMaxVelocity = DragonStatFormulas.calculateGroundMaxVelocity(effectiveATH, moveMode.getGroundMult()) * stageMultiplier;
        waterMaxVelocity = DragonStatFormulas.calculateWaterMaxVelocity(effectiveATH, moveMode.getWaterMult()) * stageMultiplier;
        acceleration = DragonStatFormulas.calculateAcceleration(effectiveATH); // Independent of size
        diveOverdriveCap = DragonStatFormulas.calculateDiveOverdriveCap(effectiveATH);
        forwardOverdriveCap = DragonStatFormulas.calculateForwardOverdriveCap(effectiveATH);
        overdriveBleed = DragonStatFormulas.calculateOverdriveBleed(effectiveVIG);
        glideBleed = DragonStatFormulas.calculateGlideBleed(effectiveVIG);
        launchForce = DragonStatFormulas.calculateLaunchForce(effectiveATH) * stageMultiplier;
        verticalDrag = DragonStatFormulas.calculateVerticalDrag(effectiveATH);
        diveModifier = DragonStatFormulas.calculateDiveModifier(effectiveATH);
        autoLevelPitchStrength = DragonStatFormulas.calculateAutoLevelPitchStrength(effectiveATH);
        autoLevelRollStrength = DragonStatFormulas.calculateAutoLevelRollStrength(effectiveATH);
        pitchLerpHighSpeed = DragonStatFormulas.calculatePitchLerpHighSpeed(effectiveATH);

        // AGI — with growth scaling on turn rate
        turnRate = DragonStatFormulas.calculateTurnRate(effectiveAGI) * stageMultiplier;
        inertiaDampening = DragonStatFormulas.calculateInertiaDampening(effectiveAGI);
        aerialRoll = DragonStatFormulas.calculateAerialRoll(effectiveAGI);
        turnInertia = DragonStatFormulas.calculateTurnInertia(effectiveAGI);
        pitchRate = DragonStatFormulas.calculatePitchRate(effectiveAGI, effectiveATH);
        yawRate = DragonStatFormulas.calculateYawRate(effectiveAGI, effectiveVIG);
        rollRate = DragonStatFormulas.calculateRollRate(effectiveAGI);
        bankingStrength = DragonStatFormulas.calculateBankingStrength(effectiveAGI);
        hoverControlThreshold = DragonStatFormulas.calculateHoverControlThreshold(effectiveATH);
        fullControlSpeed = DragonStatFormulas.calculateFullControlSpeed(effectiveATH, effectiveAGI);

        // PRW — with growth scaling
        meleeDamage = DragonStatFormulas.calculateMeleeDamage(effectivePRW) * stageMultiplier;
        knockbackForce = DragonStatFormulas.calculateKnockbackForce(effectivePRW) * stageMultiplier;
        knockbackResist = DragonStatFormulas.calculateKnockbackResist(effectivePRW); // Not scaled by growth

        // POT — with growth scaling
        elementalDamage = DragonStatFormulas.calculateElementalDamage(effectivePOT) * stageMultiplier;
        elementalDuration = DragonStatFormulas.calculateElementalDuration(effectivePOT);
        rechargeRate = DragonStatFormulas.calculateRechargeRate(effectivePOT) * stageMultiplier;

        // VIG — with growth scaling
        maxStamina = DragonStatFormulas.calculateMaxStamina(effectiveVIG) * stageMultiplier;
        staminaRecovery = DragonStatFormulas.calculateStaminaRecovery(effectiveVIG) * stageMultiplier;
        regenPause = DragonStatFormulas.calculateRegenPause(effectiveVIG);
    }

    /**
     * Calculates the effective attribute value by applying bond-gating and class modifiers.
     *
     * @param attr The attribute being calculated
     * @param geneticScore The resolved genetic quality percentage
     * @param speciesProfile Species preferences (for specialty bonuses)
     * @param bondLevel Current bond level (gates max potential)
     * @param classProfile Species stat ranges (floor-ceiling)
     * @param hasRider Whether a rider is mounted
     * @return The effective attribute value, clamped to 0-150
     */
    private float calculateEffective(
            PrimaryAttribute attr,
            int geneticScore,
            SpeciesStatProfile speciesProfile,
            BondLevel bondLevel,
            ClassStatProfile classProfile,
            boolean hasRider
    ) {
        // Calculate specialty bonus
        int specialty = 0;
        if (speciesProfile.positiveSpecialty() == attr) {
            specialty = 10;
        } else if (speciesProfile.negativeSpecialty() == attr) {
            specialty = -10;
        }

        // The specialty shifts quality by 10 points before range interpolation, so it moves the
        // value by a tenth of the range width.
        float finalQualityPercent = geneticScore + specialty;

        // Get class ranges
        float floor = classProfile.getFloor(attr);
        float ceiling = classProfile.getCeiling(attr);
        float delta = (ceiling - floor);

        // Calculate base value within class range
        float baseValue = floor + (finalQualityPercent / 100.0f) * delta;

        // Apply bond cap
        float valueWithCap = baseValue * bondLevel.getCapPercent();

        // Apply rider bonus if BONDED and mounted
        if (hasRider && (bondLevel == BondLevel.BONDED || bondLevel == BondLevel.BONDED_MOUNTED)) {
            // Added after the cap, so a BONDED rider value reaches ceiling plus 10 before the 150
            // clamp.
            valueWithCap += 10.0f; // Flat bonus (can exceed bond cap)
        }

        // Hard cap at 150
        return Math.max(0.0f, Math.min(150.0f, valueWithCap));
    }

    /**
     * Applies the calculated stats directly to the entity's attributes.
     * Preserves health percentage during updates to avoid "free healing/damage".
     *
     * @param entity The dragon entity to update
     */
    public void applyToEntity(LivingEntity entity) {
        // Capture current health percentage to preserve it after recalculation
        float oldMaxHealth = entity.m_21233_();
        float currentHealth = entity.m_21223_();
        // A zero old maximum would divide by zero, so it falls back to full health.
        float healthPercent = (oldMaxHealth > 0) ? (currentHealth / oldMaxHealth) : 1.0f;

        // CON - Health
        setAttribute(entity, Attributes.f_22276_, maxHealth);
        // Use PRW for offensive damage output
        setAttribute(entity, Attributes.f_22281_, meleeDamage);
        // Use CON for defensive armor
        setAttribute(entity, Attributes.f_22284_, armor);

        // ATH - Movement speeds
        setAttribute(entity, Attributes.f_22279_, groundMaxVelocity); 
        setAttribute(entity, Attributes.f_22280_, airMaxVelocity);
        
        // PRW - Knockback resistance
        setAttribute(entity, Attributes.f_22278_, knockbackResist);

        // Restore health based on the new max health
        // This ensures that if Max Health increased, we now have more health to heal into 
        // If Max Health decreased, we shrink health accordingly
        entity.m_21153_(entity.m_21233_() * healthPercent);
    }

    /**
     * Helper to set attribute values, ensuring instance existence.
     */
    private void setAttribute(LivingEntity entity, Attribute attribute, float value) {
        // Entities that lack an attribute simply skip it instead of failing.
        AttributeInstance instance = entity.m_21051_(attribute);
        if (instance != null) {
            // Sets the base value only; modifiers already on the instance still apply on top.
            instance.m_22100_(value);
        }
    }

    @Override
    public String toString() {
        return String.format(
                "DragonStatSheet[CON: %.1f, ATH: %.1f, AGI: %.1f, PRW: %.1f, POT: %.1f, VIG: %.1f | " +
                        "HP: %.1f, ARM: %.1f, SPD: %.2f/%.2f/%.2f, DMG: %.1f, STAM: %.1f]",
                effectiveCON, effectiveATH, effectiveAGI, effectivePRW, effectivePOT, effectiveVIG,
                maxHealth, armor, airMaxVelocity, groundMaxVelocity, waterMaxVelocity,
                meleeDamage, maxStamina
        );
    }

    /**
     * Returns the maximum stamina pool value.
     *
     * @return Maximum stamina in units
     */
    public float getMaxStamina() {
        return maxStamina;
    }

    /**
     * Returns the stamina recovery rate.
     *
     * @return Stamina recovery rate
     */
    public float getStaminaRecovery() {
        return staminaRecovery;
    }

    /**
     * Formatted output for the debug console with Minecraft colors and alignment.
     */
    public String toConsoleString() {
        // Section-sign codes set chat colours; each colour must be reset with the reset code or it
        // bleeds into the following text.
        return String.format(
                "\u00A76[Attributes]\u00A7r CON:%-4.1f ATH:%-4.1f AGI:%-4.1f PRW:%-4.1f POT:%-4.1f VIG:%-4.1f\n" +
                "\u00A7b[Health]\u00A7r HP:%-5.1f RG:%-4.2f ARM:%-4.1f MTB:%-4.2f | " +
                "\u00A7a[Stamina]\u00A7r MX:%-5.1f RV:%-4.2f PS:%d\n" +
                "\u00A7e[Movement]\u00A7r AIR:%-4.2f GND:%-4.2f WTR:%-4.2f ACC:%-5.3f | OD:F%.1f, D%.1f GLD:%.5f\n" +
                "\u00A7d[Handling]\u00A7r TRN:%-4.2f INT:%-4.2f RL:%-4.2f | Pitch:%.2f Yaw:%.2f Roll:%.2f Bank:%.1f\n" +
                "\u00A7c[Combat]\u00A7r   DMG:%-4.1f KB:%-4.2f KBR:%-4.2f | AL:P%.2f, R%.2f PLerp:%.2f",
                effectiveCON, effectiveATH, effectiveAGI, effectivePRW, effectivePOT, effectiveVIG,
                maxHealth, recoveryRate, armor, metabolicEfficiency,
                maxStamina, staminaRecovery, regenPause,
                airMaxVelocity, groundMaxVelocity, waterMaxVelocity, acceleration, forwardOverdriveCap, diveOverdriveCap, glideBleed,
                turnRate, inertiaDampening, aerialRoll, pitchRate, yawRate, rollRate, bankingStrength,
                meleeDamage, knockbackForce, knockbackResist,
                autoLevelPitchStrength, autoLevelRollStrength, pitchLerpHighSpeed
        );
    }
}
