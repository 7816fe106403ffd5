/*
 * Defines what a book spread provides: drawing both pages from a shared origin and, optionally,
 * consuming mouse and key input. Every handler except render defaults to ignoring the event.
 */
package net.lannefen.bookofdragons.client.gui.book.spread;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;

/**
 * A spread represents both pages of a parchment opening.
 */
public interface IBookSpread {
    /**
     * leftX and topY are the spread's origin; each implementation adds its own offsets to them.
     */
    void render(GuiGraphics graphics, Font font, int leftX, int topY, int mouseX, int mouseY, float partialTick);

    /** Return true to consume the event. */
    default boolean mouseClicked(double mouseX, double mouseY, int button, int leftX, int topY) { return false; }

    default boolean mouseDragged(double mouseX, double mouseY, int button, double dx, double dy, int leftX, int topY) { return false; }

    default void mouseReleased(double mouseX, double mouseY, int button, int leftX, int topY) {}

    default boolean keyPressed(int keyCode, int scanCode, int modifiers, int leftX, int topY) { return false; }
}
