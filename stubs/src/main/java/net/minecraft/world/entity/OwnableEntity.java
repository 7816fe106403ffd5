// Plain stand-in for net.minecraft.world.entity.OwnableEntity of Minecraft: only what the mod calls.
package net.minecraft.world.entity;

import org.jetbrains.annotations.Nullable;

import java.util.UUID;

public interface OwnableEntity {
    /** getOwnerUUID */
    @Nullable
    UUID m_21805_();

    /** getOwner */
    @Nullable
    LivingEntity m_269323_();
}
