// Plain stand-in for net.minecraft.world.item.Rarity of Minecraft: only what the mod calls.
package net.minecraft.world.item;

public enum Rarity {
    COMMON,
    UNCOMMON,
    RARE,
    EPIC
}
