// Plain stand-in for net.minecraft.nbt.EndTag of Minecraft: only what the mod calls.
package net.minecraft.nbt;

import java.io.DataOutput;

public final class EndTag implements Tag {
    public static final EndTag INSTANCE = new EndTag();

    private EndTag() {
    }

    @Override
    public byte m_7060_() {
        return TAG_END;
    }

    @Override
    public Tag m_6426_() {
        return this;
    }

    @Override
    public String m_7916_() {
        return "END";
    }

    @Override
    public void write(DataOutput out) {
    }

    @Override
    public String toString() {
        return m_7916_();
    }
}
