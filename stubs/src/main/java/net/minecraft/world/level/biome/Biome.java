// Plain stand-in for net.minecraft.world.level.biome.Biome of Minecraft: only what the mod calls.
package net.minecraft.world.level.biome;

/** A biome; the mod names biomes only through tags, so it carries nothing of its own here. */
public final class Biome {
}
