// Plain stand-in for net.minecraft.world.inventory.MenuType of Minecraft: only what the mod calls.
package net.minecraft.world.inventory;

import io.netty.buffer.Unpooled;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraftforge.network.IContainerFactory;

/** A kind of menu: how its client side is made from the window id, inventory and extra data. */
public class MenuType<T extends AbstractContainerMenu> {
    private final IContainerFactory<T> constructor;

    public MenuType(IContainerFactory<T> constructor) {
        this.constructor = constructor;
    }

    public T create(int windowId, Inventory inventory, FriendlyByteBuf extraData) {
        return constructor.create(windowId, inventory, extraData);
    }

    public T create(int windowId, Inventory inventory) {
        // An empty buffer here; Forge passes null.
        return constructor.create(windowId, inventory, new FriendlyByteBuf(Unpooled.buffer()));
    }
}
