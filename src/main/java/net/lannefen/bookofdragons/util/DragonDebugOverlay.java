package net.lannefen.bookofdragons.util;

import net.lannefen.bookofdragons.entity.base.dragon.DragonBase;
import net.minecraft.network.chat.Component;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;

/**
 * Debug overlay for displaying dragon hunger stats on nametags
 */
public class DragonDebugOverlay {
    private static boolean enabled = false;

    public static boolean isEnabled() {
        return enabled;
    }

    /**
     * Toggling is not supported
     */
    public static void toggle() {
    }

    public static void setEnabled(boolean value) {
        enabled = value;
    }

    /**
     * Render debug HUD info - does nothing
     */
    public static void renderHUD(RenderGuiOverlayEvent.Post event) {
    }

    /**
     * Get debug info for nametag, or null when disabled
     */
    public static Component getNametagDebug(DragonBase dragon) {
        // Returning null when disabled lets callers pass the original nametag through untouched.
        if (!enabled) {
            return null;
        }
        int foodLevel = dragon.m_20088_().m_135370_(DragonBase.HUNGER_LEVEL);
        float saturation = dragon.m_20088_().m_135370_(DragonBase.SATURATION_LEVEL);
        float exhaustion = dragon.m_20088_().m_135370_(DragonBase.EXHAUSTION_LEVEL);
        // The hunger value prints as a whole number, saturation is rounded to zero decimals, and
        // exhaustion shows one decimal.
        return Component.m_237113_(String.format("§7[H:%d S:%.0f E:%.1f]", foodLevel, saturation, exhaustion));
    }

    /**
     * Append debug info to existing nametag
     */
    public static Component appendToNametag(DragonBase dragon, Component original) {
        Component debug = getNametagDebug(dragon);
        if (debug == null) {
            return original;
        }
        // Copying the original before appending means the caller's component is never changed.
        return original.m_6881_().m_130946_(" ").m_7220_(debug);
    }
}
