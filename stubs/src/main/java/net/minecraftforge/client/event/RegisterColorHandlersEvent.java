// Plain stand-in for net.minecraftforge.client.event.RegisterColorHandlersEvent of Forge: only what the mod calls.
package net.minecraftforge.client.event;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.client.color.item.ItemColor;
import net.minecraft.world.level.ItemLike;
import net.minecraftforge.eventbus.api.Event;

/** Posted on the mod bus: listeners give tint handlers for their blocks and items. */
public class RegisterColorHandlersEvent extends Event {

    /** Item tint handlers, by item. */
    public static class Item extends RegisterColorHandlersEvent {
        private final Map<ItemLike, ItemColor> colors = new LinkedHashMap<>();

        public void register(ItemColor itemColor, ItemLike... items) {
            for (ItemLike item : items) {
                // Only stored here; Forge registers it with the game's ItemColors.
                colors.put(item, itemColor);
            }
        }

        public Map<ItemLike, ItemColor> getColors() {
            return Collections.unmodifiableMap(colors);
        }
    }
}
