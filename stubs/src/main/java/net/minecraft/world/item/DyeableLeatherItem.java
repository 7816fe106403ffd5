// Plain stand-in for net.minecraft.world.item.DyeableLeatherItem of Minecraft: only what the mod calls.
package net.minecraft.world.item;

import net.minecraft.nbt.CompoundTag;

/** An item whose colour is kept under display.color of its stack, with leather brown as default. */
public interface DyeableLeatherItem {
    int DEFAULT_LEATHER_COLOR = 0xA06540;

    default boolean hasCustomColor(ItemStack stack) {
        CompoundTag display = stack.getTagElement("display");
        return display != null && display.m_128425_("color", 99);
    }

    default int m_41121_(ItemStack stack) {
        CompoundTag display = stack.getTagElement("display");
        return display != null && display.m_128425_("color", 99) ? display.m_128451_("color") : DEFAULT_LEATHER_COLOR;
    }

    default void clearColor(ItemStack stack) {
        CompoundTag display = stack.getTagElement("display");
        if (display != null && display.m_128441_("color")) {
            display.m_128473_("color");
        }
    }

    default void setColor(ItemStack stack, int color) {
        stack.getOrCreateTagElement("display").m_128405_("color", color);
    }
}
