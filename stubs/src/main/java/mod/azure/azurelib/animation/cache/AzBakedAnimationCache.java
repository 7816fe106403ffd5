// Plain stand-in for mod.azure.azurelib.animation.cache.AzBakedAnimationCache of AzureLib: only what the mod calls.
package mod.azure.azurelib.animation.cache;

import java.io.Reader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import mod.azure.azurelib.animation.controller.keyframe.AzBoneAnimation;
import mod.azure.azurelib.animation.controller.keyframe.AzKeyframe;
import mod.azure.azurelib.animation.controller.keyframe.AzKeyframeStack;
import mod.azure.azurelib.animation.easing.AzEasingType;
import mod.azure.azurelib.animation.easing.AzEasingTypes;
import mod.azure.azurelib.animation.event.AzSoundKeyframeData;
import mod.azure.azurelib.animation.primitive.AzBakedAnimation;
import mod.azure.azurelib.core.math.Constant;
import mod.azure.azurelib.core.math.IValue;
import net.minecraft.resources.ResourceLocation;

/**
 * The animations of each animation file by location, baked from Bedrock animation JSON. Times in the file are
 * seconds and are kept as ticks (20 a second); rotations are kept in radians. Values that are expressions rather
 * than numbers are read as 0.
 */
public class AzBakedAnimationCache {
    private static final AzBakedAnimationCache INSTANCE = new AzBakedAnimationCache();

    private final Map<ResourceLocation, Map<String, AzBakedAnimation>> animations = new HashMap<>();
    private final java.util.Set<ResourceLocation> missing = new java.util.HashSet<>();

    public static AzBakedAnimationCache getInstance() {
        return INSTANCE;
    }

    /** The animations of that file; a file not yet known is read from assets/<namespace>/<path> on the classpath. */
    public Map<String, AzBakedAnimation> getNullable(ResourceLocation location) {
        Map<String, AzBakedAnimation> byName = animations.get(location);
        // AzureLib fills this cache while resources reload, through the resource manager; this
        // stub instead reads a file it lacks from the classpath on the first request, and
        // remembers the files that were absent or failed to parse so it does not read them again
        // until clear().
        if (byName == null && location != null && !missing.contains(location)) {
            String path = "assets/" + location.m_135827_() + "/" + location.m_135815_();
            java.io.InputStream in = Thread.currentThread().getContextClassLoader().getResourceAsStream(path);
            if (in == null) {
                missing.add(location);
                return null;
            }
            try (Reader reader = new java.io.InputStreamReader(in, java.nio.charset.StandardCharsets.UTF_8)) {
                byName = load(location, reader);
            } catch (java.io.IOException | RuntimeException e) {
                missing.add(location);
                return null;
            }
        }
        return byName;
    }

    public void put(ResourceLocation location, Map<String, AzBakedAnimation> byName) {
        animations.put(location, byName);
    }

    public void clear() {
        animations.clear();
        missing.clear();
    }

    public Map<String, AzBakedAnimation> load(ResourceLocation location, Reader json) {
        Map<String, AzBakedAnimation> baked = bake(JsonParser.parseReader(json).getAsJsonObject());
        put(location, baked);
        return baked;
    }

    public static Map<String, AzBakedAnimation> bake(JsonObject root) {
        Map<String, AzBakedAnimation> out = new LinkedHashMap<>();
        JsonObject anims = root.getAsJsonObject("animations");
        if (anims == null) {
            return out;
        }
        for (Map.Entry<String, JsonElement> entry : anims.entrySet()) {
            JsonObject anim = entry.getValue().getAsJsonObject();
            boolean loop = anim.has("loop") && anim.get("loop").isJsonPrimitive()
                    && (anim.get("loop").getAsJsonPrimitive().isBoolean() ? anim.get("loop").getAsBoolean()
                    : "loop".equals(anim.get("loop").getAsString()));
            List<AzBoneAnimation> bones = new ArrayList<>();
            double length = 0.0;
            if (anim.has("bones")) {
                for (Map.Entry<String, JsonElement> be : anim.getAsJsonObject("bones").entrySet()) {
                    JsonObject b = be.getValue().getAsJsonObject();
                    AzKeyframeStack<AzKeyframe<IValue>> rot = stack(b.get("rotation"), true, 0.0);
                    AzKeyframeStack<AzKeyframe<IValue>> pos = stack(b.get("position"), false, 0.0);
                    AzKeyframeStack<AzKeyframe<IValue>> scale = stack(b.get("scale"), false, 1.0);
                    length = Math.max(length, Math.max(rot.getLastKeyframeTime(),
                            Math.max(pos.getLastKeyframeTime(), scale.getLastKeyframeTime())));
                    bones.add(new AzBoneAnimation(be.getKey(), rot, pos, scale));
                }
            }
            List<AzSoundKeyframeData> sounds = new ArrayList<>();
            if (anim.has("sound_effects")) {
                for (Map.Entry<String, JsonElement> se : anim.getAsJsonObject("sound_effects").entrySet()) {
                    JsonElement v = se.getValue();
                    String effect = v.isJsonObject() && v.getAsJsonObject().has("effect")
                            ? v.getAsJsonObject().get("effect").getAsString() : "";
                    sounds.add(new AzSoundKeyframeData(Double.parseDouble(se.getKey()) * 20.0, effect));
                }
            }
            if (anim.has("animation_length")) {
                length = anim.get("animation_length").getAsDouble() * 20.0;
            }
            out.put(entry.getKey(), new AzBakedAnimation(entry.getKey(), length, loop,
                    bones.toArray(new AzBoneAnimation[0]), Collections.unmodifiableList(sounds)));
        }
        return out;
    }

