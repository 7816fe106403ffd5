// Plain stand-in for net.minecraft.client.gui.screens.inventory.InventoryScreen of Minecraft: only what the mod calls.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.world.entity.LivingEntity;

public class InventoryScreen {
    /** Draws the entity into the GUI facing the mouse; the stand-in records it in the GuiGraphics. */
    public static void m_274545_(GuiGraphics graphics, int x, int y, int scale, float mouseX, float mouseY, LivingEntity entity) {
        graphics.recordEntity(entity, x, y, scale);
    }
}
