/*
 * Maps effective attribute values to derived dragon stats through independent static functions
 * with no shared state, so call order does not matter. Most are linear, base plus attribute times
 * a slope. Each stat reads a single attribute, except pitch and yaw rate, which scale an AGI base
 * by ATH or VIG, and full control speed, which uses ATH plus AGI. Apart from the scaling argument
 * of the velocity functions, results carry no growth or mode scaling.
 */
package net.lannefen.bookofdragons.entity.stats;

import net.minecraft.util.Mth;

/**
 * Formulas used by DragonStatSheet to derive dragon stats from
 * effective attributes.
 */
public class DragonStatFormulas {

    // ── CON Formulas ──

    public static float calculateMaxHealth(float effectiveCON) {
        float rawHealth = 100.0f + effectiveCON * 2.0f;
        // Rounds health to the nearest multiple of 10, for example CON 37 gives 174, then 17.4
        // rounds to 17, giving 170.
        return Math.round(rawHealth / 10.0f) * 10.0f;
    }

    public static float calculateRecoveryRate(float effectiveCON) {
        return 0.005f + effectiveCON * 0.00015f;
    }

    public static float calculateMetabolicEfficiency(float effectiveCON) {
        // Efficiency falls as CON rises, for example CON 100 gives 0.4 and CON 150 gives 0.1.
        return 1.0f - effectiveCON * 0.006f;
    }

    public static float calculateArmor(float effectiveCON) {
        return 6.0f + effectiveCON * 0.12f;
    }

    // ── ATH Formulas ──

    /** Returns max air velocity; scaling is the movement mode's air multiplier. */
    public static float calculateAirMaxVelocity(float effectiveATH, float scaling) {
        // The attribute enters as a fraction of 100 times the mode multiplier, for example ATH 50
        // with scaling 1.2 gives 0.4 + 0.6 = 1.0.
        return 0.4f + (effectiveATH / 100.0f) * scaling;
    }

    /** Returns max ground velocity; scaling is the movement mode's ground multiplier. */
    public static float calculateGroundMaxVelocity(float effectiveATH, float scaling) {
        return 0.1f + (effectiveATH / 100.0f) * scaling;
    }

    /** Returns max water velocity; scaling is the movement mode's water multiplier. */
    public static float calculateWaterMaxVelocity(float effectiveATH, float scaling) {
        return .15f + (effectiveATH / 100.0f) * scaling;
    }

    public static float calculateAcceleration(float effectiveATH) {
        return 0.02f + effectiveATH * 0.0010f;
    }

    public static float calculateDiveOverdriveCap(float effectiveATH) {
        return 1.3f + (effectiveATH / 100.0f) * 0.7f;
    }

    public static float calculateForwardOverdriveCap(float effectiveATH) {
        return 1.3f + (effectiveATH / 100.0f) * 0.4f;
    }

    public static float calculateOverdriveBleed(float effectiveVIG) {
        // The VIG fraction is held to 0 to 1, so bleed stays between 0.0005 and 0.005 for any
        // input; VIG 50 gives 0.00275.
        float factor = Mth.m_14036_(effectiveVIG / 100.0f, 0.0f, 1.0f);
        return 0.005f - (factor * 0.0045f);
    }

    public static float calculateGlideBleed(float effectiveVIG) {
        // The same clamp as overdrive bleed gives glide bleed a range of 0.0002 to 0.002.
        float factor = Mth.m_14036_(effectiveVIG / 100.0f, 0.0f, 1.0f);
        return 0.002f - (factor * 0.0018f);
    }

    public static float calculateLaunchForce(float effectiveATH) {
        return 0.40f + effectiveATH * 0.008f;
    }

    public static float calculateVerticalDrag(float effectiveATH) {
        return 0.90f + effectiveATH * 0.0009f;
    }

    public static float calculateDiveModifier(float effectiveATH) {
        return 1.0f + effectiveATH * 0.015f;
    }

    public static float calculateAutoLevelPitchStrength(float effectiveATH) {
        return 0.05f + effectiveATH * 0.01f;
    }

