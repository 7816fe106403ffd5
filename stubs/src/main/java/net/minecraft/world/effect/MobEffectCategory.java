// Plain stand-in for net.minecraft.world.effect.MobEffectCategory of Minecraft: only what the mod calls.
package net.minecraft.world.effect;

public enum MobEffectCategory {
    BENEFICIAL,
    HARMFUL,
    NEUTRAL
}
