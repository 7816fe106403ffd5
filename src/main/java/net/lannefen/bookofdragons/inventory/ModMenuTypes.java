/*
 * Registers the menu type that opens the dragon inventory under the bookofdragons namespace. The
 * factory builds the menu from a network buffer on the receiving side, using the constructor that
 * reads the dragon's entity id.
 */
package net.lannefen.bookofdragons.inventory;

import net.minecraft.world.inventory.MenuType;
import net.minecraftforge.common.extensions.IForgeMenuType;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class ModMenuTypes {
    public static final DeferredRegister<MenuType<?>> MENU_TYPES = DeferredRegister.create(ForgeRegistries.MENU_TYPES, "bookofdragons");

    public static final RegistryObject<MenuType<DragonInventoryMenu>> DRAGON_INVENTORY_MENU =
            MENU_TYPES.register("dragon_inventory", () -> IForgeMenuType.create(DragonInventoryMenu::new));

    public static void register(IEventBus eventBus) {
        // The entry is added only once this is called with the mod event bus.
        MENU_TYPES.register(eventBus);
    }
}
