// Plain stand-in for net.minecraft.network.chat.contents.LiteralContents of Minecraft: only what the mod calls.
package net.minecraft.network.chat.contents;

import net.minecraft.network.chat.ComponentContents;

/** Plain text. */
public record LiteralContents(String text) implements ComponentContents {
    @Override
    public String resolve() {
        return text;
    }

    @Override
    public String toString() {
        return "literal{" + text + "}";
    }
}
