// Plain stand-in for com.mojang.serialization.DataResult of Mojang's libraries: only what the mod calls.
package com.mojang.serialization;

import java.util.Optional;
import java.util.function.Consumer;
import java.util.function.Function;

/** Either a value or an error message. */
public final class DataResult<R> {
    private final R value;
    private final String error;

    private DataResult(R value, String error) {
        this.value = value;
        this.error = error;
    }

    public static <R> DataResult<R> success(R value) {
        return new DataResult<>(value, null);
    }

    /**
     * An error here never carries a partial value, unlike the library's errors, which may hold
     * one.
     */
    public static <R> DataResult<R> error(String message) {
        return new DataResult<>(null, message);
    }

    public Optional<R> result() {
        return error == null ? Optional.ofNullable(value) : Optional.empty();
    }

    public Optional<String> error() {
        return Optional.ofNullable(error);
    }

    public <T> DataResult<T> map(Function<? super R, ? extends T> f) {
        return error == null ? success(f.apply(value)) : error(error);
    }

    public <T> DataResult<T> flatMap(Function<? super R, DataResult<T>> f) {
        return error == null ? f.apply(value) : error(error);
    }

    /** Returns the value, or hands the error to onError and returns empty. */
    public Optional<R> resultOrPartial(Consumer<String> onError) {
        if (error != null) {
            onError.accept(error);
            return Optional.empty();
        }
        return Optional.ofNullable(value);
    }

    /** Returns the value; on error hands the message to onError and throws. There is no partial value here. */
    public R getOrThrow(boolean allowPartial, Consumer<String> onError) {
        if (error != null) {
            onError.accept(error);
            throw new RuntimeException(error);
        }
        return value;
    }

    @Override
    public String toString() {
        return error == null ? "DataResult[" + value + "]" : "DataResult.Error[" + error + "]";
    }
}
