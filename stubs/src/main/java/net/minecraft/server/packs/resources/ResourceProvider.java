// Plain stand-in for net.minecraft.server.packs.resources.ResourceProvider of Minecraft: only what the mod calls.
package net.minecraft.server.packs.resources;

import net.minecraft.resources.ResourceLocation;

import java.util.Optional;

public interface ResourceProvider {
    /** getResource: the file from the highest pack that has it */
    Optional<Resource> m_213713_(ResourceLocation location);
}
