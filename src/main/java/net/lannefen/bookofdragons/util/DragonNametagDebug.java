/*
 * Holds a static debug mode and builds coloured nametag text from a dragon's synced hostility,
 * affection, hunger and state data. setMode discards its argument, so currentMode stays NONE. As a
 * result cycleMode changes nothing and isActive returns false. appendToNametag also returns the
 * original name, because getDebugComponent returns null. The private builders format one section
 * each, getAllDebug stacks them on separate lines, and createModeMessage wraps an action-bar
 * notice for a mode in a Runnable.
 */
package net.lannefen.bookofdragons.util;

import net.lannefen.bookofdragons.entity.base.dragon.DragonBase;
import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;

/**
 * Debug overlay for dragon nametags
 */
public class DragonNametagDebug {

    /**
     * Available debug modes
     */
    public enum Mode {
        NONE,       // No debug overlay
        HOSTILITY,  // Show only hostility/affection levels
        HUNGER,     // Show only hunger system info
        STATE,      // Show only flight/taming state
        ALL         // Show all debug info
    }

    private static Mode currentMode = Mode.NONE;

    // Master switch for production builds
    private static final boolean PRODUCTION_BUILD = true;

    public static Mode getMode() {
        return currentMode;
    }

    public static void setMode(Mode mode) {
        // Setting the mode is ignored
    }

    /**
     * Cycle to the next debug mode
     */
    public static void cycleMode() {
        Mode[] modes = Mode.values();
        // The index wraps past the last constant. From NONE (ordinal 0) the next mode is
        // HOSTILITY, and from ALL (ordinal 4) it is (4 + 1) % 5 = 0, which is NONE again.
        int nextIndex = (currentMode.ordinal() + 1) % modes.length;
        setMode(modes[nextIndex]);
    }

    public static boolean isActive() {
        return currentMode != Mode.NONE;
    }

    /**
     * Get debug component for nametag - always null
     */
    public static Component getDebugComponent(DragonBase dragon) {
        return null;
    }

    /**
     * Append debug info to existing nametag
     */
    public static Component appendToNametag(DragonBase dragon, Component original) {
        Component debugInfo = getDebugComponent(dragon);
        if (debugInfo == null) {
            return original;
        }
        // A newline separates the parts, so any debug text would sit on its own line under the
        // name, unlike the space used by DragonDebugOverlay.
        return original.m_6881_().m_130946_("\n").m_7220_(debugInfo);
    }

    private static Component getHostilityDebug(DragonBase dragon) {
        int hostilityLevel = dragon.m_20088_().m_135370_(DragonBase.DATA_DEBUG_HOSTILITY);
        int affectionLevel = dragon.m_20088_().m_135370_(DragonBase.DATA_DEBUG_AFFECTION);

        // Color based on hostility level
        boolean isThreatening = hostilityLevel >= 3;
        // The checks run from the highest threshold down. A level of 75 gives dark red, 50 gives
        // red, 1 or 2 gives yellow, and 0 or any negative value gives green.
        boolean isHostile = hostilityLevel >= 70;

        String levelColor;
        if (isHostile) {
            levelColor = "§4"; // Dark red for hostile
        } else if (isThreatening) {
            levelColor = "§c"; // Red for threatening
        } else if (hostilityLevel > 0) {
            levelColor = "§e"; // Yellow for agitated
        } else {
            levelColor = "§a"; // Green for neutral
        }

        // The status word has no agitated tier, so a level of 1 or 2 shows a yellow number next to
        // NEUTRAL.
        String status = isHostile ? "§4HOSTILE" : (isThreatening ? "§cTHREATEN" : "§aNEUTRAL");

        return Component.m_237113_(String.format("%sHost:%d §7| §aAff:%d §7| %s",
            levelColor, hostilityLevel, affectionLevel, status));
    }

    private static Component getHungerDebug(DragonBase dragon) {
        int hungerLevel = dragon.m_20088_().m_135370_(DragonBase.HUNGER_LEVEL);
        float saturation = dragon.m_20088_().m_135370_(DragonBase.SATURATION_LEVEL);
        float exhaustion = dragon.m_20088_().m_135370_(DragonBase.EXHAUSTION_LEVEL);
        boolean isHungry = dragon.m_20088_().m_135370_(DragonBase.IS_HUNGRY);

        // IS_HUNGRY only picks the colour of the text; all three numbers are shown either way.
        String hungerColor = isHungry ? "§c" : "§a";

        return Component.m_237113_(String.format("%sFood:%d §7| §eSat:%.0f §7| §6Exh:%.1f",
            hungerColor, hungerLevel, saturation, exhaustion));
    }

    private static Component getStateDebug(DragonBase dragon) {
        String stateName = dragon.getState().name();
        boolean isFlying = dragon.isFlying();
        boolean isTamed = dragon.m_21824_();
        boolean isRoaring = dragon.isRoaring();
        int commands = dragon.getCommand();

        String stateColor = isFlying ? "§b" : "§7";
        // Any command value other than 0, 1 or 2, negatives included, shows as UNK.
        String commandStr = switch (commands) {
            case 0 -> "WANDER";
            case 1 -> "SIT";
            case 2 -> "FOLLOW";
            default -> "UNK";
        };

        // The roar tag is appended only while the dragon is roaring; otherwise the last
        // placeholder gets an empty string.
        return Component.m_237113_(String.format("%s%s §7| %s §7| Cmd:%s%s",
            stateColor, stateName, isTamed ? "§aTAME" : "§cWILD", commandStr, isRoaring ? " §c[ROAR]" : ""));
    }

    private static Component getAllDebug(DragonBase dragon) {
        Component hostility = getHostilityDebug(dragon);
        Component hunger = getHungerDebug(dragon);
        Component state = getStateDebug(dragon);

        // Starting from an empty literal lets the three sections be chained as siblings, joined by
        // newlines into three lines.
        return Component.m_237113_("")
            .m_7220_(hostility)
            .m_130946_("\n")
            .m_7220_(hunger)
            .m_130946_("\n")
            .m_7220_(state);
    }

    /**
     * Create a message showing the current mode
     */
    private static Runnable createModeMessage(Mode mode) {
        return () -> {
            Minecraft mc = Minecraft.m_91087_();
            // There is no local player outside a world, so the notice is skipped then. The lambda
            // reads only the mode it captured, at the time it is run.
            if (mc.f_91074_ != null) {
                // NONE is shown as a red Disabled; any other mode shows its enum name in green.
                String modeName = mode == Mode.NONE ? "§cDisabled" : "§a" + mode.name();
                mc.f_91074_.m_5661_(
                    Component.m_237113_("§6[Dragon Nametag Debug] §fMode: " + modeName),
                    true
                );
            }
        };
    }
}
