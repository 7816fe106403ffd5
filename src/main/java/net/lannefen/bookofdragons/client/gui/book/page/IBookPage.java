/*
 * Contract for one page or spread of the book: the screen passes drawing coordinates to render and
 * forwards input to the page, and a true return means the page handled the event.
 */
package net.lannefen.bookofdragons.client.gui.book.page;

import net.lannefen.bookofdragons.client.gui.book.BookOfDragonsScreen;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public interface IBookPage {
    void render(BookOfDragonsScreen screen, GuiGraphics graphics, int leftPageX, int topY, int mouseX, int mouseY, float partialTick);

    boolean mouseClicked(BookOfDragonsScreen screen, double mouseX, double mouseY, int button);

    /**
     * Keys, scrolling and page enter/exit do nothing unless a page overrides these.
     */
    default boolean keyPressed(BookOfDragonsScreen screen, int keyCode, int scanCode, int modifiers) { return false; }

    default boolean mouseScrolled(BookOfDragonsScreen screen, double mouseX, double mouseY, double delta) { return false; }

    default void onPageEnter() {}

    default void onPageExit() {}

    /** Page title for the title bar */
    Component getPageTitle();

    /** Whether to show back arrow */
    default boolean showBackButton() { return true; }

    /** Whether to show index button */
    default boolean showIndexButton() { return true; }
}
