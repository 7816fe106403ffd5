// Plain stand-in for net.minecraft.world.item.BowItem of Minecraft: only what the mod calls.
package net.minecraft.world.item;

public class BowItem extends Item {
    public BowItem(Item.Properties properties) {
        super(properties);
    }
}
