// Plain stand-in for net.minecraft.world.level.LightLayer of Minecraft: only what the mod calls.
package net.minecraft.world.level;

public enum LightLayer {
    SKY,
    BLOCK
}
