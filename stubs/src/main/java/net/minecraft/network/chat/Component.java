// Plain stand-in for net.minecraft.network.chat.Component of Minecraft: only what the mod calls.
package net.minecraft.network.chat;

import net.minecraft.network.chat.contents.LiteralContents;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.util.FormattedCharSequence;

import java.util.List;

/** A piece of chat text: contents, a style and sibling components appended after it. */
public interface Component {

    /** literal */
    static MutableComponent m_237113_(String text) {
        return MutableComponent.create(new LiteralContents(text));
    }

    /** translatable */
    static MutableComponent m_237115_(String key) {
        return MutableComponent.create(new TranslatableContents(key, new Object[0]));
    }

    /** translatable with arguments */
    static MutableComponent m_237110_(String key, Object... args) {
        return MutableComponent.create(new TranslatableContents(key, args));
    }

    /** empty */
    static MutableComponent m_237119_() {
        return MutableComponent.create(ComponentContents.EMPTY);
    }

    /** getStyle */
    Style m_7383_();

    /** getContents */
    ComponentContents m_214077_();

    /** getSiblings */
    List<Component> m_7360_();

    /** The plain text: contents then siblings, translation keys resolved through Language. */
    default String getString() {
        StringBuilder sb = new StringBuilder(m_214077_().resolve());
        for (Component sibling : m_7360_()) {
            sb.append(sibling.getString());
        }
        return sb.toString();
    }

    /** copy: a mutable copy with the same contents, style and siblings */
    default MutableComponent m_6881_() {
        MutableComponent copy = MutableComponent.create(m_214077_());
        copy.m_6270_(m_7383_());
        for (Component sibling : m_7360_()) {
            copy.m_7220_(sibling.m_6881_());
        }
        return copy;
    }

    /** getVisualOrderText */
    default FormattedCharSequence m_7532_() {
        // All text takes this component's style and siblings' own styles are dropped; Minecraft
        // keeps each part's style.
        return FormattedCharSequence.m_13714_(getString(), m_7383_());
    }
}
