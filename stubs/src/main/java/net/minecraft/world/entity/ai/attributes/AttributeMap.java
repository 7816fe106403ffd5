// Plain stand-in for net.minecraft.world.entity.ai.attributes.AttributeMap of Minecraft: only what the mod calls.
package net.minecraft.world.entity.ai.attributes;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

public class AttributeMap {
    private final AttributeSupplier supplier;
    private final Map<Attribute, AttributeInstance> attributes = new LinkedHashMap<>();

    public AttributeMap(AttributeSupplier supplier) {
        this.supplier = supplier;
    }

    /** getInstance: created from the supplier on first use; null if the supplier lacks it. */
    public AttributeInstance m_22146_(Attribute attribute) {
        AttributeInstance instance = this.attributes.get(attribute);
        if (instance == null) {
            instance = this.supplier.m_22250_(attribute);
            if (instance != null) {
                this.attributes.put(attribute, instance);
            }
        }
        return instance;
    }

    public double m_22181_(Attribute attribute) {
        AttributeInstance instance = this.attributes.get(attribute);
        return instance != null ? instance.m_22135_() : this.supplier.m_22245_(attribute);
    }

    /** The instances touched so far. */
    public Collection<AttributeInstance> m_22184_() {
        return this.attributes.values();
    }
}
