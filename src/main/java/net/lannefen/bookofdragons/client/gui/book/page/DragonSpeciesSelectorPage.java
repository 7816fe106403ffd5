/*
 * Draws a spread with a titled introduction on the left and up to nine dragon icons on the right,
 * and turns a click on any icon into navigation to a DragonSpeciesInfoPage for that type. render
 * and mouseClicked each build the same 3x3 grid of positions on their own, so the two coordinate
 * sets must be changed together. Both read the player's discovery data through getDiscoveryData,
 * which caches it in a field. Without a player or that data, render draws nothing and clicks are
 * not consumed.
 */
package net.lannefen.bookofdragons.client.gui.book.page;

import java.util.List;

import net.lannefen.bookofdragons.client.gui.book.BookOfDragonsScreen;
import net.lannefen.bookofdragons.client.gui.book.BookRenderHelper;
import net.lannefen.bookofdragons.datagen.data.DragonDiscoveryCapability;
import net.lannefen.bookofdragons.datagen.data.DragonDiscoveryData;
import net.lannefen.bookofdragons.discovery.DiscoveryLevel;
import net.lannefen.bookofdragons.entity.data.DragonType;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.entity.player.Player;

/**
 * Dragon species selector page.
 * Left side: Title, dragon icon, and text.
 * Right side: 3x3 grid of dragon species as clickable icons (undiscovered ones as silhouettes).
 */
public class DragonSpeciesSelectorPage implements IBookPage {

    /**
     * Filled from the player's capability by the first successful getDiscoveryData call, then
     * reused by every later render and click on this page object.
     */
    private DragonDiscoveryData cachedDiscoveryData;

    @Override
    public void render(BookOfDragonsScreen screen, GuiGraphics graphics, int leftPageX, int topY, int mouseX, int mouseY, float partialTick) {
        Player player = Minecraft.m_91087_().f_91074_;
        if (player == null) return;

        DragonDiscoveryData discoveryData = getDiscoveryData(player);
        if (discoveryData == null) return;

        // The left page steps down from topY: title at topY + 20, page icon at topY + 40 (after
        // +20), description at topY + 98 (after +58).
        int currentY = topY + 20;

        // Title
        BookRenderHelper.drawCenteredText(graphics, screen.getFont(),
                Component.m_237115_("book.bookofdragons.page.dragon_species"),
                leftPageX + 96, currentY, 0x1F1F1F);
        currentY += 20;

        // Dragon page icon
        BookRenderHelper.renderPageIcon(graphics, 0, leftPageX + 72, currentY);
        currentY += 58;

        // Description text
        int leftX = leftPageX + 50;
        int pageWidth = 132;
        String placeholderText = "Select a dragon species from the grid on the right to learn more about their habitat, diet, and abilities.";
        BookRenderHelper.renderWrappedText(graphics, screen.getFont(),
                Component.m_237113_(placeholderText), leftX, currentY, pageWidth, 0x606060);

        // === RIGHT SIDE: Dragon species grid (3x3) ===
        int iconSize = 32;
        int rightCol0X = leftPageX + 200;
        int rightCol1X = leftPageX + 255;
        int rightCol2X = leftPageX + 310;
        int row0Y = topY + 20;
        int row1Y = topY + 95;
        int row2Y = topY + 170;

        // The grid follows enum order, so type i goes to position i and rows fill left to right.
        // The fifth constant (i = 4) lands in the middle cell at (leftPageX + 255, topY + 95).
        DragonType[] types = DragonType.values();
        int[][] positions = {
                {rightCol0X, row0Y}, {rightCol1X, row0Y}, {rightCol2X, row0Y},  // Row 0
                {rightCol0X, row1Y}, {rightCol1X, row1Y}, {rightCol2X, row1Y},  // Row 1
                {rightCol0X, row2Y}, {rightCol1X, row2Y}, {rightCol2X, row2Y}   // Row 2
        };

        // Bounded by both lengths, so only the first nine types get a cell; any further constants
        // are neither drawn nor clickable.
        for (int i = 0; i < types.length && i < positions.length; i++) {
            DragonType type = types[i];
            DiscoveryLevel level = discoveryData.getDiscoveryLevel(type);
            int iconX = positions[i][0];
            int iconY = positions[i][1];

            boolean hovered = BookRenderHelper.isMouseOver(mouseX, mouseY, iconX, iconY, iconSize, iconSize);

            // Render dragon icon (as a black silhouette for undiscovered)
            if (level.getTier() < 0) {
                // Black tint for undiscovered dragons
                graphics.m_280246_(0.0F, 0.0F, 0.0F, 1.0F);
                // A negative tier marks an undiscovered dragon. The tint is set to black just for
                // this draw and then reset to opaque white, because otherwise every later draw in
                // the frame would also come out black.
                BookRenderHelper.renderDragonIcon(graphics, type, iconX, iconY, 0);
                graphics.m_280246_(1.0F, 1.0F, 1.0F, 1.0F);
            } else {
                BookRenderHelper.renderDragonIcon(graphics, type, iconX, iconY, 0);
            }

            // Hover highlight
            if (hovered) {
                graphics.m_280509_(iconX, iconY, iconX + iconSize, iconY + iconSize, 0x40FFFFFF);
            }

            // Name below icon (hidden for undiscovered unless hovered)
            if (level.getTier() >= 0 || hovered) {
                // An undiscovered dragon reaches this line only while hovered, and then shows
                // "???" instead of its display name.
                String name = level.getTier() >= 0 ? type.getDisplayName() : "???";
                int maxNameWidth = 60;
                int nameY = iconY + iconSize + 2;
                List<FormattedCharSequence> nameLines = screen.getFont().m_92923_(
                        Component.m_237113_(name), maxNameWidth);
                for (int lineIdx = 0; lineIdx < nameLines.size(); lineIdx++) {
                    int lineWidth = screen.getFont().m_92724_(nameLines.get(lineIdx));
                    // Names wrap at 60 px, which is wider than the 32 px icon, and each line is
                    // centred on the icon. A 50 px line gives lineX = iconX + (32 - 50) / 2 =
                    // iconX - 9, so it overhangs both sides. Lines are spaced 9 px apart.
                    int lineX = iconX + (iconSize - lineWidth) / 2;
                    graphics.m_280649_(screen.getFont(), nameLines.get(lineIdx),
                            lineX, nameY + lineIdx * 9,
                            hovered ? 0xFFFFFF : 0x3F3F3F, true);
                }
            }
        }
    }

