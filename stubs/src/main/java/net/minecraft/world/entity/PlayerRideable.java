// Plain stand-in for net.minecraft.world.entity.PlayerRideable of Minecraft: only what the mod calls.
package net.minecraft.world.entity;

public interface PlayerRideable {
}
