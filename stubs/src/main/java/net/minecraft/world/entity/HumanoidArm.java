// Plain stand-in for net.minecraft.world.entity.HumanoidArm of Minecraft: only what the mod calls.
package net.minecraft.world.entity;

public enum HumanoidArm {
    LEFT,
    RIGHT;
}
