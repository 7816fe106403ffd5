// Plain stand-in for net.minecraft.nbt.TagParser of Minecraft: only what the mod calls.
package net.minecraft.nbt;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/** Parses SNBT text ({key:1b,list:[1,2],s:"text"}) into tags. Errors are CommandSyntaxExceptions with the position. */
public class TagParser {
    private static final Pattern DOUBLE_NO_SUFFIX = Pattern.compile("[-+]?(?:[0-9]+[.]|[0-9]*[.][0-9]+)(?:e[-+]?[0-9]+)?", Pattern.CASE_INSENSITIVE);
    private static final Pattern DOUBLE = Pattern.compile("[-+]?(?:[0-9]+[.]?|[0-9]*[.][0-9]+)(?:e[-+]?[0-9]+)?d", Pattern.CASE_INSENSITIVE);
    private static final Pattern FLOAT = Pattern.compile("[-+]?(?:[0-9]+[.]?|[0-9]*[.][0-9]+)(?:e[-+]?[0-9]+)?f", Pattern.CASE_INSENSITIVE);
    private static final Pattern BYTE = Pattern.compile("[-+]?(?:0|[1-9][0-9]*)b", Pattern.CASE_INSENSITIVE);
    private static final Pattern LONG = Pattern.compile("[-+]?(?:0|[1-9][0-9]*)l", Pattern.CASE_INSENSITIVE);
    private static final Pattern SHORT = Pattern.compile("[-+]?(?:0|[1-9][0-9]*)s", Pattern.CASE_INSENSITIVE);
    private static final Pattern INT = Pattern.compile("[-+]?(?:0|[1-9][0-9]*)");

    private final String text;
    private int cursor;

    private TagParser(String text) {
        this.text = text;
    }

    /** parseTag: reads one compound from the whole string. */
    public static CompoundTag m_129359_(String text) throws CommandSyntaxException {
        TagParser parser = new TagParser(text);
        try {
            CompoundTag tag = parser.readStruct();
            parser.skipWhitespace();
            if (parser.canRead()) {
                throw parser.error("Unexpected trailing data");
            }
            return tag;
        } catch (Failure f) {
            throw f.cause;
        }
    }

    private static final class Failure extends RuntimeException {
        private final CommandSyntaxException cause;

        private Failure(CommandSyntaxException cause) {
            super(null, cause, false, false);
            this.cause = cause;
        }
    }

    private Failure error(String message) {
        return new Failure(new CommandSyntaxException(message, text, cursor));
    }

    private boolean canRead() {
        return cursor < text.length();
    }

    private char peek() {
        return text.charAt(cursor);
    }

    private void skipWhitespace() {
        while (canRead() && Character.isWhitespace(peek())) {
            cursor++;
        }
    }

    private void expect(char c) {
        skipWhitespace();
        if (!canRead() || peek() != c) {
            throw error("Expected '" + c + "'");
        }
        cursor++;
    }

    private static boolean isUnquoted(char c) {
        return c >= '0' && c <= '9' || c >= 'A' && c <= 'Z' || c >= 'a' && c <= 'z' || c == '_' || c == '-' || c == '.' || c == '+';
    }

    private String readUnquoted() {
        int start = cursor;
        while (canRead() && isUnquoted(peek())) {
            cursor++;
        }
        return text.substring(start, cursor);
    }

    private String readQuoted() {
        char quote = peek();
        cursor++;
        StringBuilder sb = new StringBuilder();
        boolean escaped = false;
        while (canRead()) {
            char c = peek();
            cursor++;
            if (escaped) {
                if (c != quote && c != '\\') {
                    throw error("Invalid escape sequence '" + c + "'");
                }
                sb.append(c);
                escaped = false;
            } else if (c == '\\') {
                escaped = true;
            } else if (c == quote) {
                return sb.toString();
            } else {
                sb.append(c);
            }
        }
        throw error("Unclosed quoted string");
    }

    private String readKey() {
        skipWhitespace();
        if (!canRead()) {
            throw error("Expected key");
        }
        char c = peek();
        String key = (c == '"' || c == '\'') ? readQuoted() : readUnquoted();
        if (key.isEmpty()) {
            throw error("Expected key");
        }
        return key;
    }

