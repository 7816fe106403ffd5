// Plain stand-in for net.minecraft.server.packs.PathPackResources of Minecraft: only what the mod calls.
package net.minecraft.server.packs;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.IoSupplier;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.function.BiConsumer;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * A pack whose files sit under a root path: a folder, or the root of a zip/jar file system.
 * open(name, file) picks the right one for a folder or an archive.
 */
public class PathPackResources implements PackResources {
    private final String name;
    private final Path root;
    private final FileSystem ownedFileSystem;

    public PathPackResources(String name, Path root) {
        this(name, root, null);
    }

    private PathPackResources(String name, Path root, FileSystem ownedFileSystem) {
        this.name = name;
        this.root = root;
        this.ownedFileSystem = ownedFileSystem;
    }

    /** A pack over a folder, or over the inside of a .zip/.jar file. */
    public static PathPackResources open(String name, Path file) throws IOException {
        if (Files.isDirectory(file)) {
            return new PathPackResources(name, file);
        }
        FileSystem fs = FileSystems.newFileSystem(file, (ClassLoader) null);
        return new PathPackResources(name, fs.getRootDirectories().iterator().next(), fs);
    }

    private Path resolve(String... parts) {
        Path p = root;
        for (String part : parts) {
            for (String seg : part.split("/")) {
                if (!seg.isEmpty()) {
                    p = p.resolve(seg);
                }
            }
        }
        return p;
    }

    @Override
    public IoSupplier<InputStream> m_8017_(String... path) {
        Path file = resolve(path);
        return Files.isRegularFile(file) ? () -> Files.newInputStream(file) : null;
    }

    @Override
    public IoSupplier<InputStream> m_214146_(PackType type, ResourceLocation location) {
        Path file = resolve(type.m_10305_(), location.m_135827_(), location.m_135815_());
        return Files.isRegularFile(file) ? () -> Files.newInputStream(file) : null;
    }

    @Override
    public void m_8031_(PackType type, String namespace, String path, BiConsumer<ResourceLocation, IoSupplier<InputStream>> output) {
        Path nsRoot = resolve(type.m_10305_(), namespace);
        Path start = resolve(type.m_10305_(), namespace, path);
        if (!Files.isDirectory(start)) {
            return;
        }
        List<Path> files;
        // The game logs a failed walk and goes on; this stub throws UncheckedIOException instead.
        try (Stream<Path> walk = Files.walk(start)) {
            files = walk.filter(Files::isRegularFile).sorted().collect(Collectors.toList());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        for (Path file : files) {
            StringBuilder rel = new StringBuilder();
            for (Path seg : nsRoot.relativize(file)) {
                if (rel.length() > 0) {
                    rel.append('/');
                }
                rel.append(seg.toString());
            }
            ResourceLocation id = ResourceLocation.m_214293_(namespace, rel.toString());
            if (id != null) {
                output.accept(id, () -> Files.newInputStream(file));
            }
        }
    }

    @Override
    public Set<String> m_5698_(PackType type) {
        Path dir = resolve(type.m_10305_());
        Set<String> out = new TreeSet<>();
        if (!Files.isDirectory(dir)) {
            return out;
        }
        // Here too an I/O error is thrown, where the game logs it, and invalid folder names are
        // dropped without the warning the game logs.
        try (Stream<Path> list = Files.list(dir)) {
            list.filter(Files::isDirectory).forEach(p -> {
                String ns = p.getFileName().toString();
                if (ns.endsWith("/")) {
                    ns = ns.substring(0, ns.length() - 1);
                }
                if (ResourceLocation.m_214293_(ns, "x") != null) {
                    out.add(ns);
                }
            });
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out;
    }

    @Override
    public String m_5542_() {
        return name;
    }

    @Override
    public void close() {
        if (ownedFileSystem != null) {
            try {
                ownedFileSystem.close();
            } catch (IOException ignored) {
                // already closed
            }
        }
    }

    @Override
    public String toString() {
        return "PathPackResources[" + name + " @ " + root + "]";
    }
}
