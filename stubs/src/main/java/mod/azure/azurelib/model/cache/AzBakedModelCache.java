// Plain stand-in for mod.azure.azurelib.model.cache.AzBakedModelCache of AzureLib: only what the mod calls.
package mod.azure.azurelib.model.cache;

import java.io.Reader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import mod.azure.azurelib.model.AzBakedModel;
import mod.azure.azurelib.model.AzBone;
import mod.azure.azurelib.model.AzCube;
import net.minecraft.resources.ResourceLocation;
import org.joml.Vector3f;

/** The models by location (e.g. bookofdragons:geo/x.geo.json), baked from Bedrock geometry files. */
public class AzBakedModelCache {
    private static final AzBakedModelCache INSTANCE = new AzBakedModelCache();

    private final Map<ResourceLocation, AzBakedModel> models = new HashMap<>();
    private final java.util.Set<ResourceLocation> missing = new java.util.HashSet<>();

    public static AzBakedModelCache getInstance() {
        return INSTANCE;
    }

    /** The model at that location; one not yet known is read from assets/<namespace>/<path> on the classpath. */
    public AzBakedModel getNullable(ResourceLocation location) {
        AzBakedModel model = models.get(location);
        if (model == null && location != null && !missing.contains(location)) {
            String path = "assets/" + location.m_135827_() + "/" + location.m_135815_();
            java.io.InputStream in = Thread.currentThread().getContextClassLoader().getResourceAsStream(path);
            if (in == null) {
                missing.add(location);
                return null;
            }
            try (Reader reader = new java.io.InputStreamReader(in, java.nio.charset.StandardCharsets.UTF_8)) {
                model = load(location, reader);
            } catch (java.io.IOException | RuntimeException e) {
                missing.add(location);
                return null;
            }
        }
        return model;
    }

    public void put(ResourceLocation location, AzBakedModel model) {
        models.put(location, model);
    }

    public void clear() {
        models.clear();
        missing.clear();
    }

    /** Reads a geometry file and keeps the model under its location; returns the model. */
    public AzBakedModel load(ResourceLocation location, Reader json) {
        AzBakedModel model = bake(JsonParser.parseReader(json).getAsJsonObject());
        put(location, model);
        return model;
    }

    /**
     * Bakes the first geometry of a Bedrock geometry file: bones with their pivots and rotations (degrees in the
     * file, radians kept; X and Y turned the other way as Bedrock files are mirrored) and their cubes.
     */
    public static AzBakedModel bake(JsonObject root) {
        JsonArray geometries = root.getAsJsonArray("minecraft:geometry");
        if (geometries == null || geometries.isEmpty()) {
            throw new IllegalArgumentException("No minecraft:geometry in model file");
        }
        JsonObject geometry = geometries.get(0).getAsJsonObject();
        JsonArray bonesJson = geometry.has("bones") ? geometry.getAsJsonArray("bones") : new JsonArray();
        Map<String, AzBone> byName = new LinkedHashMap<>();
        Map<String, String> parents = new HashMap<>();
        Map<String, JsonObject> jsonByName = new HashMap<>();
        for (JsonElement e : bonesJson) {
            JsonObject b = e.getAsJsonObject();
            String name = b.get("name").getAsString();
            jsonByName.put(name, b);
            if (b.has("parent")) {
                parents.put(name, b.get("parent").getAsString());
            }
        }
        List<AzBone> top = new ArrayList<>();
        for (String name : jsonByName.keySet()) {
            bakeBone(name, jsonByName, parents, byName, top);
        }
        return new AzBakedModel(top, UUID.nameUUIDFromBytes(root.toString().getBytes()));
    }

    private static AzBone bakeBone(String name, Map<String, JsonObject> jsonByName, Map<String, String> parents,
                                   Map<String, AzBone> byName, List<AzBone> top) {
        AzBone done = byName.get(name);
        if (done != null) {
            return done;
        }
        JsonObject b = jsonByName.get(name);
        String parentName = parents.get(name);
        AzBone parent = parentName != null && jsonByName.containsKey(parentName)
                ? bakeBone(parentName, jsonByName, parents, byName, top) : null;
        Vector3f pivot = vec(b, "pivot", 0.0F);
        Vector3f rotation = vec(b, "rotation", 0.0F);
        AzBone bone = new AzBone(parent, name, -pivot.x(), pivot.y(), pivot.z(),
                (float) Math.toRadians(-rotation.x()), (float) Math.toRadians(-rotation.y()), (float) Math.toRadians(rotation.z()));
        if (b.has("cubes")) {
            for (JsonElement ce : b.getAsJsonArray("cubes")) {
                JsonObject c = ce.getAsJsonObject();
                Vector3f cubeRotation = vec(c, "rotation", 0.0F);
                float u = 0.0F;
                float v = 0.0F;
                if (c.has("uv") && c.get("uv").isJsonArray()) {
                    JsonArray uv = c.getAsJsonArray("uv");
                    u = uv.get(0).getAsFloat();
                    v = uv.get(1).getAsFloat();
                }
                bone.getCubes().add(new AzCube(vec(c, "origin", 0.0F), vec(c, "size", 0.0F), vec(c, "pivot", 0.0F),
                        new Vector3f((float) Math.toRadians(-cubeRotation.x()), (float) Math.toRadians(-cubeRotation.y()),
                                (float) Math.toRadians(cubeRotation.z())),
                        u, v, c.has("inflate") ? c.get("inflate").getAsFloat() : 0.0F));
            }
        }
        if (b.has("hidden") || b.has("neverRender")) {
            bone.setHidden(true);
        }
        bone.saveInitialSnapshot();
        byName.put(name, bone);
        if (parent != null) {
            parent.getChildBones().add(bone);
        } else {
            top.add(bone);
        }
        return bone;
    }

    private static Vector3f vec(JsonObject o, String key, float fallback) {
        if (!o.has(key) || !o.get(key).isJsonArray()) {
            return new Vector3f(fallback);
        }
        JsonArray a = o.getAsJsonArray(key);
        return new Vector3f(a.get(0).getAsFloat(), a.get(1).getAsFloat(), a.get(2).getAsFloat());
    }
}
