// Plain stand-in for net.minecraft.client.renderer.RenderType of Minecraft: only what the mod calls.
package net.minecraft.client.renderer;

import java.util.Objects;

import net.minecraft.resources.ResourceLocation;

/** A kind of draw: a name and, for textured kinds, the texture; equal kinds compare equal. */
public class RenderType {
    /**
     * A render type here is only a name and an optional texture; it sets up and clears no render
     * state, unlike the game's render types.
     */
    private static final RenderType SOLID = new RenderType("solid", null);
    private static final RenderType CUTOUT = new RenderType("cutout", null);

    private final String name;
    private final ResourceLocation texture;

    protected RenderType(String name, ResourceLocation texture) {
        this.name = name;
        this.texture = texture;
    }

    public static RenderType m_110451_() {
        return SOLID;
    }

    public static RenderType m_110463_() {
        return CUTOUT;
    }

    public static RenderType m_110502_() {
        return new RenderType("debug_quads", null);
    }

    public static RenderType m_269399_(double width) {
        return new RenderType("debug_line_strip " + width, null);
    }

    public static RenderType m_110473_(ResourceLocation texture) {
        return new RenderType("entity_translucent", texture);
    }

    public static RenderType m_110460_(ResourceLocation texture, boolean outline) {
        return new RenderType(outline ? "entity_translucent_cull outline" : "entity_translucent_cull", texture);
    }

    public static RenderType m_110436_(ResourceLocation texture, float uScroll, float vScroll) {
        return new RenderType("energy_swirl " + uScroll + " " + vScroll, texture);
    }

    public String getName() {
        return name;
    }

    public ResourceLocation getTexture() {
        return texture;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof RenderType other && name.equals(other.name) && Objects.equals(texture, other.texture);
    }

    @Override
    public int hashCode() {
        return Objects.hash(name, texture);
    }

    @Override
    public String toString() {
        return "RenderType[" + name + (texture != null ? " " + texture : "") + "]";
    }
}
