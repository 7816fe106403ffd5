// Plain stand-in for net.minecraft.world.level.material.FluidState of Minecraft: only what the mod calls.
package net.minecraft.world.level.material;

import net.minecraft.tags.TagKey;

public final class FluidState {
    private final Fluid type;
    private final int amount;

    public FluidState(Fluid type, int amount) {
        this.type = type;
        this.amount = amount;
    }

    public Fluid m_76152_() {
        return type;
    }

    public int getAmount() {
        return amount;
    }

    public boolean m_76178_() {
        return type == Fluids.f_76191_;
    }

    public boolean isSource() {
        return !m_76178_() && amount == 8;
    }

    public boolean m_205070_(TagKey<Fluid> tag) {
        return type.is(tag);
    }

    /**
     * This stub compares only the fluid, so a flowing state of that fluid also gives true, while
     * Minecraft also requires the state to be a source.
     */
    public boolean isSourceOfType(Fluid fluid) {
        return type == fluid;
    }

    @Override
    public String toString() {
        return "FluidState{" + type + ", amount=" + amount + "}";
    }
}
