// Plain stand-in for net.minecraft.network.syncher.EntityDataSerializer of Minecraft: only what the mod calls.
package net.minecraft.network.syncher;

import net.minecraft.network.FriendlyByteBuf;

public interface EntityDataSerializer<T> {
    /** Writes a value to the buffer. */
    void m_6856_(FriendlyByteBuf buf, T value);

    /** Reads a value back from the buffer. */
    T m_6709_(FriendlyByteBuf buf);

    /** Copies a value (values here are immutable, so the same one is returned). */
    default T m_7020_(T value) {
        // Every value comes back as the same object, tags too; Minecraft's compound tag serializer
        // copies.
        return value;
    }

    default EntityDataAccessor<T> m_135021_(int id) {
        return new EntityDataAccessor<>(id, this);
    }

    static <T> EntityDataSerializer<T> simple(java.util.function.BiConsumer<FriendlyByteBuf, T> writer,
                                              java.util.function.Function<FriendlyByteBuf, T> reader) {
        return new EntityDataSerializer<T>() {
            @Override
            public void m_6856_(FriendlyByteBuf buf, T value) {
                writer.accept(buf, value);
            }

            @Override
            public T m_6709_(FriendlyByteBuf buf) {
                return reader.apply(buf);
            }
        };
    }

    static <T> EntityDataSerializer<java.util.Optional<T>> optional(java.util.function.BiConsumer<FriendlyByteBuf, T> writer,
                                                                    java.util.function.Function<FriendlyByteBuf, T> reader) {
        return simple((buf, value) -> {
            buf.writeBoolean(value.isPresent());
            value.ifPresent(v -> writer.accept(buf, v));
        }, buf -> buf.readBoolean() ? java.util.Optional.of(reader.apply(buf)) : java.util.Optional.empty());
    }
}
