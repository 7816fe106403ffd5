/*
 * Builds a grey hunger, saturation and exhaustion tag from the dragon's synced entity data and
 * appends it to a nametag while the static flag is on. With the flag off, appendToNametag returns
 * the name it was given.
 */
package net.lannefen.bookofdragons.client.debug;

import net.lannefen.bookofdragons.entity.base.dragon.DragonBase;
import net.minecraft.network.chat.Component;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;

/**
 * Dragon debug overlay - shows hunger stats in nametags.
 */
public class DragonDebugOverlay {
    private static boolean enabled = false;
    
    public static boolean isEnabled() {
        return enabled;
    }
    
    public static void toggle() {
    }
    
    public static void setEnabled(boolean value) {
        enabled = value;
    }
    
    public static void renderHUD(RenderGuiOverlayEvent.Post event) {
    }
    
    public static Component getNametagDebug(DragonBase dragon) {
        // Null tells appendToNametag that the overlay is off, so the name passes through
        // untouched.
        if (!enabled) return null;
        
        int hunger = dragon.m_20088_().m_135370_(net.lannefen.bookofdragons.entity.base.dragon.DragonBase.getHungerLevelData());
        float saturation = dragon.m_20088_().m_135370_(DragonBase.getSaturationLevelData());
        float exhaustion = dragon.m_20088_().m_135370_(net.lannefen.bookofdragons.entity.base.dragon.DragonBase.getExhaustionLevelData());
        
        // Saturation is rounded to a whole number and exhaustion to one decimal; hunger 20,
        // saturation 5.6 and exhaustion 1.37 give [H:20 S:6 E:1.4].
        return Component.m_237113_(String.format("§7[H:%d S:%.0f E:%.1f]", hunger, saturation, exhaustion));
    }
    
    public static Component appendToNametag(DragonBase dragon, Component originalName) {
        Component debug = getNametagDebug(dragon);
        if (debug == null) return originalName;
        
        // A single space separates name and tag, keeping both on one line, unlike
        // DragonNametagDebug, which uses a newline.
        return originalName.m_6881_().m_130946_(" ").m_7220_(debug);
    }
}
