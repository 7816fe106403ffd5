/*
 * Draws a two-column book page with a header, an icon and a dragon count on the left, and a paged
 * list of dragon entries on the right, four per page. Each render rebuilds the list of clickable
 * entry zones. mouseClicked uses the zones from the most recent render, so a click only works
 * after at least one frame has been drawn. The arrows, mouse clicks and scrolling all change
 * currentPage. render clamps currentPage into range before it is used.
 */
package net.lannefen.bookofdragons.client.gui.book.page;

import java.util.ArrayList;
import java.util.List;

import net.lannefen.bookofdragons.client.gui.book.BookOfDragonsScreen;
import net.lannefen.bookofdragons.client.gui.book.BookRenderHelper;
import net.lannefen.bookofdragons.client.gui.book.data.ClickableZone;
import net.lannefen.bookofdragons.client.gui.book.data.DragonInfo;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

/**
 * Dragon Registry index page of the book.
 * Shows a paginated list of registered dragons.
 */
public class DragonRegistryIndexPage implements IBookPage {
    /**
     * The list is held by reference and read on every frame, so if the caller changes it, the
     * count and the pages change on the next render.
     */
    private final List<DragonInfo> dragonRegistry;
    private final List<ClickableZone> clickableZones = new ArrayList<>();
    /**
     * Zero-based index of the visible page. render clamps it if the list shrinks.
     */
    private int currentPage = 0;
    private static final int DRAGONS_PER_PAGE = 4;

    public DragonRegistryIndexPage(List<DragonInfo> dragonRegistry) {
        this.dragonRegistry = dragonRegistry;
    }

    @Override
    public void render(BookOfDragonsScreen screen, GuiGraphics graphics, int leftPageX, int topY, int mouseX, int mouseY, float partialTick) {
        // Zones are rebuilt each frame, so entries from a previous page or an older list cannot be
        // clicked.
        clickableZones.clear();
        int leftX = leftPageX + 50;
        int rightX = leftPageX + 202;
        int currentY = topY + 30;

        // Section Header
        BookRenderHelper.drawCenteredText(graphics, screen.getFont(), Component.m_237115_("book.bookofdragons.section.my_dragons"),
                leftPageX + 116, currentY, 0x1F1F1F);
        currentY += 20;

        // Registry Icon
        BookRenderHelper.renderRegistryIcon64(graphics, leftPageX + 64, currentY);
        currentY += 74;

        // Total dragons count
        graphics.m_280056_(screen.getFont(), "Total: " + dragonRegistry.size(), leftX, currentY, 0x3F3F3F, false);
        currentY += 20;

        // Empty message if no dragons
        if (dragonRegistry.isEmpty()) {
            BookRenderHelper.renderWrappedText(graphics, screen.getFont(), Component.m_237115_("book.bookofdragons.message.no_dragons"), leftX, currentY, 132, 0x606060);
        }

        // Compact dragon entries
        currentY = topY + 30;
        // currentY was reset to topY + 30, so the entries start level with the header but in the
        // right column. Each 44-pixel slot uses 42 pixels for its highlight and click zone and
        // leaves a 2-pixel gap. Four slots reach topY + 206, above the arrows at topY + 193 only
        // in the left and right margins.
        int entryHeight = 44;
        int maxVisible = DRAGONS_PER_PAGE;

        // Pagination logic
        int totalPages = (int) Math.ceil((double) dragonRegistry.size() / maxVisible);
        if (totalPages == 0) totalPages = 1;
        // If the list shrank since the last frame, this pulls currentPage back to the last page.
        // With 5 dragons and currentPage 2, the page becomes 1.
        currentPage = Math.max(0, Math.min(currentPage, totalPages - 1));

        int startIndex = currentPage * maxVisible;
        // On the last page of 9 dragons, startIndex is 8 and endIndex is 9, so one entry is drawn.
        // With an empty list both are 0 and the loop is skipped.
        int endIndex = Math.min(startIndex + maxVisible, dragonRegistry.size());

        for (int i = startIndex; i < endIndex; i++) {
            DragonInfo dragon = dragonRegistry.get(i);

            // Hover highlight for entries
            boolean hovered = BookRenderHelper.isMouseOver(mouseX, mouseY, rightX - 5, currentY, 132, entryHeight - 2);
            if (hovered) {
                graphics.m_280509_(rightX - 5, currentY, rightX + 132 - 5, currentY + entryHeight - 2, 0x40000000);
            }

            // Draw dragon icon
            BookRenderHelper.renderDragonIcon(graphics, dragon.getType(), rightX, currentY + 1, 0);

            // Dragon name, truncated when too long
            String name = dragon.getCustomName();
            // Names longer than 14 characters are cut to 11 characters plus three dots, so the
            // result is exactly 14 characters. For example, a 20-character name is shown as its
            // first 11 characters followed by "...".
            if (name.length() > 14) {
                name = name.substring(0, 11) + "...";
            }
            graphics.m_280056_(screen.getFont(), name, rightX + 36, currentY + 2, 0x3F3F3F, false);

            // Dragon type
            graphics.m_280056_(screen.getFont(), dragon.getType().getDisplayName(), rightX + 36, currentY + 12, 0x606060, false);

            // Location coords
            String coords = String.format("%d, %d, %d",
                    dragon.getLastKnownPos().m_123341_(),
                    dragon.getLastKnownPos().m_123342_(),
                    dragon.getLastKnownPos().m_123343_());
            graphics.m_280056_(screen.getFont(), coords, rightX + 36, currentY + 22, 0x606060, false);

            // Clickable zone - use final/effective variable for lambda
            final int index = i;
            clickableZones.add(new ClickableZone(rightX - 5, currentY, 132, entryHeight - 2, () -> {
                screen.getNavigationManager().openDragonDetail(dragonRegistry.get(index));
            }));

            currentY += entryHeight;
        }

        // Render pagination arrows
        if (totalPages > 1) {
            int arrowY = topY + 193;
            int leftArrowX = leftPageX + 35;
            int rightArrowX = leftPageX + 333;

            if (currentPage > 0) {
                boolean leftHovered = BookRenderHelper.isMouseOver(mouseX, mouseY, leftArrowX, arrowY, 16, 16);
                BookRenderHelper.renderArrowButton(graphics, leftArrowX, arrowY, false, leftHovered);
            }

            if (currentPage < totalPages - 1) {
                boolean rightHovered = BookRenderHelper.isMouseOver(mouseX, mouseY, rightArrowX, arrowY, 16, 16);
                BookRenderHelper.renderArrowButton(graphics, rightArrowX, arrowY, true, rightHovered);
            }
        }

        // Page number indicator (centered on right page)
        if (!dragonRegistry.isEmpty()) {
            String pageInfo = Component.m_237110_("book.bookofdragons.label.pagination", currentPage + 1, totalPages).getString();
            BookRenderHelper.drawCenteredText(graphics, screen.getFont(), Component.m_237113_(pageInfo), leftPageX + 323, topY + 215, 0x606060);
        }
    }

