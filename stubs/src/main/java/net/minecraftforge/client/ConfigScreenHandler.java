// Plain stand-in for net.minecraftforge.client.ConfigScreenHandler of Forge: only what the mod calls.
package net.minecraftforge.client;

import java.util.function.BiFunction;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;

public class ConfigScreenHandler {

    private ConfigScreenHandler() {
    }

    /**
     * The extension point a mod registers to offer a config screen: given the game and the screen
     * to return to, it builds the mod's config screen.
     */
    public record ConfigScreenFactory(BiFunction<Minecraft, Screen, Screen> screenFunction) {
    }
}