    private Tag readValue() {
        skipWhitespace();
        if (!canRead()) {
            throw error("Expected value");
        }
        char c = peek();
        if (c == '{') {
            return readStruct();
        }
        if (c == '[') {
            return readListOrArray();
        }
        if (c == '"' || c == '\'') {
            return StringTag.m_129297_(readQuoted());
        }
        String token = readUnquoted();
        if (token.isEmpty()) {
            throw error("Expected value");
        }
        return typeToken(token);
    }

    private static Tag typeToken(String s) {
        try {
            if (FLOAT.matcher(s).matches()) {
                return FloatTag.valueOf(Float.parseFloat(s.substring(0, s.length() - 1)));
            }
            if (BYTE.matcher(s).matches()) {
                return ByteTag.valueOf(Byte.parseByte(s.substring(0, s.length() - 1)));
            }
            if (LONG.matcher(s).matches()) {
                return LongTag.valueOf(Long.parseLong(s.substring(0, s.length() - 1)));
            }
            if (SHORT.matcher(s).matches()) {
                return ShortTag.valueOf(Short.parseShort(s.substring(0, s.length() - 1)));
            }
            if (INT.matcher(s).matches()) {
                return IntTag.valueOf(Integer.parseInt(s));
            }
            if (DOUBLE.matcher(s).matches()) {
                return DoubleTag.valueOf(Double.parseDouble(s.substring(0, s.length() - 1)));
            }
            if (DOUBLE_NO_SUFFIX.matcher(s).matches()) {
                return DoubleTag.valueOf(Double.parseDouble(s));
            }
            if ("true".equalsIgnoreCase(s)) {
                return ByteTag.valueOf(true);
            }
            if ("false".equalsIgnoreCase(s)) {
                return ByteTag.valueOf(false);
            }
        } catch (NumberFormatException ignored) {
            // out of range numbers stay strings
        }
        return StringTag.m_129297_(s);
    }

    private CompoundTag readStruct() {
        expect('{');
        CompoundTag tag = new CompoundTag();
        skipWhitespace();
        while (canRead() && peek() != '}') {
            String key = readKey();
            expect(':');
            tag.m_128365_(key, readValue());
            skipWhitespace();
            if (canRead() && peek() == ',') {
                cursor++;
                skipWhitespace();
                continue;
            }
            break;
        }
        expect('}');
        return tag;
    }

    private Tag readListOrArray() {
        expect('[');
        skipWhitespace();
        if (cursor + 1 < text.length() && text.charAt(cursor + 1) == ';'
                && "BIL".indexOf(Character.toUpperCase(peek())) >= 0) {
            char kind = Character.toUpperCase(peek());
            cursor += 2;
            List<Number> values = new ArrayList<>();
            skipWhitespace();
            while (canRead() && peek() != ']') {
                Tag t = readValue();
                // Any numeric element is accepted and narrowed below, so 300 in a B array becomes
                // 44 through byteValue; Minecraft instead rejects an element whose tag type
                // differs from the array's, such as an int in a byte array.
                if (!(t instanceof NumericTag n)) {
                    throw error("Invalid array element");
                }
                values.add(n.getAsNumber());
                skipWhitespace();
                if (canRead() && peek() == ',') {
                    cursor++;
                    skipWhitespace();
                    continue;
                }
                break;
            }
            expect(']');
            switch (kind) {
                case 'B': {
                    byte[] a = new byte[values.size()];
                    for (int i = 0; i < a.length; i++) {
                        a[i] = values.get(i).byteValue();
                    }
                    return new ByteArrayTag(a);
                }
                case 'I': {
                    int[] a = new int[values.size()];
                    for (int i = 0; i < a.length; i++) {
                        a[i] = values.get(i).intValue();
                    }
                    return new IntArrayTag(a);
                }
                default: {
                    long[] a = new long[values.size()];
                    for (int i = 0; i < a.length; i++) {
                        a[i] = values.get(i).longValue();
                    }
                    return new LongArrayTag(a);
                }
            }
        }
        ListTag list = new ListTag();
        while (canRead() && peek() != ']') {
            Tag t = readValue();
            try {
                list.add(t);
            } catch (UnsupportedOperationException e) {
                throw error("Can't insert a tag of another type into a list");
            }
            skipWhitespace();
            if (canRead() && peek() == ',') {
                cursor++;
                skipWhitespace();
                continue;
            }
            break;
        }
        expect(']');
        return list;
    }
}
