/*
 * Shows one DragonInfo as a two-column page: portrait and identity on the left, and stats,
 * equipment, location and actions on the right. render redraws everything and rebuilds
 * clickableZones on each call. mouseClicked hit-tests only the zones from the most recent render,
 * so a button works only after it has been drawn. When the dragon is nearby, the inventory
 * button's zone sends an OpenDragonGUIFromBookMessage carrying the dragon's UUID to the server and
 * then closes the book. Otherwise a too-far notice replaces the button.
 */
package net.lannefen.bookofdragons.client.gui.book.page;

import java.util.ArrayList;
import java.util.List;

import net.lannefen.bookofdragons.client.gui.book.BookOfDragonsScreen;
import net.lannefen.bookofdragons.client.gui.book.BookRenderHelper;
import net.lannefen.bookofdragons.client.gui.book.data.ClickableZone;
import net.lannefen.bookofdragons.client.gui.book.data.DragonInfo;
import net.lannefen.bookofdragons.network.ControlNetwork;
import net.lannefen.bookofdragons.network.message.OpenDragonGUIFromBookMessage;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

/**
 * Detail page showing comprehensive information about a single dragon
 * Includes stats, equipment, location, and quick action buttons
 */
public class DragonDetailPage implements IBookPage {
    private final DragonInfo dragonInfo;
    /**
     * render fills this list and mouseClicked reads it, so it always reflects the last frame
     * drawn.
     */
    private final List<ClickableZone> clickableZones = new ArrayList<>();

    public DragonDetailPage(DragonInfo dragonInfo) {
        this.dragonInfo = dragonInfo;
    }

