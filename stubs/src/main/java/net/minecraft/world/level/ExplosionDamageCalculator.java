// Plain stand-in for net.minecraft.world.level.ExplosionDamageCalculator of Minecraft: only what the mod calls.
package net.minecraft.world.level;

/**
 * Empty; the game's class gives each block's blast resistance and whether it may explode.
 */
public class ExplosionDamageCalculator {
}
