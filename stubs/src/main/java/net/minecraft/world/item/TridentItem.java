// Plain stand-in for net.minecraft.world.item.TridentItem of Minecraft: only what the mod calls.
package net.minecraft.world.item;

public class TridentItem extends Item {
    public TridentItem(Item.Properties properties) {
        super(properties);
    }
}
