/*
 * Draws the client-side window for the dragon menu. The background comes from one texture, with a
 * rendered model of the dragon and the dragon's name on top. The chest grid overlay is drawn only
 * while the dragon has a chest, which matches the condition that enables the chest slots in the
 * menu. The mouse position is stored during each render call so that the background pass can turn
 * the dragon model toward the cursor.
 */
package net.lannefen.bookofdragons.inventory;

import net.lannefen.bookofdragons.entity.base.dragon.DragonBase;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;

public class DragonInventoryScreen extends AbstractContainerScreen<DragonInventoryMenu> {

    /**
     * One texture supplies every region drawn here. The main panel is at (0,0) and is 176×166. The
     * chest overlay is at (0,166) and is 90×54. The two single-slot backgrounds are at (0,220) and
     * (18,220), each 18×18.
     */
    private static final ResourceLocation DRAGON_INVENTORY_LOCATION =
            new ResourceLocation("bookofdragons", "textures/gui/dragon_inventory.png");

    private final DragonBase dragon;
    /**
     * Set from the latest mouse position in m_88315_ just before super.m_88315_ draws the
     * background. The model therefore follows the cursor of the current frame.
     */
    private float xMouse;
    private float yMouse;

    public DragonInventoryScreen(DragonInventoryMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title);
        this.dragon = menu.getDragon();
        // These 176×166 panel dimensions must match the texture region and the slot coordinates in
        // the menu. The hotbar row at y = 142 plus the 18-pixel slot height ends at 160, inside
        // 166.
        this.f_97726_ = 176;
        this.f_97727_ = 166;
    }

    @Override
    protected void m_7286_(GuiGraphics guiGraphics, float partialTick, int mouseX, int mouseY) {
        // Centres the panel. For example, a 400-wide screen gives x = (400 − 176) / 2 = 112.
        int x = (this.f_96543_ - this.f_97726_) / 2;
        int y = (this.f_96544_ - this.f_97727_) / 2;

        // Draw main background
        guiGraphics.m_280218_(DRAGON_INVENTORY_LOCATION, x, y, 0, 0, this.f_97726_, this.f_97727_);

        // Draw dragon entity on the left
        if (dragon != null) {
            int entityX = x + 51;
            int entityY = y + 60;
            int entitySize = 17;
            InventoryScreen.m_274545_(guiGraphics, entityX, entityY, entitySize,
                    (float)(entityX - this.xMouse), (float)(entityY - 50 - this.yMouse), dragon);
        }

        // Draw chest slots if dragon has a chest
        if (dragon != null && dragon.hasChest()) {
            // Draw the chest slot texture for the 3x5 grid
            guiGraphics.m_280218_(DRAGON_INVENTORY_LOCATION, x + 79, y + 17, 0, 166, 90, 54);
        }

        // Draw the backgrounds of the two single slots
        guiGraphics.m_280218_(DRAGON_INVENTORY_LOCATION, x + 4, y + 36, 18, 220, 18, 18);
        // These two backgrounds sit at the positions of menu slots 0 (4, 36) and 1 (4, 18). The
        // source regions are swapped relative to the draw order.
        guiGraphics.m_280218_(DRAGON_INVENTORY_LOCATION, x + 4, y + 18, 0, 220, 18, 18);
    }

    @Override
    protected void m_280003_(GuiGraphics guiGraphics, int mouseX, int mouseY) {
        // Draw dragon name
        Component dragonName = dragon != null ? dragon.m_5446_() : Component.m_237113_("Dragon");
        // Falls back to the literal text "Dragon" when no dragon was resolved from the buffer.
        guiGraphics.m_280614_(this.f_96547_, dragonName, 8, 6, 4210752, false);

        // Draw player inventory title
        guiGraphics.m_280614_(this.f_96547_, this.f_169604_, 8, this.f_97727_ - 96 + 2, 4210752, false);
    }

    @Override
    public void m_88315_(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        // Draws first, before the mouse position is stored and before super.m_88315_ draws the
        // panel, slots and items. The final m_280072_ call is made after all of those.
        this.m_280273_(guiGraphics);
        this.xMouse = mouseX;
        this.yMouse = mouseY;
        super.m_88315_(guiGraphics, mouseX, mouseY, partialTick);
        this.m_280072_(guiGraphics, mouseX, mouseY);
    }
}
