// Plain stand-in for net.minecraftforge.client.gui.overlay.NamedGuiOverlay of Forge: only what the mod calls.
package net.minecraftforge.client.gui.overlay;

import net.minecraft.resources.ResourceLocation;

/** A part of the in-game HUD, known by its id. */
public record NamedGuiOverlay(ResourceLocation id) {
}
