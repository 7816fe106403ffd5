// Plain stand-in for net.minecraft.client.OptionInstance of Minecraft: only what the mod calls.
package net.minecraft.client;

import net.minecraft.client.gui.components.Tooltip;

public class OptionInstance<T> {
    @FunctionalInterface
    public interface TooltipSupplier<T> {
        Tooltip m_257630_(T value);
    }
}
