// Plain stand-in for net.minecraft.world.entity.monster.Enemy of Minecraft: only what the mod calls.
package net.minecraft.world.entity.monster;

/** Marks hostile mobs. */
public interface Enemy {
}
