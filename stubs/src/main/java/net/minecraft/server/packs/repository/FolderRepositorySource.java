// Plain stand-in for net.minecraft.server.packs.repository.FolderRepositorySource of Minecraft: only what the mod calls.
package net.minecraft.server.packs.repository;

import net.minecraft.server.packs.PathPackResources;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.function.BiConsumer;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/** Finds packs in a folder: sub-folders and .zip files. */
public class FolderRepositorySource {
    private FolderRepositorySource() {
    }

    /**
     * discoverPacks: hands each sub-folder and .zip file of the folder (sorted by name) to the
     * consumer with a supplier that opens it as a pack.
     */
    public static void m_247293_(Path folder, boolean trustSymlinks, BiConsumer<Path, Pack.ResourcesSupplier> output) throws IOException {
        List<Path> entries;
        try (Stream<Path> list = Files.list(folder)) {
            entries = list.sorted().collect(Collectors.toList());
        }
        for (Path entry : entries) {
            if (!trustSymlinks && Files.isSymbolicLink(entry)) {
                continue;
            }
            boolean isDir = Files.isDirectory(entry);
            boolean isZip = Files.isRegularFile(entry) && entry.getFileName().toString().endsWith(".zip");
            if (isDir || isZip) {
                output.accept(entry, id -> {
                    try {
                        return PathPackResources.open(id, entry);
                    } catch (IOException e) {
                        throw new UncheckedIOException(e);
                    }
                });
            }
        }
    }
}