    @Override
    public boolean mouseClicked(BookOfDragonsScreen screen, double mouseX, double mouseY, int button) {
        Player player = Minecraft.m_91087_().f_91074_;
        if (player == null) return false;

        DragonDiscoveryData discoveryData = getDiscoveryData(player);
        if (discoveryData == null) return false;

        // No layout is passed in here, so the page origin is recomputed from the screen's two size
        // fields. A value of 640 in the first gives leftPageX = (640 - 384) / 2 = 128, and the
        // first column starts at 328. These offsets must match the ones render receives.
        int leftPageX = (screen.f_96543_ - 384) / 2;
        int topY = (screen.f_96544_ - 256) / 2;

        // Check clicks on dragon grid (ALL dragons are clickable, including undiscovered)
        int iconSize = 32;
        int rightCol0X = leftPageX + 200;
        int rightCol1X = leftPageX + 255;
        int rightCol2X = leftPageX + 310;
        int row0Y = topY + 20;
        int row1Y = topY + 95;
        int row2Y = topY + 170;

        int[][] positions = {
                {rightCol0X, row0Y}, {rightCol1X, row0Y}, {rightCol2X, row0Y},
                {rightCol0X, row1Y}, {rightCol1X, row1Y}, {rightCol2X, row1Y},
                {rightCol0X, row2Y}, {rightCol1X, row2Y}, {rightCol2X, row2Y}
        };

        DragonType[] types = DragonType.values();
        for (int i = 0; i < types.length && i < positions.length; i++) {
            DragonType type = types[i];
            int iconX = positions[i][0];
            int iconY = positions[i][1];
            // Any mouse button opens the info page, whatever the discovery tier. The first cell
            // that contains the point wins, and the click is consumed.
            if (BookRenderHelper.isMouseOver(mouseX, mouseY, iconX, iconY, iconSize, iconSize)) {
                // Navigate to the dragon's species info page
                screen.getNavigationManager().openPage(new DragonSpeciesInfoPage(type, 0));
                return true;
            }
        }

        return false;
    }

    /**
     * Get the cached discovery data from the player's capability.
     */
    private DragonDiscoveryData getDiscoveryData(Player player) {
        // If the capability is absent the field stays null and the lookup is retried on the next
        // call; once the field is set, the capability is not queried again.
        if (cachedDiscoveryData == null) {
            player.getCapability(DragonDiscoveryCapability.DRAGON_DISCOVERY).ifPresent(data -> {
                cachedDiscoveryData = data;
            });
        }
        return cachedDiscoveryData;
    }

    @Override
    public Component getPageTitle() {
        return Component.m_237115_("book.bookofdragons.page.dragon_species");
    }
}
