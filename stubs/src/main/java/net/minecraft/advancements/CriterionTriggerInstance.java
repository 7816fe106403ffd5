// Plain stand-in for net.minecraft.advancements.CriterionTriggerInstance of Minecraft: only what the mod calls.
package net.minecraft.advancements;

import net.minecraft.resources.ResourceLocation;

/** The conditions of one criterion on its trigger. */
public interface CriterionTriggerInstance {

    /** The id of the trigger this instance listens to. */
    ResourceLocation getCriterion();
}
