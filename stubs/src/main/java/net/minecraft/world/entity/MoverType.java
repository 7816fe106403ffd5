// Plain stand-in for net.minecraft.world.entity.MoverType of Minecraft: only what the mod calls.
package net.minecraft.world.entity;

public enum MoverType {
    SELF,
    PLAYER,
    PISTON,
    SHULKER_BOX,
    SHULKER
}
