/*
 * Reload listener for JSON files in the species_stats data folder. On each reload it empties
 * SpeciesStatRegistry, then parses each file into a SpeciesStatConfig and registers its profile
 * under a key taken from the file's resource id, logging each failure and the final count.
 */
package net.lannefen.bookofdragons.entity.stats.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;

import java.util.Map;

import net.lannefen.bookofdragons.entity.stats.SpeciesStatRegistry;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.SimpleJsonResourceReloadListener;
import net.minecraft.util.profiling.ProfilerFiller;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SpeciesStatLoader extends SimpleJsonResourceReloadListener {
    private static final Logger LOGGER = LoggerFactory.getLogger("SpeciesStatLoader");
    /**
     * Pretty printing only affects serialisation; parsing here ignores it.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    public SpeciesStatLoader() {
        super(GSON, "species_stats");
    }

    protected void apply(Map<ResourceLocation, JsonElement> object, ResourceManager resourceManager, ProfilerFiller profiler) {
        // Clearing first means a species removed from the data packs does not survive a reload;
        // until registration ends, lookups fall back to the default profile.
        SpeciesStatRegistry.clear();
        int count = 0;
        for (Map.Entry<ResourceLocation, JsonElement> entry : object.entrySet()) {
            ResourceLocation id = entry.getKey();
            try {
                // Gson fills fields through the config's implicit no-arg constructor, so field
                // initialisers supply defaults for absent keys.
                SpeciesStatConfig config = GSON.fromJson(entry.getValue(), SpeciesStatConfig.class);
                // The registry lowercases this key, so two files whose names differ only in case
                // overwrite each other.
                SpeciesStatRegistry.register(id.m_135815_(), config.toProfile());
                count++;
            } catch (Exception ex) {
                // A bad file is logged with its id and message only, left out of the count, and
                // does not stop the rest of the loop.
                LOGGER.error("Failed to parse species stat config {}: {}", id, ex.getMessage());
            }
        }
        LOGGER.info("Loaded {} species stat configs from datapacks", count);
    }

    // Reload entry point; delegates to apply
    @Override
    protected void m_5787_(Map<ResourceLocation, JsonElement> object, ResourceManager resourceManager, ProfilerFiller profiler) {
        // Passing every argument through unchanged keeps apply the only place where the registry
        // is rebuilt.
        apply(object, resourceManager, profiler);
    }
}
