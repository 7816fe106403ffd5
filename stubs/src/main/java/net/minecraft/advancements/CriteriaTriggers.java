// Plain stand-in for net.minecraft.advancements.CriteriaTriggers of Minecraft: only what the mod calls.
package net.minecraft.advancements;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

/** The criterion triggers, by id. */
public class CriteriaTriggers {
    private static final Map<ResourceLocation, CriterionTrigger<?>> CRITERIA = new HashMap<>();

    private CriteriaTriggers() {
    }

    /** Registers the trigger under its id and returns it. */
    public static synchronized <T extends CriterionTrigger<?>> T m_10595_(T criterion) {
        ResourceLocation id = criterion.m_7295_();
        if (CRITERIA.containsKey(id)) {
            throw new IllegalArgumentException("Duplicate criterion id " + id);
        }
        CRITERIA.put(id, criterion);
        return criterion;
    }

    /** The ids of every trigger registered, in no particular order. */
    public static synchronized java.util.Set<ResourceLocation> ids() {
        return java.util.Set.copyOf(CRITERIA.keySet());
    }

    /** The trigger registered under the id, or null. */
    public static synchronized CriterionTrigger<?> getCriterion(ResourceLocation id) {
        return CRITERIA.get(id);
    }
}
