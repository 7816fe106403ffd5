// Plain stand-in for net.minecraft.server.packs.resources.MultiPackResourceManager of Minecraft: only what the mod calls.
package net.minecraft.server.packs.resources;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.PackResources;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.PathPackResources;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.FileSystem;
import java.nio.file.FileSystemAlreadyExistsException;
import java.nio.file.FileSystems;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.TreeMap;
import java.util.function.Predicate;

/**
 * A resource manager over a list of packs, lowest priority first. classpath(type) makes one pack
 * of each classpath root (folder or jar) holding the type's folder (data/ or assets/).
 */
public class MultiPackResourceManager implements ResourceManager, AutoCloseable {
    private final PackType type;
    private final List<PackResources> packs;

    public MultiPackResourceManager(PackType type, List<PackResources> packs) {
        this.type = type;
        this.packs = List.copyOf(packs);
    }

    /** The packs of every classpath root that holds the type's folder, in classpath order. */
    public static List<PackResources> classpathPacks(PackType type) {
        // This lookup and the classpath factory below exist only in this stub. Minecraft's
        // MultiPackResourceManager cannot build its packs from the classpath; callers always pass
        // it the pack list.
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        if (loader == null) {
            loader = MultiPackResourceManager.class.getClassLoader();
        }
        Set<Path> roots = new LinkedHashSet<>();
        for (String marker : new String[]{type.m_10305_() + "/", type.m_10305_(), "pack.mcmeta"}) {
            try {
                Enumeration<URL> urls = loader.getResources(marker);
                while (urls.hasMoreElements()) {
                    Path root = rootOf(urls.nextElement(), marker);
                    if (root != null && java.nio.file.Files.isDirectory(root.resolve(type.m_10305_()))) {
                        roots.add(root);
                    }
                }
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        List<PackResources> packs = new ArrayList<>();
        for (Path root : roots) {
            packs.add(new PathPackResources("classpath:" + root.toUri(), root));
        }
        return packs;
    }

    public static MultiPackResourceManager classpath(PackType type) {
        return new MultiPackResourceManager(type, classpathPacks(type));
    }

    /** The classpath root holding the marker found at url, for a folder or a jar. */
    private static Path rootOf(URL url, String marker) {
        try {
            URI uri = url.toURI();
            Path found;
            if ("jar".equals(uri.getScheme())) {
                FileSystem fs;
                try {
                    fs = FileSystems.newFileSystem(uri, Collections.emptyMap());
                } catch (FileSystemAlreadyExistsException e) {
                    fs = FileSystems.getFileSystem(uri);
                }
                found = fs.provider().getPath(uri);
            } else if ("file".equals(uri.getScheme())) {
                found = Paths.get(uri);
            } else {
                return null;
            }
            Path root = found;
            int depth = marker.endsWith("/") ? marker.substring(0, marker.length() - 1).split("/").length : marker.split("/").length;
            for (int i = 0; i < depth && root != null; i++) {
                root = root.getParent();
            }
            if (root == null && "jar".equals(uri.getScheme())) {
                root = found.getFileSystem().getRootDirectories().iterator().next();
            }
            return root;
        } catch (URISyntaxException | IOException | RuntimeException e) {
            return null;
        }
    }

    @Override
    public Set<String> m_7187_() {
        Set<String> out = new java.util.TreeSet<>();
        for (PackResources p : packs) {
            out.addAll(p.m_5698_(type));
        }
        return out;
    }

    @Override
    public Optional<Resource> m_213713_(ResourceLocation location) {
        // This stub never applies pack filter sections, so a lower pack's file stays visible here
        // and in the listings below. In Minecraft, the manager hides such a file when the filter
        // in a higher pack's pack.mcmeta matches it.
        for (int i = packs.size() - 1; i >= 0; i--) {
            PackResources pack = packs.get(i);
            IoSupplier<java.io.InputStream> opener = pack.m_214146_(type, location);
            if (opener != null) {
                return Optional.of(new Resource(pack, opener));
            }
        }
        return Optional.empty();
    }

    @Override
    public List<Resource> m_213829_(ResourceLocation location) {
        List<Resource> out = new ArrayList<>();
        for (PackResources pack : packs) {
            IoSupplier<java.io.InputStream> opener = pack.m_214146_(type, location);
            if (opener != null) {
                out.add(new Resource(pack, opener));
            }
        }
        return out;
    }

    @Override
    public Map<ResourceLocation, Resource> m_214159_(String folder, Predicate<ResourceLocation> filter) {
        Map<ResourceLocation, Resource> out = new TreeMap<>();
        for (PackResources pack : packs) {
            for (String ns : pack.m_5698_(type)) {
                pack.m_8031_(type, ns, folder, (id, opener) -> {
                    if (filter.test(id)) {
                        out.put(id, new Resource(pack, opener));
                    }
                });
            }
        }
        return out;
    }

    @Override
    public Map<ResourceLocation, List<Resource>> m_214160_(String folder, Predicate<ResourceLocation> filter) {
        Map<ResourceLocation, List<Resource>> out = new TreeMap<>();
        for (PackResources pack : packs) {
            for (String ns : pack.m_5698_(type)) {
                pack.m_8031_(type, ns, folder, (id, opener) -> {
                    if (filter.test(id)) {
                        out.computeIfAbsent(id, k -> new ArrayList<>()).add(new Resource(pack, opener));
                    }
                });
            }
        }
        return out;
    }

    @Override
    public void close() {
        for (PackResources p : packs) {
            p.close();
        }
    }
}
