// Plain stand-in for net.minecraft.world.item.ShieldItem of Minecraft: only what the mod calls.
package net.minecraft.world.item;

public class ShieldItem extends Item {
    public ShieldItem(Item.Properties properties) {
        super(properties);
    }
}
