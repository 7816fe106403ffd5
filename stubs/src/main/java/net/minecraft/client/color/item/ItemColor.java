// Plain stand-in for net.minecraft.client.color.item.ItemColor of Minecraft: only what the mod calls.
package net.minecraft.client.color.item;

import net.minecraft.world.item.ItemStack;

/** Gives the tint (ARGB) of a layer of an item's model. */
@FunctionalInterface
public interface ItemColor {
    int getColor(ItemStack stack, int tintIndex);
}
