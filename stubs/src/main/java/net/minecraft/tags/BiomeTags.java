// Plain stand-in for net.minecraft.tags.BiomeTags of Minecraft: only what the mod calls.
package net.minecraft.tags;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.biome.Biome;

/**
 * The game's tags of biomes that the mod uses. The stand-in does not know the game's names of these
 * tags; each is given the name minecraft:&lt;its field name&gt;.
 */
public final class BiomeTags {
    private static final ResourceKey<Registry<Biome>> REGISTRY = ResourceKey.createRegistryKey(new ResourceLocation("worldgen/biome"));

    public static final TagKey<Biome> f_207606_ = create("f_207606_");
    public static final TagKey<Biome> f_207607_ = create("f_207607_");
    public static final TagKey<Biome> f_207608_ = create("f_207608_");
    public static final TagKey<Biome> f_207609_ = create("f_207609_");
    public static final TagKey<Biome> f_207611_ = create("f_207611_");

    private BiomeTags() {
    }

    private static TagKey<Biome> create(String field) {
        return TagKey.m_203882_(REGISTRY, new ResourceLocation("minecraft", field));
    }
}
