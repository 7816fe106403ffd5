// Plain stand-in for net.minecraft.world.item.AxeItem of Minecraft: only what the mod calls.
package net.minecraft.world.item;

public class AxeItem extends Item {
    public AxeItem(Item.Properties properties) {
        super(properties);
    }
}
