/*
 * Registers the dragon_spawn structure processor type under bookofdragons. The register method
 * must receive the mod event bus for the registration to take effect.
 */
package net.lannefen.bookofdragons.worldgen;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureProcessorType;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.RegistryObject;

public class ModStructureProcessors {
    public static final DeferredRegister<StructureProcessorType<?>> PROCESSORS =
            DeferredRegister.create(Registries.f_256983_, "bookofdragons");

    /**
     * The outer lambda is the deferred supplier. The inner one implements the processor type,
     * whose only job is to return the codec.
     */
    public static final RegistryObject<StructureProcessorType<DragonSpawnProcessor>> DRAGON_SPAWN =
            PROCESSORS.register("dragon_spawn", () -> () -> DragonSpawnProcessor.CODEC);

    public static void register(IEventBus eventBus) {
        PROCESSORS.register(eventBus);
    }
}
