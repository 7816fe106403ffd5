// Plain stand-in for net.minecraft.server.packs.repository.Pack of Minecraft: only what the mod calls.
package net.minecraft.server.packs.repository;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import net.minecraft.network.chat.Component;
import net.minecraft.server.packs.PackResources;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.resources.IoSupplier;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;

/** A pack the repository offers: id, title, how to open its files, its type, position and source. */
public class Pack {
    private final String id;
    private final Component title;
    private final Component description;
    private final boolean required;
    private final ResourcesSupplier resources;
    private final PackType type;
    private final Position position;
    private final PackSource source;

    private Pack(String id, Component title, Component description, boolean required, ResourcesSupplier resources,
                 PackType type, Position position, PackSource source) {
        this.id = id;
        this.title = title;
        this.description = description;
        this.required = required;
        this.resources = resources;
        this.type = type;
        this.position = position;
        this.source = source;
    }

    /**
     * readMetaAndCreate: opens the pack once to read pack.mcmeta; null when the pack has no
     * readable pack.mcmeta with a "pack" object.
     */
    public static Pack m_245429_(String id, Component title, boolean required, ResourcesSupplier resources,
                                 PackType type, Position position, PackSource source) {
        try (PackResources pack = resources.m_247679_(id)) {
            IoSupplier<InputStream> meta = pack.m_8017_("pack.mcmeta");
            if (meta == null) {
                return null;
            }
            try (Reader reader = new InputStreamReader(meta.get(), StandardCharsets.UTF_8)) {
                JsonElement root = JsonParser.parseReader(reader);
                if (!root.isJsonObject() || !root.getAsJsonObject().has("pack")) {
                    return null;
                }
                JsonObject packObj = root.getAsJsonObject().getAsJsonObject("pack");
                // A description written as a JSON text object makes getAsString throw, so through
                // the catch this stub returns null, unlike Minecraft, which reads it as a text
                // component; this stub also never checks pack_format, which Minecraft requires.
                Component description = Component.m_237113_(packObj.has("description") ? packObj.get("description").getAsString() : "");
                return new Pack(id, title, description, required, resources, type, position, source);
            }
        } catch (Exception e) {
            // Any failure gives null without logging, where Minecraft logs a warning first.
            return null;
        }
    }

    /** open */
    public PackResources m_10445_() {
        return resources.m_247679_(id);
    }

    public PackType getType() {
        return type;
    }

    @Override
    public String toString() {
        return "Pack[" + id + ", " + type + ", " + position + ", " + source + "]";
    }

    /** Opens a pack's files. */
    @FunctionalInterface
    public interface ResourcesSupplier {
        /** open */
        PackResources m_247679_(String id);
    }

    public enum Position {
        TOP,
        BOTTOM
    }
}
