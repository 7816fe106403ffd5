// Plain stand-in for net.minecraft.util.GsonHelper of Minecraft: only what the mod calls.
package net.minecraft.util;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSyntaxException;

/** Typed reads from JSON objects; a missing or mistyped member throws JsonSyntaxException. */
public final class GsonHelper {
    private GsonHelper() {
    }

    /**
     * Names only the kind of element in error messages; the game's helper also adds a shortened
     * copy of the value, and words a missing element apart from a JSON null.
     */
    private static String describe(JsonElement e) {
        if (e == null || e.isJsonNull()) {
            return "null";
        }
        if (e.isJsonArray()) {
            return "an array";
        }
        if (e.isJsonObject()) {
            return "an object";
        }
        JsonPrimitive p = e.getAsJsonPrimitive();
        return p.isNumber() ? "a number" : p.isBoolean() ? "a boolean" : "a string";
    }

    /** convertToJsonObject(element, name) */
    public static JsonObject m_13918_(JsonElement element, String name) {
        if (element != null && element.isJsonObject()) {
            return element.getAsJsonObject();
        }
        throw new JsonSyntaxException("Expected " + name + " to be a JsonObject, was " + describe(element));
    }

    /** getAsJsonObject(object, key) */
    public static JsonObject m_13930_(JsonObject object, String key) {
        if (object.has(key)) {
            return m_13918_(object.get(key), key);
        }
        throw new JsonSyntaxException("Missing " + key + ", expected to find a JsonObject");
    }

    /** getAsString(object, key) */
    public static String m_13906_(JsonObject object, String key) {
        if (object.has(key)) {
            JsonElement e = object.get(key);
            if (e.isJsonPrimitive()) {
                return e.getAsString();
            }
            throw new JsonSyntaxException("Expected " + key + " to be a string, was " + describe(e));
        }
        throw new JsonSyntaxException("Missing " + key + ", expected to find a string");
    }

    /** getAsString(object, key, fallback) */
    public static String m_13851_(JsonObject object, String key, String fallback) {
        return object.has(key) ? m_13906_(object, key) : fallback;
    }

    /** getAsInt(object, key) */
    public static int m_13927_(JsonObject object, String key) {
        if (object.has(key)) {
            JsonElement e = object.get(key);
            if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isNumber()) {
                return e.getAsInt();
            }
            throw new JsonSyntaxException("Expected " + key + " to be a Int, was " + describe(e));
        }
        throw new JsonSyntaxException("Missing " + key + ", expected to find a Int");
    }

    /** getAsInt(object, key, fallback) */
    public static int m_13824_(JsonObject object, String key, int fallback) {
        return object.has(key) ? m_13927_(object, key) : fallback;
    }

    /** getAsFloat(object, key, fallback) */
    public static float m_13820_(JsonObject object, String key, float fallback) {
        if (!object.has(key)) {
            return fallback;
        }
        JsonElement e = object.get(key);
        if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isNumber()) {
            return e.getAsFloat();
        }
        throw new JsonSyntaxException("Expected " + key + " to be a Float, was " + describe(e));
    }
}