    /** One channel: a constant triple, or keyframes by time; each keyframe leads from the previous value. */
    private static AzKeyframeStack<AzKeyframe<IValue>> stack(JsonElement channel, boolean rotation, double rest) {
        List<AzKeyframe<IValue>> xs = new ArrayList<>();
        List<AzKeyframe<IValue>> ys = new ArrayList<>();
        List<AzKeyframe<IValue>> zs = new ArrayList<>();
        if (channel == null) {
            return new AzKeyframeStack<>(xs, ys, zs);
        }
        TreeMap<Double, JsonElement> frames = new TreeMap<>();
        if (channel.isJsonArray() || channel.isJsonPrimitive()) {
            frames.put(0.0, channel);
        } else {
            JsonObject obj = channel.getAsJsonObject();
            if (obj.has("vector")) {
                frames.put(0.0, obj);
            } else {
                for (Map.Entry<String, JsonElement> e : obj.entrySet()) {
                    frames.put(Double.parseDouble(e.getKey()) * 20.0, e.getValue());
                }
            }
        }
        double lastTime = 0.0;
        double[] last = null;
        for (Map.Entry<Double, JsonElement> e : frames.entrySet()) {
            double[] value = triple(e.getValue(), rotation);
            AzEasingType easing = easing(e.getValue());
            double[] from = last == null ? value : last;
            double len = e.getKey() - lastTime;
            xs.add(new AzKeyframe<>(len, new Constant(from[0]), new Constant(value[0]), easing));
            ys.add(new AzKeyframe<>(len, new Constant(from[1]), new Constant(value[1]), easing));
            zs.add(new AzKeyframe<>(len, new Constant(from[2]), new Constant(value[2]), easing));
            last = value;
            lastTime = e.getKey();
        }
        return new AzKeyframeStack<>(xs, ys, zs);
    }

    private static double[] triple(JsonElement e, boolean rotation) {
        JsonElement v = e;
        if (e.isJsonObject()) {
            JsonObject o = e.getAsJsonObject();
            v = o.has("vector") ? o.get("vector") : o.has("post") ? o.get("post") : o.get("pre");
            if (v != null && v.isJsonObject() && v.getAsJsonObject().has("vector")) {
                v = v.getAsJsonObject().get("vector");
            }
        }
        double[] out = new double[3];
        if (v == null) {
            return out;
        }
        if (v.isJsonArray()) {
            JsonArray a = v.getAsJsonArray();
            for (int i = 0; i < 3 && i < a.size(); i++) {
                out[i] = number(a.get(i));
            }
        } else {
            double n = number(v);
            out[0] = n;
            out[1] = n;
            out[2] = n;
        }
        if (rotation) {
            out[0] = Math.toRadians(-out[0]);
            out[1] = Math.toRadians(-out[1]);
            out[2] = Math.toRadians(out[2]);
        }
        return out;
    }

    private static double number(JsonElement e) {
        if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isNumber()) {
            return e.getAsDouble();
        }
        try {
            return Double.parseDouble(e.getAsString().trim());
        } catch (RuntimeException ex) {
            // AzureLib parses these strings as Molang expressions and evaluates them while
            // animating, whereas this stub turns any string that is not a plain number into a
            // constant 0.
            return 0.0;
        }
    }

    private static AzEasingType easing(JsonElement e) {
        if (e.isJsonObject() && e.getAsJsonObject().has("easing")) {
            return AzEasingTypes.fromString(e.getAsJsonObject().get("easing").getAsString());
        }
        return AzEasingTypes.LINEAR;
    }
}
