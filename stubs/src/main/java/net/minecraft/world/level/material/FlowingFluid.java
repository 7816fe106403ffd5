// Plain stand-in for net.minecraft.world.level.material.FlowingFluid of Minecraft: only what the mod calls.
package net.minecraft.world.level.material;

public class FlowingFluid extends Fluid {
    public FlowingFluid(String name) {
        super(name);
    }
}
