// Plain stand-in for net.minecraft.world.level.levelgen.structure.templatesystem.StructureProcessor of Minecraft: only what the mod calls.
package net.minecraft.world.level.levelgen.structure.templatesystem;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.LevelReader;

public abstract class StructureProcessor {
    @Nullable
    public StructureTemplate.StructureBlockInfo m_7382_(LevelReader level, BlockPos offset, BlockPos pivot,
                                                        StructureTemplate.StructureBlockInfo original,
                                                        StructureTemplate.StructureBlockInfo info,
                                                        StructurePlaceSettings settings) {
        return info;
    }

    protected abstract StructureProcessorType<?> m_6953_();
}
