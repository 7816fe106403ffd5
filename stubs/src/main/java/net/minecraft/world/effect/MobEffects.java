// Plain stand-in for net.minecraft.world.effect.MobEffects of Minecraft: only what the mod calls.
package net.minecraft.world.effect;

public class MobEffects {
    /** INVISIBILITY */
    public static final MobEffect f_19609_ = new MobEffect(MobEffectCategory.BENEFICIAL, 8356754).named("invisibility");
    /** HUNGER */
    public static final MobEffect f_19612_ = new MobEffect(MobEffectCategory.HARMFUL, 5797459).named("hunger");
    /** POISON */
    public static final MobEffect f_19614_ = new MobEffect(MobEffectCategory.HARMFUL, 5149489).named("poison");
    /** WITHER */
    public static final MobEffect f_19615_ = new MobEffect(MobEffectCategory.HARMFUL, 3484199).named("wither");
}
