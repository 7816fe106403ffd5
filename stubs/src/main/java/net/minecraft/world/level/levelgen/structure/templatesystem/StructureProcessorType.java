// Plain stand-in for net.minecraft.world.level.levelgen.structure.templatesystem.StructureProcessorType of Minecraft: only what the mod calls.
package net.minecraft.world.level.levelgen.structure.templatesystem;

import com.mojang.serialization.Codec;

@FunctionalInterface
public interface StructureProcessorType<P extends StructureProcessor> {
    Codec<P> codec();
}
