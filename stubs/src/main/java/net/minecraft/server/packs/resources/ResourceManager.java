// Plain stand-in for net.minecraft.server.packs.resources.ResourceManager of Minecraft: only what the mod calls.
package net.minecraft.server.packs.resources;

import net.minecraft.resources.ResourceLocation;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

/** The files of every pack of one type, higher packs overriding lower ones. */
public interface ResourceManager extends ResourceProvider {
    /** getNamespaces */
    Set<String> m_7187_();

    /** getResourceStack: the file from every pack that has it, lowest first */
    List<Resource> m_213829_(ResourceLocation location);

    /** listResources: every file under the folder whose id passes the filter (highest pack wins), ids sorted */
    Map<ResourceLocation, Resource> m_214159_(String folder, Predicate<ResourceLocation> filter);

    /** listResourceStacks: like listResources, with the file from every pack, lowest first */
    Map<ResourceLocation, List<Resource>> m_214160_(String folder, Predicate<ResourceLocation> filter);
}
