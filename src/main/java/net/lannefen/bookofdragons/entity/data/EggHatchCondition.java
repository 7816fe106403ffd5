/*
 * Defines the environmental tests an egg position can pass to hatch, each constant pairing an
 * isMet check on a Level and BlockPos with matching getDescription text. Callers pass the same int
 * parameter to both methods: LIGHT_LEVEL treats it as a minimum, DARKNESS as a maximum, and the
 * other three constants ignore it. The constants hold no state, so checks can run in any order and
 * as often as needed.
 */
package net.lannefen.bookofdragons.entity.data;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LightLayer;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.material.Fluids;

public enum EggHatchCondition {
    LIGHT_LEVEL {
        @Override
        public boolean isMet(Level level, BlockPos pos, int parameter) {
            int lightLevel = level.m_45517_(LightLayer.BLOCK, pos);
            // Inclusive minimum: with parameter 7, a reading of 7 passes and 6 fails.
            return lightLevel >= parameter;
        }

        @Override
        public String getDescription(int parameter) {
            return "Light Level >= " + parameter;
        }
    },
    IN_WATER {
        @Override
        public boolean isMet(Level level, BlockPos pos, int parameter) {
            // Check for waterlogged blocks
            BlockState state = level.m_8055_(pos);
            if (state.m_61138_(BlockStateProperties.f_61362_) &&
                    state.m_61143_(BlockStateProperties.f_61362_)) {
                return true;
            }

            // Check for actual water at this position, from the level or the block state
            return level.m_6425_(pos).m_76152_() == Fluids.f_76193_ ||
                    state.m_60819_().m_76152_() == Fluids.f_76193_;
        }

        @Override
        public String getDescription(int parameter) {
            return "Submerged in Water";
        }
    },
    IN_LAVA {
        @Override
        public boolean isMet(Level level, BlockPos pos, int parameter) {
            BlockState state = level.m_8055_(pos);
            // Either source is enough, the level's fluid lookup or the block state's own fluid;
            // unlike IN_WATER there is no earlier block-property shortcut.
            return level.m_6425_(pos).m_76152_() == Fluids.f_76195_ ||
                    state.m_60819_().m_76152_() == Fluids.f_76195_;
        }

        @Override
        public String getDescription(int parameter) {
            return "Submerged in Lava";
        }
    },
    ON_FIRE {
        @Override
        public boolean isMet(Level level, BlockPos pos, int parameter) {
            BlockState state = level.m_8055_(pos);
            // Matches either of two block types; the parameter is not read.
            return state.m_60713_(Blocks.f_50083_) ||
                    state.m_60713_(Blocks.f_50084_);
        }

        @Override
        public String getDescription(int parameter) {
            return "On Fire";
        }
    },
    DARKNESS {
        @Override
        public boolean isMet(Level level, BlockPos pos, int parameter) {
            // Get the combined light level (block + sky)
            int combinedLight = level.m_46803_(pos);
            // Inclusive maximum: with parameter 4, combined light 4 passes and 5 fails.
            return combinedLight <= parameter;
        }

        @Override
        public String getDescription(int parameter) {
            return "Darkness (Light Level <= " + parameter + ")";
        }
    };

    /**
     * Every constant overrides both methods, and only LIGHT_LEVEL and DARKNESS read the int they
     * are given.
     */
    public abstract boolean isMet(Level level, BlockPos pos, int parameter);
    public abstract String getDescription(int parameter);
}
