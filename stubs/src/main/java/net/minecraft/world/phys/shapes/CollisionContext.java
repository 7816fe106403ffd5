// Plain stand-in for net.minecraft.world.phys.shapes.CollisionContext of Minecraft: only what the mod calls.
package net.minecraft.world.phys.shapes;

/** Who asks for a collision shape. */
public interface CollisionContext {
}
