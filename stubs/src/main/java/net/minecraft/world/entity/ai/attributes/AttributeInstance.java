// Plain stand-in for net.minecraft.world.entity.ai.attributes.AttributeInstance of Minecraft: only what the mod calls.
package net.minecraft.world.entity.ai.attributes;

/** One attribute of one entity: its base value, kept within the attribute's range. */
public class AttributeInstance {
    private final Attribute attribute;
    private double baseValue;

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
        // Unlike Minecraft, no dirty mark or sync follows a change here.
        this.baseValue = value;
    }

    /** getValue: the base value within the attribute's range (the mod adds no modifiers). */
    public double m_22135_() {
        return this.attribute.m_6740_(this.baseValue);
    }

    /** Copies the base value from another instance. */
    public void m_22102_(AttributeInstance other) {
        this.baseValue = other.baseValue;
    }
}
