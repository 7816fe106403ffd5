// Plain stand-in for net.minecraft.world.level.block.Blocks of Minecraft: only what the mod calls.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.material.Fluids;

/**
 * The vanilla blocks the mod names, plus stone for ground. Where the field's block could not be
 * told from the mod's own use, the block is named after the field.
 */
public class Blocks {
    /**
     * Minecraft's air also has no loot table; this stub does not call m_222994_ for it.
     */
    public static final Block f_50016_ = new AirBlock(BlockBehaviour.Properties.m_284310_().air()).named("minecraft:air");
    public static final Block STONE = new Block(BlockBehaviour.Properties.m_284310_().m_60913_(1.5F, 6.0F).m_60999_().m_60918_(SoundType.STONE)).named("minecraft:stone");
    /**
     * Minecraft's grass block ticks randomly; this one is not given randomTicks.
     */
    public static final Block f_50440_ = new Block(BlockBehaviour.Properties.m_284310_().m_60913_(0.6F, 0.6F).m_60918_(SoundType.GRASS)).named("minecraft:grass_block");
    public static final Block f_50493_ = new Block(BlockBehaviour.Properties.m_284310_().m_60913_(0.5F, 0.5F).m_60918_(SoundType.GRAVEL)).named("minecraft:dirt");
    public static final Block f_49992_ = new Block(BlockBehaviour.Properties.m_284310_().m_60913_(0.5F, 0.5F).m_60918_(SoundType.SAND)).named("minecraft:sand");
    public static final Block f_49994_ = new Block(BlockBehaviour.Properties.m_284310_().m_60913_(0.6F, 0.6F).m_60918_(SoundType.GRAVEL)).named("minecraft:gravel");
    public static final Block f_49990_ = new LiquidBlock(Fluids.f_76193_, BlockBehaviour.Properties.m_284310_().m_60910_().m_60913_(100.0F, 100.0F).m_222994_().replaceable()).named("minecraft:water");
    /**
     * Minecraft's lava ticks randomly; this stub does not call randomTicks for it.
     */
    public static final Block f_49991_ = new LiquidBlock(Fluids.f_76195_, BlockBehaviour.Properties.m_284310_().m_60910_().m_60913_(100.0F, 100.0F).m_222994_().replaceable().lightLevel(state -> 15)).named("minecraft:lava");
    public static final Block f_50083_ = new FireBlock(BlockBehaviour.Properties.m_284310_().m_60910_().m_60966_().m_60918_(SoundType.f_56745_).replaceable().lightLevel(state -> 15)).named("minecraft:fire");
    public static final Block f_50084_ = new FireBlock(BlockBehaviour.Properties.m_284310_().m_60910_().m_60966_().m_60918_(SoundType.f_56745_).replaceable().lightLevel(state -> 10)).named("minecraft:soul_fire");
    public static final Block f_50080_ = new Block(BlockBehaviour.Properties.m_284310_().m_60913_(50.0F, 1200.0F).m_60999_().m_60918_(SoundType.STONE)).named("minecraft:f_50080_");
    public static final Block f_50450_ = new Block(BlockBehaviour.Properties.m_284310_().m_60913_(0.5F, 0.5F).m_60999_().m_60918_(SoundType.STONE).lightLevel(state -> 3)).named("minecraft:magma_block");
    /** The block the mod's roost templates carry as the controller marker. */
    public static final Block f_50041_ = new Block(BlockBehaviour.Properties.m_284310_().m_60913_(0.8F, 0.8F).m_60918_(SoundType.f_56745_)).named("minecraft:f_50041_");
    /**
     * Minecraft's light block also has a waterlogged property, which this stub leaves out, so its
     * states differ only by light level.
     */
    public static final Block f_152480_ = new LightBlock(BlockBehaviour.Properties.m_284310_().m_60913_(-1.0F, 3600000.8F).m_222994_().m_60955_().m_60910_().replaceable()
            .lightLevel(state -> state.m_61143_(BlockStateProperties.f_61422_))).named("minecraft:light");

    /** Air: no shape at all. */
    public static class AirBlock extends Block {
        public AirBlock(BlockBehaviour.Properties properties) {
            super(properties);
        }

        @Override
        public net.minecraft.world.phys.shapes.VoxelShape m_5940_(net.minecraft.world.level.block.state.BlockState state,
                net.minecraft.world.level.BlockGetter level, net.minecraft.core.BlockPos pos,
                net.minecraft.world.phys.shapes.CollisionContext context) {
            return net.minecraft.world.phys.shapes.Shapes.m_83040_();
        }
    }

    /** The invisible light block, with its light level as a state property (15 by default). */
    public static class LightBlock extends Block {
        public LightBlock(BlockBehaviour.Properties properties) {
            super(properties);
            this.m_49959_(this.f_49792_.m_61090_().m_61124_(BlockStateProperties.f_61422_, 15));
        }

        @Override
        protected void m_7926_(net.minecraft.world.level.block.state.StateDefinition.Builder<Block, net.minecraft.world.level.block.state.BlockState> builder) {
            builder.m_61104_(BlockStateProperties.f_61422_);
        }

        @Override
        public net.minecraft.world.phys.shapes.VoxelShape m_5940_(net.minecraft.world.level.block.state.BlockState state,
                net.minecraft.world.level.BlockGetter level, net.minecraft.core.BlockPos pos,
                net.minecraft.world.phys.shapes.CollisionContext context) {
            return net.minecraft.world.phys.shapes.Shapes.m_83040_();
        }
    }
}
