// Plain stand-in for net.minecraft.core.Holder of Minecraft: only what the mod calls.
package net.minecraft.core;

/** Holds a value (an entry of a registry, for instance). */
public interface Holder<T> {

    /** The value held. */
    T m_203334_();

    /** The value held (Forge's name for {@link #m_203334_()}). */
    default T get() {
        return m_203334_();
    }

    /** A holder of the value itself. */
    static <T> Holder<T> direct(T value) {
        return new Direct<>(value);
    }

    /** A holder of a value given directly. */
    record Direct<T>(T value) implements Holder<T> {
        @Override
        public T m_203334_() {
            return value;
        }
    }
}
