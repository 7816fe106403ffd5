// Plain stand-in for net.minecraft.client.gui.screens.Screen of Minecraft: only what the mod calls.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.platform.InputConstants;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Renderable;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;
import org.lwjgl.glfw.GLFW;

/**
 * A screen: keeps its widgets (the renderables it draws and the children it routes input to), draws the
 * renderables in order and passes clicks, drags, releases and keys to its children, first taker wins.
 */
public abstract class Screen implements GuiEventListener, Renderable {
    protected final Component f_96539_;
    private final List<GuiEventListener> children = new ArrayList<>();
    public final List<Renderable> f_169369_ = new ArrayList<>();
    protected Minecraft f_96541_;
    protected Font f_96547_;
    public int f_96543_;
    public int f_96544_;
    private GuiEventListener focused;
    private boolean dragging;
    private boolean focusedSelf;
    private List<FormattedCharSequence> tooltipForNextRenderPass;

    protected Screen(Component title) {
        this.f_96539_ = title;
    }

    public Minecraft getMinecraft() {
        return f_96541_;
    }

    /** Called when the screen is opened (and on resize): keeps the client and size, then rebuilds the widgets. */
    public final void m_6575_(Minecraft minecraft, int width, int height) {
        this.f_96541_ = minecraft;
        this.f_96547_ = minecraft.f_91062_;
        this.f_96543_ = width;
        this.f_96544_ = height;
        this.focused = null;
        // Forge's screen posts ScreenEvent.Init.Pre and Post around building the widgets; this
        // stub posts neither.
        m_169413_();
        m_7856_();
    }

    protected void m_7856_() {
    }

    public void m_86600_() {
    }

    public void m_7861_() {
    }

    public void m_7379_() {
        f_96541_.m_91152_(null);
    }

    public boolean m_7043_() {
        return true;
    }

    public boolean m_6913_() {
        return true;
    }

    // ---- widgets ----

    protected <T extends GuiEventListener & Renderable> T m_142416_(T widget) {
        f_169369_.add(widget);
        children.add(widget);
        return widget;
    }

    protected void m_169413_() {
        f_169369_.clear();
        children.clear();
    }

    public void m_7522_(GuiEventListener listener) {
        if (focused != null && focused != listener) {
            focused.m_93692_(false);
        }
        if (listener != null) {
            listener.m_93692_(true);
        }
        focused = listener;
    }

    // ---- drawing ----

    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        for (Renderable renderable : f_169369_) {
            renderable.m_88315_(graphics, mouseX, mouseY, partialTick);
        }
    }

    /** A tooltip to draw after this frame's screen; the stand-in keeps it to be read back. */
    public void m_257959_(List<FormattedCharSequence> tooltip) {
        this.tooltipForNextRenderPass = tooltip;
    }

    public List<FormattedCharSequence> getTooltipForNextRenderPass() {
        return tooltipForNextRenderPass;
    }

    public void m_280273_(GuiGraphics graphics) {
        // A flat fill is drawn whatever is loaded; the game draws a gradient over a level and a
        // dirt background without one.
        graphics.m_280509_(0, 0, f_96543_, f_96544_, 0xC0101010);
    }

    // ---- input ----

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        for (GuiEventListener child : List.copyOf(children)) {
            if (child.m_6375_(mouseX, mouseY, button)) {
                m_7522_(child);
                if (button == 0) {
                    dragging = true;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean m_6348_(double mouseX, double mouseY, int button) {
        if (button == 0) {
            dragging = false;
        }
        for (GuiEventListener child : List.copyOf(children)) {
            if (child.m_6348_(mouseX, mouseY, button)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean m_7979_(double mouseX, double mouseY, int button, double dragX, double dragY) {
        return focused != null && dragging && button == 0 && focused.m_7979_(mouseX, mouseY, button, dragX, dragY);
    }

    @Override
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        for (GuiEventListener child : List.copyOf(children)) {
            // Each child is offered the scroll in order wherever the mouse is; the game's screen
            // offers it only to the child under the mouse.
            if (child.m_6050_(mouseX, mouseY, delta)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        if (keyCode == GLFW.GLFW_KEY_ESCAPE && m_6913_()) {
            m_7379_();
            return true;
        }
        // Tab and the arrow keys do not move focus here, unlike in the game.
        return focused != null && focused.m_7933_(keyCode, scanCode, modifiers);
    }

    @Override
    public boolean m_5534_(char codePoint, int modifiers) {
        return focused != null && focused.m_5534_(codePoint, modifiers);
    }

    @Override
    public void m_93692_(boolean focused) {
        this.focusedSelf = focused;
    }

    @Override
    public boolean m_93696_() {
        return focusedSelf;
    }

    public static boolean m_96638_() {
        long window = Minecraft.m_91087_().m_91268_().m_85439_();
        return InputConstants.m_84830_(window, GLFW.GLFW_KEY_LEFT_SHIFT) || InputConstants.m_84830_(window, GLFW.GLFW_KEY_RIGHT_SHIFT);
    }

}
