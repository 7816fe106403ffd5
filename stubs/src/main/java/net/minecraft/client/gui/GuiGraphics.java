// Plain stand-in for net.minecraft.client.gui.GuiGraphics of Minecraft: only what the mod calls.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import org.joml.Matrix4f;
import org.joml.Vector3f;

/**
 * Nothing is drawn; every call is kept as a record (text with its position and colour, blits with texture and
 * rectangles, fills, items, tooltips) so what a screen or overlay drew can be read back. Each record also holds
 * the position as moved by the current pose.
 */
public class GuiGraphics {
    private final Minecraft minecraft;
    private final PoseStack pose = new PoseStack();
    private final List<Drawn> drawn = new ArrayList<>();
    private final float[] color = {1.0F, 1.0F, 1.0F, 1.0F};

    public GuiGraphics(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    public PoseStack m_280168_() {
        return pose;
    }

    public void m_280246_(float red, float green, float blue, float alpha) {
        color[0] = red;
        color[1] = green;
        color[2] = blue;
        color[3] = alpha;
    }

    // ---- text ----

    public int m_280488_(Font font, String text, int x, int y, int color) {
        return m_280056_(font, text, x, y, color, true);
    }

    public int m_280056_(Font font, String text, int x, int y, int color, boolean shadow) {
        if (text == null) {
            return 0;
        }
        // The colour is kept as given; the game's font draws a colour whose top six bits are zero,
        // such as 0xFFFFFF, as fully opaque.
        add(new Text(text, x, y, color, shadow, at(x, y)));
        return x + font.m_92895_(text) + (shadow ? 1 : 0);
    }

    public int m_280614_(Font font, Component text, int x, int y, int color, boolean shadow) {
        return m_280056_(font, text.getString(), x, y, color, shadow);
    }

    public int m_280649_(Font font, FormattedCharSequence text, int x, int y, int color, boolean shadow) {
        return m_280056_(font, Font.plain(text), x, y, color, shadow);
    }

    public void m_280137_(Font font, String text, int centerX, int y, int color) {
        m_280488_(font, text, centerX - font.m_92895_(text) / 2, y, color);
    }

    public void m_280653_(Font font, Component text, int centerX, int y, int color) {
        m_280137_(font, text.getString(), centerX, y, color);
    }

    public void m_280557_(Font font, Component text, int mouseX, int mouseY) {
        // The tooltip is kept at the mouse point with no box or offset; the game draws it beside
        // the mouse, moved so it stays on screen.
        add(new Tooltip(List.of(text.getString()), mouseX, mouseY, at(mouseX, mouseY)));
    }

    // ---- images and fills ----

    public void m_280218_(ResourceLocation texture, int x, int y, int u, int v, int width, int height) {
        m_280163_(texture, x, y, (float) u, (float) v, width, height, 256, 256);
    }

    public void m_280163_(ResourceLocation texture, int x, int y, float u, float v, int width, int height,
                          int textureWidth, int textureHeight) {
        add(new Blit(texture, x, y, width, height, u, v, width, height, textureWidth, textureHeight, color.clone(), at(x, y)));
    }

    public void m_280509_(int x1, int y1, int x2, int y2, int color) {
        add(new Fill(Math.min(x1, x2), Math.min(y1, y2), Math.max(x1, x2), Math.max(y1, y2), color, at(x1, y1)));
    }

    public void m_280480_(ItemStack stack, int x, int y) {
        add(new Item(stack, x, y, at(x, y)));
    }

    /** An entity drawn into the GUI (used by the inventory screen helper). */
    public void recordEntity(LivingEntity entity, int x, int y, int scale) {
        add(new EntityDrawn(entity, x, y, scale, at(x, y)));
    }

    // ---- read back ----

    public List<Drawn> getDrawn() {
        return drawn;
    }

    public List<Text> getTexts() {
        List<Text> out = new ArrayList<>();
        for (Drawn d : drawn) {
            if (d instanceof Text t) {
                out.add(t);
            }
        }
        return out;
    }

    public List<String> getStrings() {
        List<String> out = new ArrayList<>();
        for (Text t : getTexts()) {
            out.add(t.text());
        }
        return out;
    }

    public List<Blit> getBlits() {
        List<Blit> out = new ArrayList<>();
        for (Drawn d : drawn) {
            if (d instanceof Blit b) {
                out.add(b);
            }
        }
        return out;
    }

    private void add(Drawn d) {
        drawn.add(d);
    }

    private Vector3f at(int x, int y) {
        Matrix4f m = pose.m_85850_().m_252922_();
        return m.transformPosition(new Vector3f(x, y, 0.0F));
    }

    public sealed interface Drawn permits Text, Blit, Fill, Item, Tooltip, EntityDrawn {
    }

    public record Text(String text, int x, int y, int color, boolean shadow, Vector3f screenPos) implements Drawn {
    }

    public record Blit(ResourceLocation texture, int x, int y, int width, int height, float u, float v,
                       int uWidth, int vHeight, int textureWidth, int textureHeight, float[] color,
                       Vector3f screenPos) implements Drawn {
    }

    public record Fill(int x1, int y1, int x2, int y2, int color, Vector3f screenPos) implements Drawn {
    }

    public record Item(ItemStack stack, int x, int y, Vector3f screenPos) implements Drawn {
    }

    public record Tooltip(List<String> lines, int x, int y, Vector3f screenPos) implements Drawn {
    }

    public record EntityDrawn(LivingEntity entity, int x, int y, int scale, Vector3f screenPos) implements Drawn {
    }
}
