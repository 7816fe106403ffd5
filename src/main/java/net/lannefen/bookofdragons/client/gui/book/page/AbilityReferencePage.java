/*
 * Draws a fixed controls reference: the page icon near the top, then one text block that
 * renderTwoPageText flows from the left column into the right column. The page has no clickable
 * areas, so mouseClicked never handles a click. The title comes from a translation key.
 */
package net.lannefen.bookofdragons.client.gui.book.page;

import net.lannefen.bookofdragons.client.gui.book.BookOfDragonsScreen;
import net.lannefen.bookofdragons.client.gui.book.BookRenderHelper;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

/**
 * Ability Reference page showing dragon controls and abilities
 * Provides quick reference for keybinds and actions
 */
public class AbilityReferencePage implements IBookPage {

    @Override
    public void render(BookOfDragonsScreen screen, GuiGraphics graphics, int leftX, int topY, int mouseX, int mouseY, float partialTick) {
        int contentX = leftX + 50;
        // The right column starts after the left column's 132-pixel text width plus a 20-pixel
        // gap.
        int rightColX = leftX + 50 + 132 + 20;
        int currentY = topY + 30;
        int textWidth = 132;
        int textHeight = 160;

        // Render page icon
        BookRenderHelper.renderPageIcon(graphics, 6, leftX + 72, topY + 20);
        // This moves the text start from topY + 30 down to topY + 88, which is below the icon
        // drawn at topY + 20.
        currentY += 58;

        // Render controls list as a single block
        String controlsText = "Dragon Controls:\n\n" +
                              "Ascend: [SPACE]\n\n" +
                              "Descend: [CTRL]\n\n" +
                              "Altitude Lock: [RMB]\n\n" +
                              "Breath Attack: [LMB]\n\n" +
                              "Special Ability: [C]\n\n";

        // The control list is built from literal strings, not translation keys. textWidth and
        // textHeight bound each column before the text continues in the right one.
        BookRenderHelper.renderTwoPageText(graphics, screen.getFont(),
            Component.m_237113_(controlsText),
            contentX, rightColX, currentY, textWidth, textHeight, 0x3F3F3F);
    }

    @Override
    public boolean mouseClicked(BookOfDragonsScreen screen, double mouseX, double mouseY, int button) {
        // The page has nothing to click, so every click is reported as unhandled.
        return false;
    }

    @Override
    public Component getPageTitle() {
        return Component.m_237115_("book.bookofdragons.page.ability_reference");
    }
}
