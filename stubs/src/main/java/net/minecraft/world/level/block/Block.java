// Plain stand-in for net.minecraft.world.level.block.Block of Minecraft: only what the mod calls.
package net.minecraft.world.level.block;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public class Block extends BlockBehaviour implements ItemLike {
    protected final StateDefinition<Block, BlockState> f_49792_;
    private BlockState defaultBlockState;
    private final Set<TagKey<Block>> tags = new HashSet<>();
    private String name;

    public Block(BlockBehaviour.Properties properties) {
        super(properties);
        StateDefinition.Builder<Block, BlockState> builder = new StateDefinition.Builder<>(this);
        this.m_7926_(builder);
        this.f_49792_ = builder.m_61101_(Block::m_49966_, BlockState::new);
        this.m_49959_(this.f_49792_.m_61090_());
    }

    /** Box from pixel coordinates (0 to 16) of the block. */
    public static VoxelShape m_49796_(double x1, double y1, double z1, double x2, double y2, double z2) {
        return Shapes.m_83048_(x1 / 16.0, y1 / 16.0, z1 / 16.0, x2 / 16.0, y2 / 16.0, z2 / 16.0);
    }

    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
    }

    protected final void m_49959_(BlockState state) {
        this.defaultBlockState = state;
    }

    public final BlockState m_49966_() {
        return defaultBlockState;
    }

    public StateDefinition<Block, BlockState> m_49965_() {
        return f_49792_;
    }

    public BlockState m_5573_(BlockPlaceContext context) {
        return this.m_49966_();
    }

    @Override
    public Item m_5456_() {
        return Item.m_41439_(this);
    }

    /** Tags this block is bound to (filled by whoever loads the tag data). */
    public Set<TagKey<Block>> tags() {
        // Minecraft keeps block tags on the registry holder rather than on the block; here each
        // block owns this mutable set, which BlockState.m_204336_ reads.
        return tags;
    }

    /** Registry path of the block, set when it is registered or named. */
    public Block named(String name) {
        this.name = name;
        return this;
    }

    public String m_7705_() {
        net.minecraft.resources.ResourceLocation key = net.minecraftforge.registries.ForgeRegistries.BLOCKS.getKey(this);
        // With no registry key, Minecraft gives "block.unregistered_sadface"; this stub falls back
        // to the name from named, then to "unregistered".
        String id = key != null ? key.toString() : (name == null ? "unregistered" : name);
        return "block." + id.replace(':', '.');
    }

    @Override
    public String toString() {
        return "Block{" + (name == null ? getClass().getSimpleName() : name) + "}";
    }
}
