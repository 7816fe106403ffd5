package net.lannefen.bookofdragons.client;

import net.lannefen.bookofdragons.client.gui.config.DragonConfigScreen;
import net.minecraftforge.client.ConfigScreenHandler;
import net.minecraftforge.fml.ModLoadingContext;

/**
 * Client-only setup run from the mod constructor through DistExecutor, so this class is never
 * loaded on a dedicated server.
 */
public class ClientSetup {

    /**
     * Adds the "Config" button of the mods list; it opens DragonConfigScreen on top of the mods
     * list, which becomes the screen to return to.
     */
    public static void registerConfigScreen() {
        // The factory is called each time the button is pressed, so every opening builds a fresh
        // DragonConfigScreen and no screen state carries over.
        ModLoadingContext.get().registerExtensionPoint(ConfigScreenHandler.ConfigScreenFactory.class,
                () -> new ConfigScreenHandler.ConfigScreenFactory((minecraft, parent) -> new DragonConfigScreen(parent)));
    }
}
