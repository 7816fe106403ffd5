/*
 * Chooses a debug text block for a dragon's nametag from a static mode, reading hostility,
 * affection and hunger from the dragon's synced entity data and a summary from its state context.
 * getDebugComponent dispatches on the mode, and appendToNametag puts the result on a new line
 * under the name; ALL stacks the three blocks. Because PRODUCTION_BUILD is true, setMode returns
 * early, currentMode stays NONE and isActive is false, so appendToNametag always returns the name
 * unchanged.
 */
package net.lannefen.bookofdragons.client.debug;

import net.lannefen.bookofdragons.entity.base.dragon.DragonBase;
import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;

/**
 * Debug overlay for dragon nametags.
 * Uses synced entity data to display real-time server logic.
 * Completely disabled in production builds via compile-time constant.
 * 
 * Modes:
 * 0 = OFF (default)
 * 1 = Hostility/Affection level
 * 2 = Hunger system
 * 3 = State machine
 * 4 = All of the above
 */
public class DragonNametagDebug {
    private static final boolean PRODUCTION_BUILD = true;
    
    private static Mode currentMode = Mode.NONE;
    
    public enum Mode {
        NONE,
        HOSTILITY,
        HUNGER,
        STATE,
        ALL
    }
    
    public static Mode getMode() {
        return currentMode;
    }
    
    public static void setMode(Mode mode) {
        if (PRODUCTION_BUILD) return;
        currentMode = mode;
    }
    
    public static void cycleMode() {
        Mode[] modes = Mode.values();
        // Wraps past the last constant: from ALL (ordinal 4) the next index is 5 % 5 = 0, which is
        // NONE. The change still goes through setMode, so the production guard applies here too.
        int next = (currentMode.ordinal() + 1) % modes.length;
        setMode(modes[next]);
    }
    
    public static boolean isActive() {
        // Both conditions must hold; NONE counts as inactive even when PRODUCTION_BUILD is false.
        return !PRODUCTION_BUILD && currentMode != Mode.NONE;
    }
    
    public static Component getDebugComponent(DragonBase dragon) {
        if (!isActive()) return null;
        
        return switch (currentMode) {
            case HOSTILITY -> getHostilityDebug(dragon);
            case HUNGER -> getHungerDebug(dragon);
            case STATE -> getStateDebug(dragon);
            case ALL -> getAllDebug(dragon);
            // Only reached for NONE, which isActive has already excluded.
            default -> null;
        };
    }
    
    public static Component appendToNametag(DragonBase dragon, Component originalName) {
        Component debug = getDebugComponent(dragon);
        if (debug == null) return originalName;
        
        return originalName.m_6881_().m_130946_("\n").m_7220_(debug);
    }
    
    private static Component getHostilityDebug(DragonBase dragon) {
        int hostility = dragon.m_20088_().m_135370_(net.lannefen.bookofdragons.entity.base.dragon.DragonBase.getDebugHostilityData());
        int affection = dragon.m_20088_().m_135370_(net.lannefen.bookofdragons.entity.base.dragon.DragonBase.getDebugAffectionData());
        
        // At 3 and above the label reads THREATEN, and at 70 and above it reads HOSTILE. Hostility
        // 2 gets yellow text but a NEUTRAL label, because yellow starts above 0 while the label
        // changes only at 3.
        boolean isAggro = hostility >= 3;
        boolean isAngry = hostility >= 70;
        
        String color = isAngry ? "§4" : (isAggro ? "§c" : (hostility > 0 ? "§e" : "§a"));
        String state = isAngry ? "§4HOSTILE" : (isAggro ? "§cTHREATEN" : "§aNEUTRAL");
        
        return Component.m_237113_(String.format("%sHost:%d §7| §aAff:%d §7| %s", 
            color, hostility, affection, state));
    }
    
    private static Component getHungerDebug(DragonBase dragon) {
        int hunger = dragon.m_20088_().m_135370_(net.lannefen.bookofdragons.entity.base.dragon.DragonBase.getHungerLevelData());
        float saturation = dragon.m_20088_().m_135370_(DragonBase.getSaturationLevelData());
        float exhaustion = dragon.m_20088_().m_135370_(net.lannefen.bookofdragons.entity.base.dragon.DragonBase.getExhaustionLevelData());
        boolean isHungry = dragon.m_20088_().m_135370_(DragonBase.getIsHungryData());
        
        // Only the Food value takes this colour; Sat and Exh keep the fixed colours written into
        // the format string.
        String color = isHungry ? "§c" : "§a";
        
        return Component.m_237113_(String.format("%sFood:%d §7| §eSat:%.0f §7| §6Exh:%.1f",
            color, hunger, saturation, exhaustion));
    }
    
    private static Component getStateDebug(DragonBase dragon) {
        return Component.m_237113_(dragon.getStateContext().getDebugSummary());
    }
    
    private static Component getAllDebug(DragonBase dragon) {
        Component hostility = getHostilityDebug(dragon);
        Component hunger = getHungerDebug(dragon);
        Component state = getStateDebug(dragon);
        
        // Starts from an empty literal so the three blocks are appended one after another with a
        // newline between each.
        return Component.m_237113_("")
            .m_7220_(hostility)
            .m_130946_("\n")
            .m_7220_(hunger)
            .m_130946_("\n")
            .m_7220_(state);
    }
    
    /**
     * Builds a deferred action that sends the mode name as a message to f_91074_, and it does
     * nothing when f_91074_ is null. NONE is shown as Disabled in red, and any other mode by its
     * enum name in green.
     */
    private static Runnable createModeFeedback(Mode mode) {
        return () -> {
            Minecraft mc = Minecraft.m_91087_();
            if (mc.f_91074_ != null) {
                String modeName = mode == Mode.NONE ? "§cDisabled" : "§a" + mode.name();
                mc.f_91074_.m_5661_(
                    Component.m_237113_("§6[Dragon Nametag Debug] §fMode: " + modeName),
                    true
                );
            }
        };
    }
}
