// Plain stand-in for net.minecraft.world.level.levelgen.structure.Structure of Minecraft: only what the mod calls.
package net.minecraft.world.level.levelgen.structure;

/** A kind of generated structure; the mod names structures only through tags. */
public abstract class Structure {
}
