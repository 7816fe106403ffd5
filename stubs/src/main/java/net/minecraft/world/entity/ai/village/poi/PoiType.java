// Plain stand-in for net.minecraft.world.entity.ai.village.poi.PoiType of Minecraft: only what the mod calls.
package net.minecraft.world.entity.ai.village.poi;

import net.minecraft.world.level.block.state.BlockState;

import java.util.Set;

/** A point of interest: the block states that make it, how many may claim it, and its search range. */
public record PoiType(Set<BlockState> f_27325_, int f_27326_, int f_27327_) {
    public PoiType(Set<BlockState> f_27325_, int f_27326_, int f_27327_) {
        this.f_27325_ = Set.copyOf(f_27325_);
        this.f_27326_ = f_27326_;
        this.f_27327_ = f_27327_;
    }
}
