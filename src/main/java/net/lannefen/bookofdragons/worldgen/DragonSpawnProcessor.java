/*
 * Structure processor that swaps one particular vanilla block in a template for the roost
 * controller block, giving it block entity NBT with the configured archetype and a RoostState of
 * 0. Every other block passes through unchanged. The archetype comes from the processor's JSON
 * through the codec, and getType ties instances back to the registered processor type so they can
 * be serialized.
 */
package net.lannefen.bookofdragons.worldgen;

import com.mojang.logging.LogUtils;
import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import javax.annotation.Nullable;

import net.lannefen.bookofdragons.block.ModBlocks;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructurePlaceSettings;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureProcessor;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureProcessorType;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate;

import org.slf4j.Logger;

public class DragonSpawnProcessor extends StructureProcessor {
    private static final Logger LOGGER = LogUtils.getLogger();

    /**
     * A missing archetype field decodes to cliff, matching the no-argument constructor.
     */
    public static final Codec<DragonSpawnProcessor> CODEC = RecordCodecBuilder.create(instance ->
            instance.group(
                    Codec.STRING.optionalFieldOf("archetype", "cliff").forGetter(p -> p.archetype)
            ).apply(instance, DragonSpawnProcessor::new)
    );

    private final String archetype;

    public DragonSpawnProcessor(String archetype) {
        this.archetype = archetype;
    }

    public DragonSpawnProcessor() {
        this("cliff");
    }

    /**
     * Runs once per template block during placement. Here info is the block after earlier
     * processors, and returning it leaves that block as it would be placed.
     */
    @Nullable
    @Override
    public StructureTemplate.StructureBlockInfo m_7382_(LevelReader level, BlockPos pos, BlockPos pivot,
                                                          StructureTemplate.StructureBlockInfo original,
                                                          StructureTemplate.StructureBlockInfo info,
                                                          StructurePlaceSettings settings) {

        // This processor may be used on any structure, so we check for specific block types.

        BlockState blockState = info.f_74676_();

        // The marker block is replaced by the roost controller, which carries the archetype.

        if (blockState.m_60713_(Blocks.f_50041_)) {
            LOGGER.info("=== ROOST CONTROLLER PLACEMENT === Archetype: {} at worldPos: {}",
                    this.archetype, info.f_74675_());

            // Uses the controller's default state, so only the NBT below carries per-roost data.
            net.minecraft.world.level.block.state.BlockState controllerState = ((Block) ModBlocks.ROOST_CONTROLLER.get()).m_49966_();

            net.minecraft.nbt.CompoundTag beNbt = new net.minecraft.nbt.CompoundTag();
            beNbt.m_128359_("Archetype", this.archetype);
            // New roosts always start in state 0, whatever the archetype.
            beNbt.m_128405_("RoostState", 0);
            // The id names the block entity this NBT is meant for.
            beNbt.m_128359_("id", "bookofdragons:roost_controller_entity");

            LOGGER.info("Successfully returned RoostControllerBlock for placement at {}", info.f_74675_());

            // Return a new StructureBlockInfo: (position, blockState, nbt).
            return new StructureTemplate.StructureBlockInfo(info.f_74675_(), controllerState, beNbt);
        }

        // If the block is not one we need to process, return the original info.
        return info;
    }

    /**
     * Returns the registered type, so DRAGON_SPAWN must be registered before any instance is
     * encoded.
     */
    @Override
    protected StructureProcessorType<?> m_6953_() {
        return ModStructureProcessors.DRAGON_SPAWN.get();
    }

    public static void clearSpawnedPositions() {
        // Intentionally empty
    }
}
