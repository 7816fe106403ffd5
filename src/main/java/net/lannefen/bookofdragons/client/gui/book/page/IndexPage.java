/*
 * Renders the book's opening spread. The left page holds a translated title, a welcome paragraph,
 * and the player's name with a dragon count; the right page holds translated index text.
 */
package net.lannefen.bookofdragons.client.gui.book.page;

import java.util.ArrayList;
import java.util.List;

import net.lannefen.bookofdragons.client.gui.book.BookOfDragonsScreen;
import net.lannefen.bookofdragons.client.gui.book.BookRenderHelper;
import net.lannefen.bookofdragons.client.gui.book.data.ClickableZone;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

/**
 * Index page with a welcome text, player info and the index contents.
 */
public class IndexPage implements IBookPage {

    /**
     * Emptied at the start of every render. mouseClicked passes a click to the first zone
     * containing the mouse and reports it handled, or returns false when no zone does.
     */
    private final List<ClickableZone> clickableZones = new ArrayList<>();

    @Override
    public void render(BookOfDragonsScreen screen, GuiGraphics graphics, int leftPageX, int topY, int mouseX, int mouseY, float partialTick) {
        clickableZones.clear();

        int leftX = leftPageX + 50;
        int rightX = leftPageX + 202;
        // Both pages start at topY + 30. On the left, the title sits there, the welcome text at
        // topY + 55 and the player line at topY + 135, with the dragon count 18 px below it.
        int currentY = topY + 30;

        // Welcome Title
        BookRenderHelper.drawCenteredText(graphics, screen.getFont(),
                Component.m_237115_("book.bookofdragons.title"),
                leftPageX + 116, currentY, 0x1F1F1F);
        currentY += 25;

        // Welcome text
        BookRenderHelper.renderWrappedText(graphics, screen.getFont(),
                Component.m_237113_("Welcome to the Book of Dragons! In your hands you hold the ultimate source of information on dragons!"),
                leftX, currentY, 132, 0x606060);
        currentY += 80;

        // Player info
        String playerName = screen.getMinecraft().f_91074_.m_7755_().getString();
        // Counts the entries in the screen's dragon registry, not the player's discoveries.
        int dragonCount = screen.getDragonRegistry().size();

        graphics.m_280056_(screen.getFont(), "Player: " + playerName, leftX, currentY, 0x3F3F3F, false);
        currentY += 18;
        graphics.m_280056_(screen.getFont(), "Dragons: " + dragonCount, leftX, currentY, 0x3F3F3F, false);

        // === RIGHT PAGE ===
        currentY = topY + 30;
        BookRenderHelper.renderWrappedText(graphics, screen.getFont(),
                Component.m_237115_("book.bookofdragons.index.content"),
                rightX, currentY, 132, 0x606060);
    }

    @Override
    public boolean mouseClicked(BookOfDragonsScreen screen, double mouseX, double mouseY, int button) {
        for (ClickableZone zone : clickableZones) {
            if (zone.isMouseOver(mouseX, mouseY)) {
                zone.handleClick();
                return true;
            }
        }
        return false;
    }

    @Override
    public Component getPageTitle() {
        return Component.m_237115_("book.bookofdragons.page.index");
    }

    /**
     * The index shows no back arrow, while its index button stays shown.
     */
    @Override
    public boolean showBackButton() { return false; }

    @Override
    public boolean showIndexButton() { return true; }

    /** Always true for this page */
    public boolean isOnIndexPage() { return true; }
}
