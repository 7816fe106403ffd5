// Plain stand-in for net.minecraft.client.gui.components.CycleButton of Minecraft: only what the mod calls.
package net.minecraft.client.gui.components;

import java.util.List;
import java.util.function.Function;

import net.minecraft.client.Minecraft;
import net.minecraft.client.OptionInstance;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

/** A button that steps through a list of values on each click and reports the new value. */
public class CycleButton<T> extends AbstractWidget {
    private final Component name;
    private final List<T> values;
    private final Function<T, Component> valueStringifier;
    private final OnValueChange<T> onValueChange;
    private final OptionInstance.TooltipSupplier<T> tooltipSupplier;
    private int index;
    private T value;

    CycleButton(int x, int y, int width, int height, Component name, List<T> values, int index,
                Function<T, Component> valueStringifier, OnValueChange<T> onValueChange,
                OptionInstance.TooltipSupplier<T> tooltipSupplier) {
        super(x, y, width, height, name);
        this.name = name;
        this.values = values;
        this.index = index;
        this.value = values.get(index);
        this.valueStringifier = valueStringifier;
        this.onValueChange = onValueChange;
        this.tooltipSupplier = tooltipSupplier;
        updateMessageAndTooltip();
    }

    public static <T> Builder<T> m_168894_(Function<T, Component> valueStringifier) {
        return new Builder<>(valueStringifier);
    }

    public static Builder<Boolean> m_168916_(boolean initialValue) {
        return new Builder<Boolean>(b -> Component.m_237115_(b ? "options.on" : "options.off"))
                .m_168961_(Boolean.TRUE, Boolean.FALSE)
                .m_168948_(initialValue);
    }

    @Override
    public void m_5716_(double mouseX, double mouseY) {
        // Each click steps one value forward, wrapping: with three values, index 2 goes to 0. The
        // game's cycle button steps back while Shift is held and also steps on mouse scroll; this
        // stub does neither.
        index = (index + 1) % values.size();
        value = values.get(index);
        updateMessageAndTooltip();
        onValueChange.m_168965_(this, value);
    }

    private void updateMessageAndTooltip() {
        m_93666_(Component.m_237113_(name.getString() + ": " + valueStringifier.apply(value).getString()));
        m_257544_(tooltipSupplier == null ? null : tooltipSupplier.m_257630_(value));
    }

    @Override
    protected void m_87963_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        graphics.m_280509_(m_252754_(), m_252907_(), m_252754_() + f_93618_, m_252907_() + f_93619_, 0xFF6F6F6F);
        graphics.m_280653_(Minecraft.m_91087_().f_91062_, m_6035_(), m_252754_() + f_93618_ / 2, m_252907_() + (f_93619_ - 8) / 2, 0xFFFFFF);
    }

    @FunctionalInterface
    public interface OnValueChange<T> {
        void m_168965_(CycleButton<T> button, T value);
    }

    public static class Builder<T> {
        private final Function<T, Component> valueStringifier;
        private List<T> values = List.of();
        private T initialValue;
        private OptionInstance.TooltipSupplier<T> tooltipSupplier;

        public Builder(Function<T, Component> valueStringifier) {
            this.valueStringifier = valueStringifier;
        }

        @SafeVarargs
        public final Builder<T> m_168961_(T... values) {
            this.values = List.of(values);
            return this;
        }

        public Builder<T> m_168948_(T initialValue) {
            this.initialValue = initialValue;
            return this;
        }

        public Builder<T> m_232498_(OptionInstance.TooltipSupplier<T> tooltipSupplier) {
            this.tooltipSupplier = tooltipSupplier;
            return this;
        }

        public CycleButton<T> m_168936_(int x, int y, int width, int height, Component name, OnValueChange<T> onValueChange) {
            if (values.isEmpty()) {
                throw new IllegalStateException("No values for cycle button");
            }
            T start = initialValue != null ? initialValue : values.get(0);
            int index = Math.max(0, values.indexOf(start));
            return new CycleButton<>(x, y, width, height, name, values, index, valueStringifier, onValueChange, tooltipSupplier);
        }
    }
}
