/*
 * Shows the life-cycle topic as two spreads, switched with arrow buttons. The first spread covers
 * taming and growth stages; the second covers breeding and a grid of egg items that shows hatching
 * conditions on hover. currentSpread is the only state: render dispatches on it and draws the
 * arrows, and mouseClicked moves it one step when an arrow is hit. The arrow hit boxes in
 * mouseClicked repeat the coordinates used in renderNavigationArrows, so both must change
 * together.
 */
package net.lannefen.bookofdragons.client.gui.book.page;

import java.util.List;

import net.lannefen.bookofdragons.client.gui.book.BookOfDragonsScreen;
import net.lannefen.bookofdragons.client.gui.book.BookRenderHelper;
import net.lannefen.bookofdragons.client.gui.book.DragonBookEntries;
import net.lannefen.bookofdragons.client.gui.book.data.DragonBookEntry;
import net.lannefen.bookofdragons.entity.data.DragonType;
import net.lannefen.bookofdragons.item.ModItems;
import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/**
 * Unified Life Cycle page with 2 spreads (4 pages total).
 *
 * Spread 1 (Training & Taming):
 *   Left: Icon + Taming and loyalty info
 *   Right: Icon + Growth Stages
 *
 * Spread 2 (Breeding):
 *   Left: Icon + Breeding info
 *   Right: Icon + Egg hatching table
 */
public class LifeCyclePage implements IBookPage {

    /**
     * Zero-based spread index, kept within 0 to TOTAL_SPREADS - 1 because each arrow acts only
     * when a further spread exists in its direction.
     */
    private int currentSpread = 0;
    private static final int TOTAL_SPREADS = 2;

    @Override
    public void render(BookOfDragonsScreen screen, GuiGraphics graphics, int leftPageX, int topY, int mouseX, int mouseY, float partialTick) {
        int leftX = leftPageX + 50;
        int rightX = leftPageX + 202;
        int pageWidth = 132;
        int maxHeight = 200;

        // Any value other than 0 renders the second spread.
        if (currentSpread == 0) {
            renderFirstSpread(screen, graphics, leftPageX, topY, leftX, rightX, pageWidth, maxHeight);
        } else {
            renderSecondSpread(screen, graphics, leftPageX, topY, leftX, rightX, pageWidth, maxHeight, mouseX, mouseY);
        }

        // Navigation arrows
        renderNavigationArrows(screen, graphics, leftPageX, topY, mouseX, mouseY);
    }

    private void renderFirstSpread(BookOfDragonsScreen screen, GuiGraphics graphics, int leftPageX, int topY,
                                   int leftX, int rightX, int pageWidth, int maxHeight) {
        int currentY = topY + 20;

        // Title
        BookRenderHelper.drawCenteredText(graphics, screen.getFont(),
                Component.m_237115_("book.bookofdragons.section.lifecycle"),
                leftPageX + 96, currentY, 0x1F1F1F);
        currentY += 12;

        BookRenderHelper.drawCenteredText(graphics, screen.getFont(),
                Component.m_237115_("book.bookofdragons.section.training_taming"),
                leftPageX + 96, currentY, 0x606060);
        currentY += 18;

        // === LEFT PAGE: Taming & Loyalty ===
        BookRenderHelper.renderPageIcon(graphics, 2, leftPageX + 72, currentY);
        currentY += 58;

        // The right-page icon uses the same vertical offset as the left one, topY + 50 (20 + 12 +
        // 18).
        BookRenderHelper.renderPageIcon(graphics, 3, leftPageX + 264, topY + 20 + 12 + 18);

        String leftTrainingText =
                "Dragons are not the monsters we think they are. Feeding them their preferred food puts them in a friendly state.\n" +
                        "Once friendly, a dragon becomes a loyal companion. As the bond grows closer, more secrets are revealed.";

        BookRenderHelper.renderWrappedText(graphics, screen.getFont(),
                Component.m_237113_(leftTrainingText), leftX, currentY, pageWidth, 0x3F3F3F);

        // === RIGHT PAGE: Growth Stages ===
        int rightCurrentY = topY + 20 + 12 + 18 + 58;

        String rightTrainingText =
                "Growth Stages:\nTiny Tooth - Small, cannot be ridden\nShort Wing - Growing larger\nBroad Wing - Fully matured, can fly\nTitan Wing - Largest and oldest stage";

        BookRenderHelper.renderWrappedText(graphics, screen.getFont(),
                Component.m_237113_(rightTrainingText), rightX, rightCurrentY, pageWidth, 0x3F3F3F);
    }

