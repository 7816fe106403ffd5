// Plain stand-in for net.minecraft.world.entity.ai.attributes.AttributeInstance of Minecraft: only what the mod calls.
package net.minecraft.world.entity.ai.attributes;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class AttributeInstance {
    private final Attribute attribute;
    private double baseValue;
    private final Map<UUID, AttributeModifier> modifiers = new LinkedHashMap<>();
    private final Map<UUID, Boolean> permanent = new LinkedHashMap<>();

    public AttributeInstance(Attribute attribute) {
        this.attribute = attribute;
        this.baseValue = attribute.m_22082_();
    }

    public Attribute m_22099_() {
        return this.attribute;
    }

    public double m_22115_() {
        return this.baseValue;
    }

    public void m_22100_(double value) {
        this.baseValue = value;
    }

    /** getValue: base plus additions, times (1 + base multipliers), times each total multiplier. */
    public double m_22135_() {
        double value = this.baseValue;
        for (AttributeModifier m : this.modifiers.values()) {
            if (m.m_22217_() == AttributeModifier.Operation.ADDITION) {
                value += m.m_22218_();
            }
        }
        double result = value;
        for (AttributeModifier m : this.modifiers.values()) {
            if (m.m_22217_() == AttributeModifier.Operation.MULTIPLY_BASE) {
                result += value * m.m_22218_();
            }
        }
        for (AttributeModifier m : this.modifiers.values()) {
            if (m.m_22217_() == AttributeModifier.Operation.MULTIPLY_TOTAL) {
                result *= 1.0D + m.m_22218_();
            }
        }
        return this.attribute.m_6740_(result);
    }

    public Collection<AttributeModifier> m_22122_() {
        return new ArrayList<>(this.modifiers.values());
    }

    public AttributeModifier m_22111_(UUID id) {
        return this.modifiers.get(id);
    }

    public boolean m_22109_(AttributeModifier modifier) {
        return this.modifiers.containsKey(modifier.m_22209_());
    }

    /** addTransientModifier */
    public void m_22118_(AttributeModifier modifier) {
        add(modifier, false);
    }

    /** addPermanentModifier */
    public void m_22125_(AttributeModifier modifier) {
        add(modifier, true);
    }

    private void add(AttributeModifier modifier, boolean isPermanent) {
        if (this.modifiers.containsKey(modifier.m_22209_())) {
            throw new IllegalArgumentException("Modifier is already applied on this attribute!");
        }
        this.modifiers.put(modifier.m_22209_(), modifier);
        this.permanent.put(modifier.m_22209_(), isPermanent);
    }

    public void m_22130_(AttributeModifier modifier) {
        this.m_22120_(modifier.m_22209_());
    }

    public void m_22120_(UUID id) {
        this.modifiers.remove(id);
        this.permanent.remove(id);
    }

    public void m_22132_() {
        this.modifiers.clear();
        this.permanent.clear();
    }

    /** Copies base value and modifiers from another instance. */
    public void m_22102_(AttributeInstance other) {
        this.baseValue = other.baseValue;
        this.modifiers.clear();
        this.permanent.clear();
        this.modifiers.putAll(other.modifiers);
        this.permanent.putAll(other.permanent);
    }

    /** The permanent modifiers, which are saved. */
    public List<AttributeModifier> permanentModifiers() {
        List<AttributeModifier> list = new ArrayList<>();
        for (AttributeModifier m : this.modifiers.values()) {
            if (Boolean.TRUE.equals(this.permanent.get(m.m_22209_()))) {
                list.add(m);
            }
        }
        return list;
    }
}
