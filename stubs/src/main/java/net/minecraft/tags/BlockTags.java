// Plain stand-in for net.minecraft.tags.BlockTags of Minecraft: only what the mod calls.
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;

/**
 * The game's tags of blocks that the mod uses. The stand-in does not know the game's names of these
 * tags; each is given the name minecraft:&lt;its field name&gt;.
 */
public final class BlockTags {
    public static final TagKey<Block> f_13035_ = create("f_13035_");
    public static final TagKey<Block> f_13061_ = create("f_13061_");
    public static final TagKey<Block> f_13106_ = create("f_13106_");
    public static final TagKey<Block> f_144274_ = create("f_144274_");

    private BlockTags() {
    }

    private static TagKey<Block> create(String field) {
        return TagKey.m_203882_(Registries.f_256747_, new ResourceLocation("minecraft", field));
    }
}
