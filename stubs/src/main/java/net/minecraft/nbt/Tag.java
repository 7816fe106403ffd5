// Plain stand-in for net.minecraft.nbt.Tag of Minecraft: only what the mod calls.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public interface Tag {
    byte TAG_END = 0;
    byte TAG_BYTE = 1;
    byte TAG_SHORT = 2;
    byte TAG_INT = 3;
    byte TAG_LONG = 4;
    byte TAG_FLOAT = 5;
    byte TAG_DOUBLE = 6;
    byte TAG_BYTE_ARRAY = 7;
    byte TAG_STRING = 8;
    byte TAG_LIST = 9;
    byte TAG_COMPOUND = 10;
    byte TAG_INT_ARRAY = 11;
    byte TAG_LONG_ARRAY = 12;
    byte TAG_ANY_NUMERIC = 99;

    /** Type id of this tag. */
    byte m_7060_();

    /** Deep copy. */
    Tag m_6426_();

    /** Plain string form of the value (SNBT for compounds and lists). */
    String m_7916_();

    /** Writes the payload (without type id and name) in the binary NBT format. */
    void write(DataOutput out) throws IOException;

}
