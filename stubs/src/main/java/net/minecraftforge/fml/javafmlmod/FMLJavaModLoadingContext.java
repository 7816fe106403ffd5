// Plain stand-in for net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext of Forge: only what the mod calls.
package net.minecraftforge.fml.javafmlmod;

import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModLoadingContext;

/**
 * The loading context handed to a mod's constructor: it owns the mod's own event bus, on which
 * registration, setup and other lifecycle events are posted. Creating one makes it the active
 * context that {@link #get()} returns.
 */
public class FMLJavaModLoadingContext {
    private static FMLJavaModLoadingContext active;

    private final String modId;
    private final IEventBus modEventBus;

    public FMLJavaModLoadingContext(String modId) {
        this.modId = modId;
        this.modEventBus = new EventBus("mod:" + modId);
        active = this;
        ModLoadingContext.get().setActiveModId(modId);
    }

    public static FMLJavaModLoadingContext get() {
        if (active == null) {
            throw new IllegalStateException("No mod is being loaded");
        }
        return active;
    }

    public IEventBus getModEventBus() {
        return modEventBus;
    }

    public String getModId() {
        return modId;
    }
}