    public static float calculateAutoLevelRollStrength(float effectiveATH) {
        return 0.08f + effectiveATH * 0.012f;
    }

    public static float calculatePitchLerpHighSpeed(float effectiveATH) {
        // Decreases with ATH, for example ATH 100 gives 0.05.
        return 0.2f - (effectiveATH * 0.0015f);
    }

    // ── AGI Formulas ──

    public static float calculateTurnRate(float effectiveAGI) {
        return 3.0f + effectiveAGI * 0.12f;
    }

    public static float calculateInertiaDampening(float effectiveAGI) {
        return 0.3f + effectiveAGI * 0.007f;
    }

    public static float calculateAerialRoll(float effectiveAGI) {
        return 2.0f + effectiveAGI * 0.08f;
    }

    public static float calculateTurnInertia(float effectiveAGI) {
        return 0.5f + effectiveAGI * 0.005f;
    }

    /** Base pitch rate — ATH amplifies pitch. */
    public static float calculatePitchRate(float effectiveAGI, float effectiveATH) {
        float base = 0.05f + effectiveAGI * 0.009f;
        // ATH 0 gives a 0.7 multiplier and ATH 100 gives 1.3, so AGI 50 with ATH 50 yields 0.5 ×
        // 1.0 = 0.5.
        float athModifier = 0.7f + (effectiveATH / 100.0f) * 0.6f;
        return base * athModifier;
    }

    /** Base yaw rate — VIG amplifies yaw. */
    public static float calculateYawRate(float effectiveAGI, float effectiveVIG) {
        float base = 0.05f + effectiveAGI * 0.009f;
        float vigModifier = 0.7f + (effectiveVIG / 100.0f) * 0.6f;
        return base * vigModifier;
    }

    public static float calculateRollRate(float effectiveAGI) {
        return 0.03f + effectiveAGI * 0.0035f;
    }

    public static float calculateBankingStrength(float effectiveAGI) {
        // The square root gives diminishing returns, for example AGI 25 gives 22 and AGI 100 gives
        // 42; a negative AGI yields NaN.
        return 2.0f + (float) Math.sqrt(effectiveAGI) * 4.0f;
    }

    public static float calculateHoverControlThreshold(float effectiveATH) {
        return 0.06f + effectiveATH * 0.0008f;
    }

    public static float calculateFullControlSpeed(float effectiveATH, float effectiveAGI) {
        // Falls as the ATH and AGI sum grows: a sum of 0 gives 0.45 and a sum of 200 gives 0.2.
        return 0.45f - ((effectiveATH + effectiveAGI) / 200.0f) * 0.25f;
    }

    // ── PRW Formulas ──

    public static float calculateMeleeDamage(float effectivePRW) {
        return 4.0f + effectivePRW * 0.16f;
    }

    public static float calculateKnockbackForce(float effectivePRW) {
        return 0.5f + effectivePRW * 0.01f;
    }

    public static float calculateKnockbackResist(float effectivePRW) {
        // Has no base term, so PRW 0 gives zero resistance and PRW 100 gives 0.8.
        return effectivePRW * 0.008f;
    }

    // ── POT Formulas ──

    public static float calculateElementalDamage(float effectivePOT) {
        return 2.0f + effectivePOT * 0.18f;
    }

    public static int calculateElementalDuration(float effectivePOT) {
        // Rounded to whole units, for example POT 37.6 gives 57.6, which rounds to 58.
        return Math.round(20.0f + effectivePOT * 1.0f);
    }

    public static float calculateRechargeRate(float effectivePOT) {
        return 0.5f + effectivePOT * 0.02f;
    }

    // ── VIG Formulas ──

    public static float calculateMaxStamina(float effectiveVIG) {
        return 40.0f + effectiveVIG * 1.0f;
    }

    public static float calculateStaminaRecovery(float effectiveVIG) {
        return 1.0f + effectiveVIG * 0.04f;
    }

    public static int calculateRegenPause(float effectiveVIG) {
        // Pause shrinks as VIG rises, for example VIG 50 gives 60 and VIG 150 gives 20.
        return Math.round(80.0f - effectiveVIG * 0.4f);
    }
}
