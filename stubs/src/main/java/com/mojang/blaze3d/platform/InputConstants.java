// Plain stand-in for com.mojang.blaze3d.platform.InputConstants of Mojang's libraries: only what the mod calls.
package com.mojang.blaze3d.platform;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class InputConstants {
    /** Keys held down per window handle; the host presses and releases them. */
    private static final Map<Long, Set<Integer>> DOWN = new HashMap<>();

    /**
     * Looks the key up in the map that setKeyDown fills, where the game's method asks GLFW whether
     * the key is pressed in that window.
     */
    public static boolean m_84830_(long window, int key) {
        Set<Integer> keys = DOWN.get(window);
        return keys != null && keys.contains(key);
    }

    public static void setKeyDown(long window, int key, boolean down) {
        Set<Integer> keys = DOWN.computeIfAbsent(window, w -> new HashSet<>());
        if (down) keys.add(key); else keys.remove(key);
    }

    public enum Type {
        KEYSYM("key.keyboard"),
        SCANCODE("scancode"),
        MOUSE("key.mouse");

        private final String defaultPrefix;
        private final Map<Integer, Key> keys = new HashMap<>();

        Type(String defaultPrefix) {
            this.defaultPrefix = defaultPrefix;
        }

        public Key m_84895_(int value) {
            return keys.computeIfAbsent(value, v -> new Key(defaultPrefix + "." + v, this, v));
        }
    }

    public static final class Key {
        private final String name;
        private final Type type;
        private final int value;

        private Key(String name, Type type, int value) {
            this.name = name;
            this.type = type;
            this.value = value;
        }

        public Type m_84868_() {
            return type;
        }

        public int m_84873_() {
            return value;
        }

        @Override
        public String toString() {
            return name;
        }
    }
}
