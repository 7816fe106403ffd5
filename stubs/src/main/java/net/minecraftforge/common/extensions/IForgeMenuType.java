// Plain stand-in for net.minecraftforge.common.extensions.IForgeMenuType of Forge: only what the mod calls.
package net.minecraftforge.common.extensions;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraftforge.network.IContainerFactory;

/** Forge's additions to menu types: a type whose client menu is made from extra data. */
public interface IForgeMenuType<T> {

    static <T extends AbstractContainerMenu> MenuType<T> create(IContainerFactory<T> factory) {
        return new MenuType<>(factory);
    }

    /** Makes the client-side menu of this type from the extra data the server sent. */
    T create(int windowId, Inventory playerInv, FriendlyByteBuf extraData);
}
