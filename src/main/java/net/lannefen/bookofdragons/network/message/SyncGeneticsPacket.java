/*
 * Ships raw JSON layers per species id and rebuilds the genetics registries from them on receipt.
 * encode writes the species count, then for each species its id, its layer count and each layer
 * string; decode reads that same sequence back into a map. The handler clears four registries,
 * then for each species feeds every layer into one config builder, registers the link rules found
 * in a layer, passes any palette taxonomy to the loader, and registers the built config last.
 */
package net.lannefen.bookofdragons.network.message;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import net.lannefen.bookofdragons.genetics.LinkRule;
import net.lannefen.bookofdragons.genetics.LinkRuleRegistry;
import net.lannefen.bookofdragons.genetics.PalettePoolRegistry;
import net.lannefen.bookofdragons.genetics.PaletteTaxonomyRegistry;
import net.lannefen.bookofdragons.genetics.config.SpeciesGeneticsConfig;
import net.lannefen.bookofdragons.genetics.config.SpeciesGeneticsConfigRegistry;
import net.lannefen.bookofdragons.genetics.config.SpeciesGeneticsJsonLoader;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.GsonHelper;
import net.minecraftforge.network.NetworkEvent;

public class SyncGeneticsPacket {

    /**
     * Species id to its JSON layers; decode builds a HashMap, so species order is not kept, while
     * layer order within each species list is.
     */
    private final Map<String, List<String>> rawJsonLayers;

    public SyncGeneticsPacket(Map<String, List<String>> rawJsonLayers) {
        this.rawJsonLayers = rawJsonLayers;
    }

    public static void encode(SyncGeneticsPacket message, FriendlyByteBuf buffer) {
        buffer.m_130130_(message.rawJsonLayers.size());
        for (Map.Entry<String, List<String>> entry : message.rawJsonLayers.entrySet()) {
            buffer.m_130070_(entry.getKey());
            buffer.m_130130_(entry.getValue().size());
            for (String jsonStr : entry.getValue()) {
                // JSON layers can be large, so allow up to 2097152 characters
                buffer.m_130072_(jsonStr, 2097152);
            }
        }
    }

    public static SyncGeneticsPacket decode(FriendlyByteBuf buffer) {
        Map<String, List<String>> rawJsonLayers = new HashMap<>();
        int size = buffer.m_130242_();
        for (int i = 0; i < size; i++) {
            // Read in exactly the order encode wrote: species id, then layer count, then that many
            // strings.
            String speciesId = buffer.m_130277_();
            int layerCount = buffer.m_130242_();
            List<String> layers = new ArrayList<>();
            for (int j = 0; j < layerCount; j++) {
                // Same limit as in encode
                layers.add(buffer.m_130136_(2097152));
            }
            rawJsonLayers.put(speciesId, layers);
        }
        return new SyncGeneticsPacket(rawJsonLayers);
    }

    public static void handle(SyncGeneticsPacket message, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        context.enqueueWork(() -> {
            // Clear current registries before applying server packet
            SpeciesGeneticsConfigRegistry.clear();
            LinkRuleRegistry.clear();
            PaletteTaxonomyRegistry.clear();
            PalettePoolRegistry.clear();
            
            // Runs after the clears, so of the cleared registries only what this loop registers is
            // present afterwards.
            for (Map.Entry<String, List<String>> entry : message.rawJsonLayers.entrySet()) {
                String speciesId = entry.getKey();
                // One builder per species receives every layer in list order, so all layers of a
                // species end up in a single config.
                SpeciesGeneticsConfig.Builder builder = SpeciesGeneticsConfig.builder(speciesId);

                for (String jsonStr : entry.getValue()) {
                    try {
                        JsonElement element = JsonParser.parseString(jsonStr);
                        // Throws if the layer is not a JSON object; the catch below then skips the
                        // rest of this layer.
                        JsonObject root = GsonHelper.m_13918_(element, "species config");

                        // Load config definitions into the builder using our public loader methods
                        SpeciesGeneticsJsonLoader.parseSpeciesConfigInto(speciesId, root, builder);

                        // Parse LinkRules from this JSON layer
                        if (root.has("linkage")) {
                            JsonObject linkage = GsonHelper.m_13930_(root, "linkage");
                            if (linkage.has("rules")) {
                                JsonObject rules = GsonHelper.m_13930_(linkage, "rules");
                                for (Map.Entry<String, JsonElement> ruleEntry : rules.entrySet()) {
                                    String ruleName = ruleEntry.getKey();
                                    // The namespace is fixed and the JSON key becomes the path,
                                    // e.g. key fire_link gives bookofdragons:fire_link; a key that
                                    // is not a valid path throws and the rest of the layer is
                                    // skipped.
                                    ResourceLocation ruleId = ResourceLocation.fromNamespaceAndPath("bookofdragons", ruleName);
                                    LinkRule rule = SpeciesGeneticsJsonLoader.parseLinkRule(ruleEntry.getValue().getAsJsonObject());
                                    // Rules are registered as each is parsed, so if a later step
                                    // in the same layer throws, the rules already registered stay
                                    // while the remainder of that layer is dropped.
                                    LinkRuleRegistry.register(ruleId, rule);
                                }
                            }
                        }

                        // Parse PaletteTaxonomy using centralized loader method
                        if (root.has("palette_taxonomy")) {
                            JsonObject taxonomy = GsonHelper.m_13930_(root, "palette_taxonomy");
                            SpeciesGeneticsJsonLoader.parsePaletteTaxonomy(speciesId, taxonomy);
                        }
                    } catch (Exception e) {
                        // Skip a malformed layer and continue
                    }
                }

                // Build final SpeciesGeneticsConfig
                SpeciesGeneticsConfig config = builder.build();
                // Registered even when every layer of the species failed, in which case the config
                // is whatever the builder yields with no layer applied.
                SpeciesGeneticsConfigRegistry.register(speciesId, config);
            }
        });
        context.setPacketHandled(true);
    }
}
