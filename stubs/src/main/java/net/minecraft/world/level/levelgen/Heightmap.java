// Plain stand-in for net.minecraft.world.level.levelgen.Heightmap of Minecraft: only what the mod calls.
package net.minecraft.world.level.levelgen;

import java.util.function.Predicate;

import net.minecraft.world.level.block.state.BlockState;

public class Heightmap {

    public enum Types {
        WORLD_SURFACE_WG(state -> !state.m_60795_()),
        WORLD_SURFACE(state -> !state.m_60795_()),
        OCEAN_FLOOR_WG(state -> state.hasCollision()),
        OCEAN_FLOOR(state -> state.hasCollision()),
        MOTION_BLOCKING(state -> state.hasCollision() || !state.m_60819_().m_76178_()),
        /**
         * Counts leaves, unlike Minecraft, where this type skips them.
         */
        MOTION_BLOCKING_NO_LEAVES(state -> state.hasCollision() || !state.m_60819_().m_76178_());

        private final Predicate<BlockState> isOpaque;

        Types(Predicate<BlockState> isOpaque) {
            this.isOpaque = isOpaque;
        }

        /** Whether the state counts as the top of the column for this heightmap. */
        public Predicate<BlockState> isOpaque() {
            return isOpaque;
        }
    }
}
