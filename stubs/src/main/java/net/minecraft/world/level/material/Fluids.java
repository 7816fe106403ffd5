// Plain stand-in for net.minecraft.world.level.material.Fluids of Minecraft: only what the mod calls.
package net.minecraft.world.level.material;

import net.minecraft.tags.FluidTags;

public class Fluids {
    public static final Fluid f_76191_ = new Fluid("minecraft:empty");
    public static final FlowingFluid f_76193_ = new FlowingFluid("minecraft:water");
    public static final FlowingFluid f_76195_ = new FlowingFluid("minecraft:lava");

    static {
        f_76193_.tags().add(FluidTags.f_13131_);
        f_76195_.tags().add(FluidTags.f_13132_);
    }
}
