// Plain stand-in for net.minecraft.world.level.LevelReader of Minecraft: only what the mod calls.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.levelgen.Heightmap;

public interface LevelReader extends BlockGetter {
    boolean m_5776_();

    /** Height of the first position above the top block matching the heightmap type in the column. */
    int m_6924_(Heightmap.Types type, int x, int z);

    default BlockPos m_5452_(Heightmap.Types type, BlockPos pos) {
        return new BlockPos(pos.m_123341_(), this.m_6924_(type, pos.m_123341_(), pos.m_123343_()), pos.m_123343_());
    }

    default boolean m_46859_(BlockPos pos) {
        return this.m_8055_(pos).m_60795_();
    }

    /** Every column is present in this stand-in's worlds, so a position is loaded inside the build height. */
    default boolean m_46749_(BlockPos pos) {
        return !this.isOutsideBuildHeight(pos);
    }

    /** Nothing that blocks motion lies above the position. */
    default boolean m_45527_(BlockPos pos) {
        return pos.m_123342_() >= this.m_6924_(Heightmap.Types.MOTION_BLOCKING, pos.m_123341_(), pos.m_123343_());
    }

    /**
     * Light of one layer: sky light is 15 under open sky, 0 under a solid cover, and loses one per
     * fluid block it passes on the way down (the position's own included); block light is the
     * strongest emission nearby, less one per block of distance (no occlusion is computed).
     */
    default int m_45517_(LightLayer layer, BlockPos pos) {
        if (layer == LightLayer.SKY) {
            int top = this.m_6924_(Heightmap.Types.MOTION_BLOCKING, pos.m_123341_(), pos.m_123343_());
            int sky = 15;
            for (int y = pos.m_123342_(); y < top; y++) {
                net.minecraft.world.level.block.state.BlockState above = this.m_8055_(new BlockPos(pos.m_123341_(), y, pos.m_123343_()));
                if (above.hasCollision()) {
                    return 0;
                }
                if (!above.m_60819_().m_76178_()) {
                    sky--;
                }
            }
            return Math.max(0, sky);
        }
        // Minecraft reads stored light, but this stub scans every block within 14 steps, which is
        // 4089 block reads per call.
        int best = 0;
        for (int dx = -14; dx <= 14; dx++) {
            for (int dy = -14; dy <= 14; dy++) {
                int rest = 14 - Math.abs(dx) - Math.abs(dy);
                if (rest < 0) continue;
                for (int dz = -rest; dz <= rest; dz++) {
                    int dist = Math.abs(dx) + Math.abs(dy) + Math.abs(dz);
                    int emission = this.m_8055_(pos.m_7918_(dx, dy, dz)).getLightEmission();
                    best = Math.max(best, emission - dist);
                }
            }
        }
        return Math.max(0, best);
    }

    default int m_46803_(BlockPos pos) {
        return Math.max(m_45517_(LightLayer.SKY, pos), m_45517_(LightLayer.BLOCK, pos));
    }
}
