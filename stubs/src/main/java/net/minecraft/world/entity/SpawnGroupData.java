// Plain stand-in for net.minecraft.world.entity.SpawnGroupData of Minecraft: only what the mod calls.
package net.minecraft.world.entity;

public interface SpawnGroupData {
}
