// Plain stand-in for net.minecraft.network.chat.Style of Minecraft: only what the mod calls.
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

import java.util.Objects;

/** Colour and format flags of a piece of text; immutable. */
public class Style {
    /** EMPTY */
    public static final Style f_131099_ = new Style(null, false, false, false, false, false);

    /**
     * Only a colour and the five flags are kept; Minecraft's Style also holds a font, click and
     * hover events and insertion text, and keeps the colour as a TextColor, not an Integer.
     */
    private final Integer color;
    private final boolean bold;
    private final boolean italic;
    private final boolean underlined;
    private final boolean strikethrough;
    private final boolean obfuscated;

    private Style(Integer color, boolean bold, boolean italic, boolean underlined, boolean strikethrough, boolean obfuscated) {
        this.color = color;
        this.bold = bold;
        this.italic = italic;
        this.underlined = underlined;
        this.strikethrough = strikethrough;
        this.obfuscated = obfuscated;
    }

    /** applyFormat: a colour replaces the colour, a format sets its flag, RESET clears */
    public Style m_131157_(ChatFormatting format) {
        if (format == ChatFormatting.RESET) {
            return f_131099_;
        }
        Integer c = color;
        boolean b = bold, i = italic, u = underlined, s = strikethrough, o = obfuscated;
        switch (format) {
            case BOLD -> b = true;
            case ITALIC -> i = true;
            case UNDERLINE -> u = true;
            case STRIKETHROUGH -> s = true;
            case OBFUSCATED -> o = true;
            default -> c = format.m_126665_();
        }
        return new Style(c, b, i, u, s, o);
    }

    /** applyFormats */
    public Style m_131152_(ChatFormatting... formats) {
        Style style = this;
        for (ChatFormatting f : formats) {
            style = style.m_131157_(f);
        }
        return style;
    }

    @Override
    public boolean equals(Object o) {
        return this == o || o instanceof Style s && Objects.equals(color, s.color) && bold == s.bold && italic == s.italic
                && underlined == s.underlined && strikethrough == s.strikethrough && obfuscated == s.obfuscated;
    }

    @Override
    public int hashCode() {
        return Objects.hash(color, bold, italic, underlined, strikethrough, obfuscated);
    }

    @Override
    public String toString() {
        return "Style{color=" + color + ", bold=" + bold + ", italic=" + italic + ", underlined=" + underlined
                + ", strikethrough=" + strikethrough + ", obfuscated=" + obfuscated + "}";
    }
}
