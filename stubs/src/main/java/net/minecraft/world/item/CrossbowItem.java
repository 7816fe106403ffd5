// Plain stand-in for net.minecraft.world.item.CrossbowItem of Minecraft: only what the mod calls.
package net.minecraft.world.item;

public class CrossbowItem extends Item {
    public CrossbowItem(Item.Properties properties) {
        super(properties);
    }
}
