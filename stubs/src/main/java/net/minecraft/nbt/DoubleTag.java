// Plain stand-in for net.minecraft.nbt.DoubleTag of Minecraft: only what the mod calls.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public class DoubleTag extends NumericTag {
    private final double data;

    private DoubleTag(double data) {
        this.data = data;
    }

    public static DoubleTag valueOf(double data) {
        // Always allocates, but Minecraft returns a shared instance for zero.
        return new DoubleTag(data);
    }

    @Override
    public Number getAsNumber() {
        return data;
    }

    @Override
    public byte m_7060_() {
        return 6;
    }

    @Override
    public Tag m_6426_() {
        return this;
    }

    @Override
    public String m_7916_() {
        return data + "d";
    }

    @Override
    public void write(DataOutput out) throws IOException {
        out.writeDouble(data);
    }
}
