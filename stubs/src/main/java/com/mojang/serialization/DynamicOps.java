// Plain stand-in for com.mojang.serialization.DynamicOps of Mojang's libraries: only what the mod calls.
package com.mojang.serialization;

import java.util.Map;
import java.util.stream.Stream;

/** Builds and reads one data format (JSON, NBT) for the codecs. Maps are keyed by strings. */
public interface DynamicOps<T> {
    T empty();

    T createNumeric(Number value);

    default T createInt(int value) {
        return createNumeric(value);
    }

    default T createFloat(float value) {
        return createNumeric(value);
    }

    T createBoolean(boolean value);

    T createString(String value);

    T createList(Stream<T> elements);

    T createMap(Map<String, T> entries);

    DataResult<Number> getNumberValue(T input);

    DataResult<Boolean> getBooleanValue(T input);

    DataResult<String> getStringValue(T input);

    DataResult<Stream<T>> getStream(T input);

    /**
     * This gives a plain Map, whereas the library's getMap returns MapLike.
     */
    DataResult<Map<String, T>> getMap(T input);
}
