/*
 * Holds a deferred register for entity data serializers in the bookofdragons namespace. Calling
 * register with the mod event bus lets Forge add whatever entries it holds when registries load.
 */
package net.lannefen.bookofdragons.util;

import net.minecraft.network.syncher.EntityDataSerializer;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;

public class ModDataSerializers {

    public static final DeferredRegister<EntityDataSerializer<?>> DATA_SERIALIZERS =
            DeferredRegister.create(
                    ForgeRegistries.Keys.ENTITY_DATA_SERIALIZERS,
                    "bookofdragons"
            );

    // Attaches the deferred register above to the given event bus.
    public static void register(IEventBus eventBus) {
        DATA_SERIALIZERS.register(eventBus);
    }
}
