/*
 * Declares item tag keys in the bookofdragons namespace.
 */
package net.lannefen.bookofdragons.util;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;

public class ModTags {
    public static class Items {
        public static final TagKey<Item> DRAGON_NATURAL_FOOD =
                tag("dragon_natural_food");

        /**
         * Wraps the name in a bookofdragons resource location and pairs it with the item registry
         * key, so dragon_natural_food becomes bookofdragons:dragon_natural_food.
         */
        private static TagKey<Item> tag(String name) {
            return TagKey.m_203882_(
                    Registries.f_256913_,
                    new ResourceLocation("bookofdragons", name));
        }
    }
}
