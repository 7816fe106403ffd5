// Plain stand-in for the game's mod loader (finding mods and their subscribers): not part of the game's API.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;

/**
 * Finds mods as the loader does: a mod file is a classpath folder or jar with META-INF/mods.toml,
 * whose modId names the class marked {@link Mod} with that id. The classes of the mod file are then
 * scanned for {@link Mod.EventBusSubscriber}, and each is put on the bus it names. Only what was
 * built is there to be found. Class files are read as bytes first, so only classes that carry one
 * of the annotations are loaded (without running their static initializers).
 */
final class ModScanner {
    private static final String MODS_TOML = "META-INF/mods.toml";
    private static final Pattern MOD_ID = Pattern.compile("^\\s*modId\\s*=\\s*\"([^\"]+)\"");
    private static final byte[] MOD_MARK = "Lnet/minecraftforge/fml/common/Mod;".getBytes(StandardCharsets.UTF_8);
    private static final byte[] SUBSCRIBER_MARK = "Lnet/minecraftforge/fml/common/Mod$EventBusSubscriber;".getBytes(StandardCharsets.UTF_8);

    private ModScanner() {
    }

    /** A mod found: its id, its {@link Mod} class and the classes of its mod file that subscribe to a bus. */
    record FoundMod(String modId, Class<?> modClass, int classCount, List<String> subscriberClasses) {
    }

    /** The first mod of the first mods.toml on the classpath, found in its mod file (or, failing that, in a classpath folder). */
    static FoundMod find(ClassLoader loader) {
        Map<Path, String> modFiles = modFiles(loader);
        if (modFiles.isEmpty()) {
            throw new IllegalStateException("No " + MODS_TOML + " on the classpath: there is no mod to load");
        }
        // Only the first mod id found is loaded here. Forge's real loader loads every mod that
        // each mods.toml on the classpath declares.
        String modId = modFiles.values().iterator().next();
        Set<Path> roots = new LinkedHashSet<>(modFiles.keySet());
        for (String entry : System.getProperty("java.class.path", "").split(File.pathSeparator)) {
            if (!entry.isEmpty() && Files.isDirectory(Paths.get(entry))) {
                roots.add(Paths.get(entry).toAbsolutePath().normalize());
            }
        }
        for (Path root : roots) {
            FoundMod found = scan(root, modId, loader);
            if (found != null) {
                return found;
            }
        }
        throw new IllegalStateException("No class marked @Mod(\"" + modId + "\") was found");
    }

    /** The folders and jars holding a mods.toml, with the first modId each declares. */
    private static Map<Path, String> modFiles(ClassLoader loader) {
        Map<Path, String> out = new LinkedHashMap<>();
        try {
            Enumeration<URL> urls = loader.getResources(MODS_TOML);
            while (urls.hasMoreElements()) {
                URL url = urls.nextElement();
                String modId = null;
                try (BufferedReader reader = new BufferedReader(new InputStreamReader(url.openStream(), StandardCharsets.UTF_8))) {
                    String line;
                    // Reading stops at the first modId line, so any further [[mods]] entries in
                    // the same mods.toml are ignored. Forge's loader reads each entry as its own
                    // mod.
                    while (modId == null && (line = reader.readLine()) != null) {
                        Matcher matcher = MOD_ID.matcher(line);
                        if (matcher.find()) {
                            modId = matcher.group(1);
                        }
                    }
                }
                Path root = rootOf(url);
                if (modId != null && root != null) {
                    out.putIfAbsent(root, modId);
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out;
    }

    private static Path rootOf(URL url) {
        try {
            if ("file".equals(url.getProtocol())) {
                return Paths.get(url.toURI()).getParent().getParent();
            }
            if ("jar".equals(url.getProtocol())) {
                String spec = url.getPath();
                return Paths.get(new java.net.URI(spec.substring(0, spec.indexOf("!/"))));
            }
        } catch (URISyntaxException | RuntimeException e) {
            return null;
        }
        return null;
    }

    private static FoundMod scan(Path root, String modId, ClassLoader loader) {
        try {
            if (Files.isDirectory(root)) {
                return scanTree(root, modId, loader);
            }
            if (Files.isRegularFile(root)) {
                try (FileSystem jar = FileSystems.newFileSystem(root)) {
                    return scanTree(jar.getPath("/"), modId, loader);
                }
            }
            return null;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static FoundMod scanTree(Path root, String modId, ClassLoader loader) throws IOException {
        List<Path> classFiles;
        try (Stream<Path> files = Files.walk(root)) {
            classFiles = files.filter(p -> p.toString().endsWith(".class")).sorted().toList();
        }
        Class<?> modClass = null;
        List<String> subscribers = new ArrayList<>();
        for (Path file : classFiles) {
            byte[] bytes = Files.readAllBytes(file);
            boolean modMark = contains(bytes, MOD_MARK);
            boolean subscriberMark = contains(bytes, SUBSCRIBER_MARK);
            if (!modMark && !subscriberMark) {
                continue;
            }
            String rel = root.relativize(file).toString().replace('\\', '/');
            String name = rel.substring(0, rel.length() - ".class".length()).replace('/', '.');
            if (subscriberMark) {
                subscribers.add(name);
            }
            if (modMark && modClass == null) {
                Class<?> clazz = load(name, loader);
                Mod mod = clazz == null ? null : clazz.getAnnotation(Mod.class);
                if (mod != null && mod.value().equals(modId)) {
                    modClass = clazz;
                }
            }
        }
        return modClass == null ? null : new FoundMod(modId, modClass, classFiles.size(), Collections.unmodifiableList(subscribers));
    }

    private static Class<?> load(String name, ClassLoader loader) {
        try {
            return Class.forName(name, false, loader);
        } catch (ClassNotFoundException | LinkageError e) {
            return null;
        }
    }

    private static boolean contains(byte[] bytes, byte[] mark) {
        outer:
        for (int i = 0; i <= bytes.length - mark.length; i++) {
            for (int j = 0; j < mark.length; j++) {
                if (bytes[i + j] != mark[j]) {
                    continue outer;
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Registers each class marked as an event bus subscriber of the mod for this physical side on
     * the MOD or FORGE bus it names. Returns what was registered.
     */
    static List<String> registerSubscribers(FoundMod mod, ClassLoader loader, IEventBus modBus, Dist dist) {
        List<String> registered = new ArrayList<>();
        for (String name : mod.subscriberClasses()) {
            Class<?> clazz = load(name, loader);
            Mod.EventBusSubscriber subscriber = clazz == null ? null : clazz.getAnnotation(Mod.EventBusSubscriber.class);
            if (subscriber == null) {
                continue;
            }
            if (!subscriber.modid().isEmpty() && !subscriber.modid().equals(mod.modId())) {
                continue;
            }
            boolean onThisSide = false;
            for (Dist side : subscriber.value()) {
                onThisSide |= side == dist;
            }
            if (!onThisSide) {
                continue;
            }
            IEventBus bus = subscriber.bus() == Mod.EventBusSubscriber.Bus.MOD ? modBus : MinecraftForge.EVENT_BUS;
            bus.register(clazz);
            registered.add(clazz.getName() + " -> " + subscriber.bus());
        }
        return registered;
    }
}
