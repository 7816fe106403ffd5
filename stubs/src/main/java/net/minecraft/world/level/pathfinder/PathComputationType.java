// Plain stand-in for net.minecraft.world.level.pathfinder.PathComputationType of Minecraft: only what the mod calls.
package net.minecraft.world.level.pathfinder;

public enum PathComputationType {
    LAND,
    WATER,
    AIR
}