    @Override
    public boolean mouseClicked(BookOfDragonsScreen screen, double mouseX, double mouseY, int button) {
        // Recomputes the page origin from the screen's fields rather than receiving it. If it
        // differs from the leftPageX and topY passed to render, the arrow hit tests will not match
        // the drawn arrows.
        int leftPageX = (screen.f_96543_ - 384) / 2;
        int topY = (screen.f_96544_ - 256) / 2;
        int rightX = leftPageX + 202;

        // Check pagination arrows first
        int totalPages = (int) Math.ceil((double) dragonRegistry.size() / DRAGONS_PER_PAGE);
        if (totalPages == 0) totalPages = 1;

        // The arrows are checked before the entry zones. The arrow areas lie outside the entry
        // column, so a click can hit at most one of them.
        if (totalPages > 1) {
            int arrowY = topY + 193;
            int leftArrowX = leftPageX + 35;
            int rightArrowX = leftPageX + 333;

            // Left arrow
            if (currentPage > 0 && BookRenderHelper.isMouseOver(mouseX, mouseY, leftArrowX, arrowY, 16, 16)) {
                // The page change takes effect on the next render. Until then the zones still
                // point to the old page's entries.
                currentPage--;
                return true;
            }
            // Right arrow
            if (currentPage < totalPages - 1 && BookRenderHelper.isMouseOver(mouseX, mouseY, rightArrowX, arrowY, 16, 16)) {
                currentPage++;
                return true;
            }
        }

        for (ClickableZone zone : clickableZones) {
            if (zone.isMouseOver(mouseX, mouseY)) {
                zone.handleClick();
                return true;
            }
        }
        return false;
    }
    @Override
    public boolean mouseScrolled(BookOfDragonsScreen screen, double mouseX, double mouseY, double delta) {
        // Page through dragon entries
        int totalPages = (int) Math.ceil((double) dragonRegistry.size() / DRAGONS_PER_PAGE);
        if (totalPages > 1) {
            // Scrolling down (negative delta) moves forward and scrolling up moves back. At either
            // end the event is not consumed and false is returned.
            if (delta < 0 && currentPage < totalPages - 1) {
                currentPage++;
                return true;
            } else if (delta > 0 && currentPage > 0) {
                currentPage--;
                return true;
            }
        }
        return false;
    }

    @Override
    public Component getPageTitle() {
        return Component.m_237115_("book.bookofdragons.page.dragon_registry");
    }
}
