// Plain stand-in for com.mojang.serialization.Codec of Mojang's libraries: only what the mod calls.
package com.mojang.serialization;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Function;

/** Encodes values of A into a format of DynamicOps and decodes them back. */
public interface Codec<A> {

    <T> DataResult<T> encodeStart(DynamicOps<T> ops, A input);

    <T> DataResult<A> parse(DynamicOps<T> ops, T input);

    /** Builds a codec from its two halves. */
    static <A> Codec<A> of(Encoder<A> encoder, Decoder<A> decoder) {
        return new Codec<>() {
            @Override
            public <T> DataResult<T> encodeStart(DynamicOps<T> ops, A input) {
                return encoder.encode(ops, input);
            }

            @Override
            public <T> DataResult<A> parse(DynamicOps<T> ops, T input) {
                return decoder.decode(ops, input);
            }
        };
    }

    interface Encoder<A> {
        <T> DataResult<T> encode(DynamicOps<T> ops, A input);
    }

    interface Decoder<A> {
        <T> DataResult<A> decode(DynamicOps<T> ops, T input);
    }

    Codec<Boolean> BOOL = of(
            new Encoder<>() {
                @Override
                public <T> DataResult<T> encode(DynamicOps<T> ops, Boolean input) {
                    return DataResult.success(ops.createBoolean(input));
                }
            },
            new Decoder<>() {
                @Override
                public <T> DataResult<Boolean> decode(DynamicOps<T> ops, T input) {
                    return ops.getBooleanValue(input);
                }
            });

    Codec<Integer> INT = of(
            new Encoder<>() {
                @Override
                public <T> DataResult<T> encode(DynamicOps<T> ops, Integer input) {
                    return DataResult.success(ops.createInt(input));
                }
            },
            new Decoder<>() {
                @Override
                public <T> DataResult<Integer> decode(DynamicOps<T> ops, T input) {
                    return ops.getNumberValue(input).map(Number::intValue);
                }
            });

    Codec<Float> FLOAT = of(
            new Encoder<>() {
                @Override
                public <T> DataResult<T> encode(DynamicOps<T> ops, Float input) {
                    return DataResult.success(ops.createFloat(input));
                }
            },
            new Decoder<>() {
                @Override
                public <T> DataResult<Float> decode(DynamicOps<T> ops, T input) {
                    return ops.getNumberValue(input).map(Number::floatValue);
                }
            });

    Codec<String> STRING = of(
            new Encoder<>() {
                @Override
                public <T> DataResult<T> encode(DynamicOps<T> ops, String input) {
                    return DataResult.success(ops.createString(input));
                }
            },
            new Decoder<>() {
                @Override
                public <T> DataResult<String> decode(DynamicOps<T> ops, T input) {
                    return ops.getStringValue(input);
                }
            });

    /** A list of values of this codec; fails on the first element that fails. */
    default Codec<List<A>> listOf() {
        Codec<A> element = this;
        return of(
                new Encoder<>() {
                    @Override
                    public <T> DataResult<T> encode(DynamicOps<T> ops, List<A> input) {
                        List<T> out = new ArrayList<>();
                        for (A a : input) {
                            DataResult<T> r = element.encodeStart(ops, a);
                            // On the first element that fails to encode, this returns that error
                            // alone and skips the rest, whereas the library's list codec goes on
                            // encoding every element and returns all the errors together.
                            if (r.error().isPresent()) {
                                return DataResult.error(r.error().get());
                            }
                            out.add(r.result().orElseThrow());
                        }
                        return DataResult.success(ops.createList(out.stream()));
                    }
                },
                new Decoder<>() {
                    @Override
                    public <T> DataResult<List<A>> decode(DynamicOps<T> ops, T input) {
                        return ops.getStream(input).flatMap(stream -> {
                            List<A> out = new ArrayList<>();
                            for (T t : (Iterable<T>) stream::iterator) {
                                DataResult<A> r = element.parse(ops, t);
                                // Decoding also stops at the first bad element and gives a plain
                                // error with no partial list, whereas the library decodes every
                                // element and returns the combined errors together with the
                                // elements that did decode as a partial result.
                                if (r.error().isPresent()) {
                                    return DataResult.error(r.error().get());
                                }
                                out.add(r.result().orElseThrow());
                            }
                            return DataResult.success(List.copyOf(out));
                        });
                    }
                });
    }

    /** Maps the decoded value with a check that may fail, and back. */
    default <S> Codec<S> comapFlatMap(Function<? super A, ? extends DataResult<? extends S>> to, Function<? super S, ? extends A> from) {
        Codec<A> base = this;
        return of(
                new Encoder<>() {
                    @Override
                    public <T> DataResult<T> encode(DynamicOps<T> ops, S input) {
                        return base.encodeStart(ops, from.apply(input));
                    }
                },
                new Decoder<>() {
                    @Override
                    public <T> DataResult<S> decode(DynamicOps<T> ops, T input) {
                        return base.parse(ops, input).flatMap(a -> to.apply(a).map(s -> (S) s));
                    }
                });
    }

    /** The value under one key of a map. A missing key is an error. */
    default MapCodec<A> fieldOf(String name) {
        Codec<A> codec = this;
        return new MapCodec<>() {
            @Override
            public <T> DataResult<A> decode(DynamicOps<T> ops, Map<String, T> input) {
                T value = input.get(name);
                if (value == null) {
                    // The message lists only the keys that are present, whereas the library's
                    // message prints the whole input map.
                    return DataResult.error("No key " + name + " in " + input.keySet());
                }
                return codec.parse(ops, value).map(a -> a);
            }

            @Override
            public <T> DataResult<Map<String, T>> encode(A input, DynamicOps<T> ops, Map<String, T> prefix) {
                return codec.encodeStart(ops, input).map(t -> {
                    prefix.put(name, t);
                    return prefix;
                });
            }
        };
    }

    /**
     * The value under one key, or empty when the key is missing. As in the game's version of
     * the library, a value that is present but fails to decode also gives empty.
     */
    default MapCodec<Optional<A>> optionalFieldOf(String name) {
        Codec<A> codec = this;
        return new MapCodec<>() {
            @Override
            public <T> DataResult<Optional<A>> decode(DynamicOps<T> ops, Map<String, T> input) {
                T value = input.get(name);
                if (value == null) {
                    return DataResult.success(Optional.empty());
                }
                return DataResult.success(codec.parse(ops, value).result());
            }

            @Override
            public <T> DataResult<Map<String, T>> encode(Optional<A> input, DynamicOps<T> ops, Map<String, T> prefix) {
                if (input.isEmpty()) {
                    return DataResult.success(prefix);
                }
                return codec.encodeStart(ops, input.get()).map(t -> {
                    prefix.put(name, t);
                    return prefix;
                });
            }
        };
    }

    /** Like optionalFieldOf(name) with a default; the default is not written when encoding. */
    default MapCodec<A> optionalFieldOf(String name, A defaultValue) {
        MapCodec<Optional<A>> optional = optionalFieldOf(name);
        return new MapCodec<>() {
            @Override
            public <T> DataResult<A> decode(DynamicOps<T> ops, Map<String, T> input) {
                return optional.decode(ops, input).map(o -> o.orElse(defaultValue));
            }

            @Override
            public <T> DataResult<Map<String, T>> encode(A input, DynamicOps<T> ops, Map<String, T> prefix) {
                return optional.encode(java.util.Objects.equals(input, defaultValue) ? Optional.empty() : Optional.of(input), ops, prefix);
            }
        };
    }
}
