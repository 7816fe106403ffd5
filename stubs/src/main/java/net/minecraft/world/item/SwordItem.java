// Plain stand-in for net.minecraft.world.item.SwordItem of Minecraft: only what the mod calls.
package net.minecraft.world.item;

public class SwordItem extends Item {
    /**
     * The game's constructor also takes a tier, damage and attack speed.
     */
    public SwordItem(Item.Properties properties) {
        super(properties);
    }
}
