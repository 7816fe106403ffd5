// Plain stand-in for net.minecraft.tags.DamageTypeTags of Minecraft: only what the mod calls.
package net.minecraft.tags;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageType;

/**
 * The game's tags of damage types that the mod uses. The stand-in does not know the game's names of these
 * tags; each is given the name minecraft:&lt;its field name&gt;.
 */
public final class DamageTypeTags {
    private static final ResourceKey<Registry<DamageType>> REGISTRY = ResourceKey.createRegistryKey(new ResourceLocation("damage_type"));

    /** The lightning tag: the mod's NightfuryEntity refuses damage of this tag as its immunity to lightning. */
    public static final TagKey<DamageType> f_268725_ = TagKey.m_203882_(REGISTRY, new ResourceLocation("minecraft", "is_lightning"));
    public static final TagKey<DamageType> f_268745_ = create("f_268745_");

    private DamageTypeTags() {
    }

    private static TagKey<DamageType> create(String field) {
        return TagKey.m_203882_(REGISTRY, new ResourceLocation("minecraft", field));
    }
}
