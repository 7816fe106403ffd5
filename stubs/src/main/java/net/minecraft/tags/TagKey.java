// Plain stand-in for net.minecraft.tags.TagKey of Minecraft: only what the mod calls.
package net.minecraft.tags;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/**
 * Names a tag (a named set of entries) of one registry. The second component is the tag's name,
 * read by its accessor f_203868_().
 */
public record TagKey<T>(ResourceKey<? extends Registry<T>> registry, ResourceLocation f_203868_) {

    /**
     * Not interned, unlike the game; compare with equals.
     */
    public static <T> TagKey<T> m_203882_(ResourceKey<? extends Registry<T>> registry, ResourceLocation location) {
        return new TagKey<>(registry, location);
    }

    @Override
    public String toString() {
        return "TagKey[" + registry + " / " + f_203868_ + "]";
    }
}
