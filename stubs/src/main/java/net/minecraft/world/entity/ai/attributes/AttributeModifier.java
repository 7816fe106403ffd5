// Plain stand-in for net.minecraft.world.entity.ai.attributes.AttributeModifier of Minecraft: only what the mod calls.
package net.minecraft.world.entity.ai.attributes;

import java.util.UUID;

public class AttributeModifier {
    private final UUID id;
    private final String name;
    private final double amount;
    private final Operation operation;

    public AttributeModifier(UUID id, String name, double amount, Operation operation) {
        this.id = id;
        this.name = name;
        this.amount = amount;
        this.operation = operation;
    }

    public AttributeModifier(String name, double amount, Operation operation) {
        this(UUID.randomUUID(), name, amount, operation);
    }

    public UUID m_22209_() {
        return this.id;
    }

    public String m_22214_() {
        return this.name;
    }

    public double m_22218_() {
        return this.amount;
    }

    public Operation m_22217_() {
        return this.operation;
    }

    @Override
    public boolean equals(Object o) {
        return this == o || (o instanceof AttributeModifier other && other.id.equals(this.id));
    }

    @Override
    public int hashCode() {
        return this.id.hashCode();
    }

    public enum Operation {
        ADDITION,
        MULTIPLY_BASE,
        MULTIPLY_TOTAL
    }
}
