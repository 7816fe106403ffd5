// Plain stand-in for net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate of Minecraft: only what the mod calls.
package net.minecraft.world.level.levelgen.structure.templatesystem;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.state.BlockState;

/** The blocks of a saved structure, relative to its corner. */
public class StructureTemplate {
    private final List<StructureBlockInfo> blocks = new ArrayList<>();

    public List<StructureBlockInfo> blocks() {
        return blocks;
    }

    /**
     * Runs each block of the template, moved to the placement position, through the processors
     * of the settings; a processor may change a block or drop it (null).
     */
    public static List<StructureBlockInfo> processBlockInfos(LevelReader level, BlockPos offset, BlockPos pivot,
                                                             StructurePlaceSettings settings, List<StructureBlockInfo> infos) {
        List<StructureBlockInfo> out = new ArrayList<>();
        for (StructureBlockInfo original : infos) {
            // Only the offset is added and the pivot goes unused, unlike Minecraft, which first
            // mirrors and rotates each position around the pivot.
            BlockPos worldPos = original.f_74675_().m_7918_(offset.m_123341_(), offset.m_123342_(), offset.m_123343_());
            StructureBlockInfo info = new StructureBlockInfo(worldPos, original.f_74676_(), original.f_74677_() == null ? null : original.f_74677_().m_6426_());
            for (StructureProcessor processor : settings.getProcessors()) {
                if (info == null) break;
                info = processor.m_7382_(level, offset, pivot, original, info, settings);
            }
            if (info != null) {
                out.add(info);
            }
        }
        return out;
    }

    /**
     * Places the template at the offset: each block after the processors is set in the level, and
     * a block entity made there loads the block's NBT (with its world position).
     */
    public void placeInWorld(net.minecraft.world.level.ServerLevelAccessor level, BlockPos offset, BlockPos pivot, StructurePlaceSettings settings) {
        for (StructureBlockInfo info : processBlockInfos(level, offset, pivot, settings, blocks)) {
            level.m_7731_(info.f_74675_(), info.f_74676_(), 2);
            if (info.f_74677_() != null) {
                net.minecraft.world.level.block.entity.BlockEntity be = level.m_7702_(info.f_74675_());
                if (be != null) {
                    CompoundTag tag = info.f_74677_().m_6426_();
                    tag.m_128405_("x", info.f_74675_().m_123341_());
                    tag.m_128405_("y", info.f_74675_().m_123342_());
                    tag.m_128405_("z", info.f_74675_().m_123343_());
                    be.m_142466_(tag);
                    be.m_6596_();
                }
            }
        }
    }

    public record StructureBlockInfo(BlockPos f_74675_, BlockState f_74676_, @Nullable CompoundTag f_74677_) {
    }
}
