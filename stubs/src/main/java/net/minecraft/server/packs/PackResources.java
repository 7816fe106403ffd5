// Plain stand-in for net.minecraft.server.packs.PackResources of Minecraft: only what the mod calls.
package net.minecraft.server.packs;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.IoSupplier;

import java.io.InputStream;
import java.util.Set;
import java.util.function.BiConsumer;

/** One pack's files: <type dir>/<namespace>/<path>. */
public interface PackResources extends AutoCloseable {
    /** getRootResource: an opener for a file at the pack's root (e.g. pack.mcmeta), or null */
    IoSupplier<InputStream> m_8017_(String... path);

    /** getResource: an opener for the file, or null when the pack does not have it */
    IoSupplier<InputStream> m_214146_(PackType type, ResourceLocation location);

    /** listResources: every file under <type dir>/<namespace>/<path>/, handed over with its id */
    void m_8031_(PackType type, String namespace, String path, BiConsumer<ResourceLocation, IoSupplier<InputStream>> output);

    /** getNamespaces */
    Set<String> m_5698_(PackType type);

    /** packId */
    String m_5542_();

    @Override
    void close();
}
