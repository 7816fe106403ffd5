// Plain stand-in for net.minecraft.network.chat.contents.TranslatableContents of Minecraft: only what the mod calls.
package net.minecraft.network.chat.contents;

import net.minecraft.locale.Language;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.ComponentContents;

import java.util.Arrays;
import java.util.IllegalFormatException;

/** A translation key with its arguments; resolved through Language when read. */
public class TranslatableContents implements ComponentContents {
    private final String key;
    private final Object[] args;

    public TranslatableContents(String key, Object[] args) {
        this.key = key;
        this.args = args;
    }

    /** getKey */
    public String m_237508_() {
        return key;
    }

    /** getArgs */
    public Object[] m_237523_() {
        return args;
    }

    /**
     * The translated text with %s / %1$s / %% filled from the arguments; components among the
     * arguments give their own string. A missing key leaves the key itself.
     */
    @Override
    public String resolve() {
        String pattern = Language.getInstance().m_6834_(key);
        if (args.length == 0) {
            return pattern;
        }
        Object[] plain = new Object[args.length];
        for (int i = 0; i < args.length; i++) {
            plain[i] = args[i] instanceof Component c ? c.getString() : String.valueOf(args[i]);
        }
        try {
            // %d and other letters become %s and are filled; Minecraft accepts only %s and %%,
            // else shows raw text.
            return String.format(pattern.replaceAll("%(\\d+\\$)?[a-rt-z]", "%$1s"), plain);
        } catch (IllegalFormatException e) {
            return pattern;
        }
    }

    @Override
    public String toString() {
        return "translation{key='" + key + "', args=" + Arrays.toString(args) + "}";
    }
}
