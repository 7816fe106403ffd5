// Plain stand-in for net.minecraft.world.entity.ai.attributes.AttributeSupplier of Minecraft: only what the mod calls.
package net.minecraft.world.entity.ai.attributes;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class AttributeSupplier {
    private final Map<Attribute, AttributeInstance> instances;

    public AttributeSupplier(Map<Attribute, AttributeInstance> instances) {
        this.instances = Collections.unmodifiableMap(new LinkedHashMap<>(instances));
    }

    private AttributeInstance getInstance(Attribute attribute) {
        AttributeInstance instance = this.instances.get(attribute);
        if (instance == null) {
            throw new IllegalArgumentException("Can't find attribute " + attribute);
        }
        return instance;
    }

    /** getValue */
    public double m_22245_(Attribute attribute) {
        return this.getInstance(attribute).m_22135_();
    }

    /** getBaseValue */
    public double m_22253_(Attribute attribute) {
        return this.getInstance(attribute).m_22115_();
    }

    /** createInstance: a fresh instance carrying the supplied base value, or null if not supplied. */
    public AttributeInstance m_22250_(Attribute attribute) {
        AttributeInstance template = this.instances.get(attribute);
        if (template == null) {
            return null;
        }
        AttributeInstance instance = new AttributeInstance(attribute);
        instance.m_22102_(template);
        return instance;
    }

    public static Builder m_22244_() {
        return new Builder();
    }

    public static class Builder {
        private final Map<Attribute, AttributeInstance> builder = new LinkedHashMap<>();
        private boolean instanceFrozen;

        private AttributeInstance create(Attribute attribute) {
            // Here the frozen flag blocks adding attributes once built; in Minecraft adding is not
            // checked, and the same error comes instead from changing a template instance after
            // build.
            if (this.instanceFrozen) {
                throw new UnsupportedOperationException("Tried to change value for default attribute instance");
            }
            AttributeInstance instance = new AttributeInstance(attribute);
            this.builder.put(attribute, instance);
            return instance;
        }

        public Builder m_22266_(Attribute attribute) {
            this.create(attribute);
            return this;
        }

        public Builder m_22268_(Attribute attribute, double value) {
            this.create(attribute).m_22100_(value);
            return this;
        }

        public AttributeSupplier m_22265_() {
            this.instanceFrozen = true;
            return new AttributeSupplier(this.builder);
        }
    }
}
