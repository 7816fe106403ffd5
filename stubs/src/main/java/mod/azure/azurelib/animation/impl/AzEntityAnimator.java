// Plain stand-in for mod.azure.azurelib.animation.impl.AzEntityAnimator of AzureLib: only what the mod calls.
package mod.azure.azurelib.animation.impl;

import java.util.UUID;

import mod.azure.azurelib.animation.AzAnimator;
import mod.azure.azurelib.animation.AzAnimatorConfig;
import net.minecraft.world.entity.Entity;

/** An animator for an entity, keyed by the entity's UUID; its clock is the entity's age in ticks. */
public abstract class AzEntityAnimator<T extends Entity> extends AzAnimator<UUID, T> {
    protected AzEntityAnimator(AzAnimatorConfig config) {
        super(config);
    }

    protected AzEntityAnimator() {
        this(AzAnimatorConfig.defaultConfig());
    }
}