    @Override
    public void render(BookOfDragonsScreen screen, GuiGraphics graphics, int leftX, int topY, int mouseX, int mouseY, float partialTick) {
        // Clearing the list first stops zones from piling up on every frame. It also means that
        // once isNearby turns false, the old inventory zone stops accepting clicks on the next
        // render.
        clickableZones.clear();

        int contentX = leftX + 50;
        int rightColX = leftX + 50 + 132 + 20;
        // The left column moves down from here. Later, the right column resets currentY to this
        // same topY + 30, so both columns start at the same height.
        int currentY = topY + 30;

        // LEFT COLUMN: Dragon display and info
        
        // Custom name header (centered)
        BookRenderHelper.drawCenteredText(graphics, screen.getFont(),
            Component.m_237113_(dragonInfo.getCustomName()),
            leftX + 116, currentY, 0x1F1F1F  // Dark text for parchment
        );
        currentY += 20;

        // Dragon portrait
        BookRenderHelper.renderDragonIcon(
            graphics,
            dragonInfo.getType(),
            leftX + 100,
            currentY,
            0
        );
        // The portrait takes 38 pixels of height before the species line starts.
        currentY += 38;

        // Species name
        graphics.m_280056_(screen.getFont(), dragonInfo.getType().getDisplayName(), contentX, currentY, 0x3F3F3F, false);
        currentY += 10;

        // Growth stage
        graphics.m_280056_(screen.getFont(), dragonInfo.getStage().getDisplayName(), contentX, currentY, 0x606060, false);
        currentY += 15;

        // Health display
        String healthText = Component.m_237110_("book.bookofdragons.label.health_value",
            dragonInfo.getHealth(),
            dragonInfo.getMaxHealth()
        ).getString();
        graphics.m_280056_(screen.getFont(), healthText, contentX, currentY, 0x3F3F3F, false);
        
        // RIGHT COLUMN: Stats, equipment, location, actions
        currentY = topY + 30;
        
        // Section header
        graphics.m_280056_(screen.getFont(), Component.m_237115_("book.bookofdragons.section.statistics").getString(), rightColX, currentY, 0x1F1F1F, false);
        currentY += 15;
        
        // Health bar
        graphics.m_280056_(screen.getFont(), Component.m_237115_("book.bookofdragons.label.health").getString(), rightColX, currentY, 0x3F3F3F, false);
        currentY += 10;
        // The health bar uses this dragon's own maxHealth as its maximum.
        BookRenderHelper.renderStatBar(graphics, rightColX, currentY, 100, 8, 
            dragonInfo.getHealth(), dragonInfo.getMaxHealth(), 0xE74C3C);
        // For example, 15 of 20 health gives 0.75, which prints as "75%". A maxHealth of zero
        // prints "0%" because getHealthPercent returns 0 in that case.
        String healthPercent = String.format("%.0f%%", dragonInfo.getHealthPercent() * 100);
        graphics.m_280056_(screen.getFont(), healthPercent, rightColX + 105, currentY, 0x606060, false);
        currentY += 15;
        
        // Affection bar
        graphics.m_280056_(screen.getFont(), Component.m_237115_("book.bookofdragons.label.affection").getString(), rightColX, currentY, 0x3F3F3F, false);
        currentY += 10;
        // Affection is measured against a fixed maximum of 1000, not a per-dragon value. The raw
        // integer is printed beside the bar.
        BookRenderHelper.renderStatBar(graphics, rightColX, currentY, 100, 8, 
            dragonInfo.getAffection(), 1000.0F, 0xE91E63);
        graphics.m_280056_(screen.getFont(), String.valueOf(dragonInfo.getAffection()), rightColX + 105, currentY, 0x606060, false);
        currentY += 15;
        
        // Hunger bar
        graphics.m_280056_(screen.getFont(), Component.m_237115_("book.bookofdragons.label.hunger").getString(), rightColX, currentY, 0x3F3F3F, false);
        currentY += 10;
        // Hunger is measured against a fixed maximum of 100. The label rounds it to a whole
        // number, so 37.6 prints as "38".
        BookRenderHelper.renderStatBar(graphics, rightColX, currentY, 100, 8, 
            dragonInfo.getHunger(), 100.0F, 0xF39C12);
        graphics.m_280056_(screen.getFont(), String.format("%.0f", dragonInfo.getHunger()), rightColX + 105, currentY, 0x606060, false);
        currentY += 15;
        
        // Equipment
        graphics.m_280056_(screen.getFont(), Component.m_237115_("book.bookofdragons.label.equipment").getString(), rightColX, currentY, 0x3F3F3F, false);
        currentY += 10;
        
        // Each flag picks either the equipped or the missing translation. The same flag later
        // picks green (equipped) or red (missing) for the text.
        String saddleText = dragonInfo.hasSaddle() ? Component.m_237115_("book.bookofdragons.equipment.saddle_equipped").getString() : Component.m_237115_("book.bookofdragons.equipment.saddle_missing").getString();
        String chestText = dragonInfo.hasChest() ? Component.m_237115_("book.bookofdragons.equipment.chest_equipped").getString() : Component.m_237115_("book.bookofdragons.equipment.chest_missing").getString();
        
        graphics.m_280056_(screen.getFont(), saddleText, rightColX, currentY, dragonInfo.hasSaddle() ? 0x00AA00 : 0xAA0000, false);
        currentY += 10;
        graphics.m_280056_(screen.getFont(), chestText, rightColX, currentY, dragonInfo.hasChest() ? 0x00AA00 : 0xAA0000, false);
        // This step is 2 pixels larger than the previous lines, which leaves a small gap before
        // the location section.
        currentY += 12;

        // Location
        graphics.m_280056_(screen.getFont(), Component.m_237115_("book.bookofdragons.label.location").getString(), rightColX, currentY, 0x3F3F3F, false);
        currentY += 10;
        graphics.m_280056_(screen.getFont(), dragonInfo.getDimensionName(), rightColX, currentY, 0x606060, false);
        currentY += 10;
        
        // A nearby dragon shows a label only. Otherwise the page shows the stored last known
        // position as X, Y and Z block coordinates.
        if (dragonInfo.isNearby()) {
            graphics.m_280056_(screen.getFont(), Component.m_237115_("book.bookofdragons.label.nearby").getString(), rightColX, currentY, 0x00AA00, false);
        } else {
            String coords = String.format("X:%d Y:%d Z:%d", 
                dragonInfo.getLastKnownPos().m_123341_(),
                dragonInfo.getLastKnownPos().m_123342_(),
                dragonInfo.getLastKnownPos().m_123343_()
            );
            graphics.m_280056_(screen.getFont(), coords, rightColX, currentY, 0x606060, false);
        }
        currentY += 20;
        
        // Quick actions
        if (dragonInfo.isNearby()) {
            int buttonWidth = 110;
            int buttonHeight = 18;
            // The hover test uses the same rectangle as the zone registered below, so the
            // highlighted area and the clickable area are the same.
            boolean isHovered = BookRenderHelper.isMouseOver(mouseX, mouseY, rightColX, currentY, buttonWidth, buttonHeight);
            
            BookRenderHelper.renderButton(graphics, screen.getFont(), rightColX, currentY, 
                buttonWidth, buttonHeight, Component.m_237115_("book.bookofdragons.button.view_inventory"), isHovered);
            
            // Register clickable zone
            clickableZones.add(new ClickableZone(rightColX, currentY, buttonWidth, buttonHeight, () -> {
                // Send packet to open inventory GUI
                ControlNetwork.INSTANCE.sendToServer(
                    new OpenDragonGUIFromBookMessage(dragonInfo.getEntityUUID())
                );
                // The packet is sent before the book is closed, so the request goes out even
                // though the screen is gone right after.
                screen.m_7379_(); // Close book GUI
            }));
        } else {
            // The notice is drawn 4 pixels below the spot where the button would start.
            graphics.m_280056_(screen.getFont(), Component.m_237115_("book.bookofdragons.label.too_far").getString(), rightColX, currentY + 4, 0xAA0000, false);
        }
    }

    @Override
    public boolean mouseClicked(BookOfDragonsScreen screen, double mouseX, double mouseY, int button) {
        // Check all clickable zones
        for (ClickableZone zone : clickableZones) {
            // Only the first zone that contains the point handles the click. Any later zone that
            // overlaps it is not checked.
            if (zone.isMouseOver(mouseX, mouseY)) {
                zone.handleClick();
                return true;
            }
        }
        // This also returns false before the first render and whenever the dragon was not nearby
        // during the last render, because no zone is registered in those cases.
        return false;
    }

    @Override
    public Component getPageTitle() {
        // The custom name is used as literal text, not as a translation key.
        return Component.m_237113_(dragonInfo.getCustomName());
    }
}