    private void renderSecondSpread(BookOfDragonsScreen screen, GuiGraphics graphics, int leftPageX, int topY,
                                    int leftX, int rightX, int pageWidth, int maxHeight, int mouseX, int mouseY) {
        int currentY = topY + 20;

        // Title
        BookRenderHelper.drawCenteredText(graphics, screen.getFont(),
                Component.m_237113_("Dragon Life Cycle"),
                leftPageX + 96, currentY, 0x1F1F1F);
        currentY += 12;

        BookRenderHelper.drawCenteredText(graphics, screen.getFont(),
                Component.m_237115_("book.bookofdragons.section.breeding_hatching"),
                leftPageX + 96, currentY, 0x606060);
        currentY += 18;

        // === LEFT PAGE: Breeding ===
        BookRenderHelper.renderPageIcon(graphics, 4, leftPageX + 72, currentY);
        currentY += 58;

        BookRenderHelper.renderPageIcon(graphics, 5, leftPageX + 264, topY + 20 + 12 + 18);

        String leftBreedingText =
                "Two dragons of the same type can breed when both have reached a high bond level. The egg inherits the variant of one parent.";

        BookRenderHelper.renderWrappedText(graphics, screen.getFont(),
                Component.m_237113_(leftBreedingText), leftX, currentY, pageWidth, 0x3F3F3F);

        // === RIGHT PAGE: Egg Hatching Table ===
        int rightCurrentY = topY + 20 + 12 + 18 + 58;

        // The heading is drawn 12 px above the grid, which starts at topY + 108.
        BookRenderHelper.drawCenteredText(graphics, screen.getFont(),
                Component.m_237113_("Egg Hatching Conditions"),
                leftPageX + 264, rightCurrentY - 12, 0x1F1F1F);

        // Render egg hatching grid (4 columns)
        int startX = rightX + 8;
        int startY = rightCurrentY;
        int slotSize = 24;
        // Slots sit 28 px apart (a 24 px slot plus a 4 px gap), and each egg is drawn 4 px in from
        // its slot corner. Index i maps to column i % 4 and row i / 4, so i = 5 gives column 1,
        // row 1 at (startX + 28, startY + 28). Unlike the selector grid, every enum constant gets
        // a slot.
        int cols = 4; // 4 columns for the hatching grid

        DragonType[] types = DragonType.values();
        for (int i = 0; i < types.length; i++) {
            DragonType type = types[i];
            DragonBookEntry entry = DragonBookEntries.getEntry(type);
            Item eggItem = ModItems.getEggItemForType(type);

            int col = i % cols;
            int row = i / cols;
            int itemX = startX + col * (slotSize + 4);
            int itemY = startY + row * (slotSize + 4);

            // A new ItemStack of the type's egg item is built for each slot on every frame.
            graphics.m_280480_(new ItemStack(eggItem), itemX + 4, itemY + 4);

            boolean hovered = BookRenderHelper.isMouseOver(mouseX, mouseY, itemX, itemY, slotSize, slotSize);
            if (hovered) {
                graphics.m_280509_(itemX, itemY, itemX + slotSize, itemY + slotSize, 0x40FFFFFF);
                // A type without a book entry still gets the highlight but no hover text. With an
                // entry, the screen receives two lines: the entry's display name and a gray
                // "Condition:" line built from its hatching condition.
                if (entry != null) {
                    screen.m_257959_(List.of(
                            entry.getDisplayName().m_7532_(),
                            Component.m_237113_("Condition: " + entry.hatchingCondition().getString())
                                    .m_130940_(ChatFormatting.GRAY)
                                    .m_7532_()
                    ));
                }
            }
        }
    }

    private void renderNavigationArrows(BookOfDragonsScreen screen, GuiGraphics graphics,
                                        int leftPageX, int topY, int mouseX, int mouseY) {
        // Both arrows are 16 x 16 at topY + 220. With two spreads, the first spread shows only the
        // right arrow and the second only the left one.
        int arrowY = topY + 220;
        int leftArrowX = leftPageX + 35;
        int rightArrowX = leftPageX + 333;

        if (currentSpread > 0) {
            boolean leftHovered = BookRenderHelper.isMouseOver(mouseX, mouseY, leftArrowX, arrowY, 16, 16);
            BookRenderHelper.renderArrowButton(graphics, leftArrowX, arrowY, false, leftHovered);
        }

        if (currentSpread < TOTAL_SPREADS - 1) {
            boolean rightHovered = BookRenderHelper.isMouseOver(mouseX, mouseY, rightArrowX, arrowY, 16, 16);
            BookRenderHelper.renderArrowButton(graphics, rightArrowX, arrowY, true, rightHovered);
        }
    }

    @Override
    public boolean mouseClicked(BookOfDragonsScreen screen, double mouseX, double mouseY, int button) {
        // Layout is recomputed from the screen's size fields. These arrow positions must match
        // renderNavigationArrows, or the clickable spots drift away from the drawn arrows.
        int leftPageX = (screen.f_96543_ - 384) / 2;
        int topY = (screen.f_96544_ - 256) / 2;
        int arrowY = topY + 220;
        int leftArrowX = leftPageX + 35;
        int rightArrowX = leftPageX + 333;

        // Each arrow is tested only when a move in its direction exists, so a click where a hidden
        // arrow would sit falls through and returns false. The button value is not checked.
        if (currentSpread > 0 && BookRenderHelper.isMouseOver(mouseX, mouseY, leftArrowX, arrowY, 16, 16)) {
            currentSpread--;
            return true;
        }

        if (currentSpread < TOTAL_SPREADS - 1 && BookRenderHelper.isMouseOver(mouseX, mouseY, rightArrowX, arrowY, 16, 16)) {
            currentSpread++;
            return true;
        }

        return false;
    }

    @Override
    public Component getPageTitle() {
        return Component.m_237115_("book.bookofdragons.page.lifecycle");
    }
}
