// Plain stand-in for net.minecraft.client.gui.Font of Minecraft: only what the mod calls.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

/**
 * A fixed-width stand-in for the game font: every printed character is 6 pixels wide, lines are 9 high, and
 * section-sign formatting codes take no room.
 */
public class Font {
    public static final int CHAR_WIDTH = 6;

    public int m_92895_(String text) {
        if (text == null) {
            return 0;
        }
        int width = 0;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '\u00a7' && i + 1 < text.length()) {
                i++;
                continue;
            }
            width += CHAR_WIDTH;
        }
        return width;
    }

    public int m_92852_(Component text) {
        return m_92895_(text.getString());
    }

    public int m_92724_(FormattedCharSequence text) {
        return m_92895_(plain(text));
    }

    /** Word-wraps the text to lines no wider than maxWidth (a single over-long word is cut by characters). */
    public List<FormattedCharSequence> m_92923_(Component text, int maxWidth) {
        List<FormattedCharSequence> out = new ArrayList<>();
        for (String line : split(text.getString(), maxWidth)) {
            out.add(FormattedCharSequence.m_13714_(line, text.m_7383_()));
        }
        return out;
    }

    public List<String> split(String text, int maxWidth) {
        List<String> lines = new ArrayList<>();
        for (String paragraph : text.split("\n", -1)) {
            StringBuilder line = new StringBuilder();
            for (String word : paragraph.split(" ", -1)) {
                String candidate = line.length() == 0 ? word : line + " " + word;
                if (m_92895_(candidate) <= maxWidth) {
                    line.setLength(0);
                    line.append(candidate);
                    continue;
                }
                if (line.length() > 0) {
                    lines.add(line.toString());
                    line.setLength(0);
                }
                String rest = word;
                while (m_92895_(rest) > maxWidth && rest.length() > 1) {
                    int n = Math.max(1, maxWidth / CHAR_WIDTH);
                    lines.add(rest.substring(0, Math.min(n, rest.length())));
                    rest = rest.substring(Math.min(n, rest.length()));
                }
                line.append(rest);
            }
            lines.add(line.toString());
        }
        return lines;
    }

    /** The plain text of a sequence (its toString gives the text back). */
    public static String plain(FormattedCharSequence text) {
        return text == null ? "" : text.toString();
    }
}
