// Plain stand-in for net.minecraft.util.StringRepresentable of Minecraft: only what the mod calls.
package net.minecraft.util;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;

import java.util.function.Supplier;

/** A value with a fixed serialized name. */
public interface StringRepresentable {
    /** getSerializedName */
    String m_7912_();

    /** fromEnum: a codec writing each constant as its serialized name; an unknown name fails to decode */
    static <E extends Enum<E> & StringRepresentable> Codec<E> m_216439_(Supplier<E[]> values) {
        E[] constants = values.get();
        // Names only; the game's codec also reads and writes ordinals in compressed form.
        return Codec.STRING.comapFlatMap(name -> {
            for (E e : constants) {
                if (e.m_7912_().equals(name)) {
                    return DataResult.success(e);
                }
            }
            return DataResult.error("Unknown element name: " + name);
        }, E::m_7912_);
    }
}
