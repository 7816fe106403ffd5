// Plain stand-in for net.minecraft.advancements.critereon.DeserializationContext of Minecraft: only what the mod calls.
package net.minecraft.advancements.critereon;

import net.minecraft.resources.ResourceLocation;

/** What criteria are read with: the id of the advancement they belong to. */
public class DeserializationContext {
    private final ResourceLocation id;

    public DeserializationContext(ResourceLocation id) {
        this.id = id;
    }

    public ResourceLocation getAdvancementId() {
        return id;
    }
}
