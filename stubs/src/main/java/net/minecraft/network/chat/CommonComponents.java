// Plain stand-in for net.minecraft.network.chat.CommonComponents of Minecraft: only what the mod calls.
package net.minecraft.network.chat;

public class CommonComponents {
    /** GUI_DONE */
    public static final Component f_130655_ = Component.m_237115_("gui.done");

    private CommonComponents() {
    }
}
