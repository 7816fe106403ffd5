// Plain stand-in for net.minecraft.world.level.WorldGenLevel of Minecraft: only what the mod calls.
package net.minecraft.world.level;

public interface WorldGenLevel extends ServerLevelAccessor {
    long getSeed();
}
