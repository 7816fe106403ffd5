// Plain stand-in for net.minecraft.locale.Language of Minecraft: only what the mod calls.
package net.minecraft.locale;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.resources.MultiPackResourceManager;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The translation table: key to text; an unknown key stays as it is. On first use it loads the
 * en_us.json of every namespace found under assets/ on the classpath.
 */
public class Language {
    private static final Logger LOGGER = LoggerFactory.getLogger(Language.class);
    private static final String DEFAULT_LANGUAGE = "en_us";
    private static volatile Language instance;

    private final Map<String, String> entries = new ConcurrentHashMap<>();

    public static Language getInstance() {
        Language l = instance;
        if (l == null) {
            synchronized (Language.class) {
                if (instance == null) {
                    Language fresh = new Language();
                    fresh.loadFrom(MultiPackResourceManager.classpath(PackType.CLIENT_RESOURCES), DEFAULT_LANGUAGE);
                    instance = fresh;
                }
                l = instance;
            }
        }
        return l;
    }

    /** Adds the lang/<code>.json of every namespace of the manager, lower packs first. */
    public void loadFrom(ResourceManager manager, String code) {
        for (String namespace : manager.m_7187_()) {
            ResourceLocation file = ResourceLocation.m_214293_(namespace, "lang/" + code + ".json");
            if (file == null) {
                continue;
            }
            for (Resource resource : manager.m_213829_(file)) {
                try {
                    load(resource.m_215507_());
                } catch (IOException | RuntimeException e) {
                    LOGGER.warn("Skipped language file {} from {}: {}", file, resource.m_215506_(), e.getMessage());
                }
            }
        }
    }

    /** getOrDefault(key): the text for the key, or the key itself */
    public String m_6834_(String key) {
        return entries.getOrDefault(key, key);
    }

    public void put(String key, String value) {
        entries.put(key, value);
    }

    public void clear() {
        entries.clear();
    }

    /** Adds every string entry of a language JSON file (e.g. assets/<ns>/lang/en_us.json). */
    public void load(InputStream in) throws IOException {
        try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            JsonObject object = JsonParser.parseReader(reader).getAsJsonObject();
            for (Map.Entry<String, JsonElement> e : object.entrySet()) {
                if (e.getValue().isJsonPrimitive()) {
                    // Values are stored as written. The game rewrites %d and %f format codes to
                    // %s, and it rejects a file with a non-string value instead of skipping that
                    // entry.
                    entries.put(e.getKey(), e.getValue().getAsString());
                }
            }
        }
    }
}
