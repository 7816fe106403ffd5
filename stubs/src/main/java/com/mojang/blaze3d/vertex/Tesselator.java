// Plain stand-in for com.mojang.blaze3d.vertex.Tesselator of Mojang's libraries: only what the mod calls.
package com.mojang.blaze3d.vertex;

import java.util.ArrayList;
import java.util.List;

public class Tesselator {
    private static final Tesselator INSTANCE = new Tesselator();

    private final BufferBuilder builder = new BufferBuilder(2097152);
    /** The buffers drawn through {@link #m_85914_()}, oldest first. */
    private final List<BufferBuilder.RenderedBuffer> drawn = new ArrayList<>();

    public static Tesselator m_85913_() {
        return INSTANCE;
    }

    public BufferBuilder m_85915_() {
        return builder;
    }

    /** Ends the builder and "draws" it: the stand-in keeps the buffer. */
    public void m_85914_() {
        drawn.add(builder.m_231175_());
    }

    public List<BufferBuilder.RenderedBuffer> getDrawn() {
        return drawn;
    }
}
