// Plain stand-in for com.mojang.blaze3d.vertex.VertexFormat of Mojang's libraries: only what the mod calls.
package com.mojang.blaze3d.vertex;

import java.util.List;

public class VertexFormat {
    private final String name;
    private final List<String> elements;

    public VertexFormat(String name, List<String> elements) {
        this.name = name;
        this.elements = List.copyOf(elements);
    }

    public List<String> getElementNames() {
        return elements;
    }

    @Override
    public String toString() {
        return "VertexFormat" + elements;
    }

    /**
     * Carries only the vertices per primitive, not the game's GL mode, index stride or connected
     * flag.
     */
    public enum Mode {
        LINES(2),
        LINE_STRIP(2),
        DEBUG_LINES(2),
        DEBUG_LINE_STRIP(2),
        TRIANGLES(3),
        TRIANGLE_STRIP(3),
        TRIANGLE_FAN(3),
        QUADS(4);

        public final int f_166947_;

        Mode(int primitiveLength) {
            this.f_166947_ = primitiveLength;
        }
    }
}
