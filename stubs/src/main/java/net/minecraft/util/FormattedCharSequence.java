// Plain stand-in for net.minecraft.util.FormattedCharSequence of Minecraft: only what the mod calls.
package net.minecraft.util;

import net.minecraft.network.chat.Style;

/** Text ready to draw; here its toString gives the plain text back. */
public interface FormattedCharSequence {
    /** forward(text, style) */
    static FormattedCharSequence m_13714_(String text, Style style) {
        // Style is dropped here, unlike the game.
        return new FormattedCharSequence() {
            @Override
            public String toString() {
                return text;
            }
        };
    }
}
