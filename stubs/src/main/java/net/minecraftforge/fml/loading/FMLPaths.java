// Plain stand-in for net.minecraftforge.fml.loading.FMLPaths of Forge: only what the mod calls.
package net.minecraftforge.fml.loading;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * The game's folders. The game folder is the system property bookofdragons.runDir, or "run" under
 * the working directory; the others sit inside it. get() creates the folder when missing.
 */
public enum FMLPaths {
    GAMEDIR(""),
    CONFIGDIR("config");

    private final String relative;

    FMLPaths(String relative) {
        this.relative = relative;
    }

    private static Path gameDir() {
        String dir = System.getProperty("bookofdragons.runDir");
        Path base = dir != null && !dir.isEmpty() ? Paths.get(dir) : Paths.get("run");
        return base.toAbsolutePath().normalize();
    }

    public Path get() {
        Path path = relative.isEmpty() ? gameDir() : gameDir().resolve(relative);
        try {
            Files.createDirectories(path);
        } catch (IOException e) {
            throw new UncheckedIOException("Could not create " + path, e);
        }
        return path;
    }
}
