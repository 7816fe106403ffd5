// Plain stand-in for net.minecraft.nbt.FloatTag of Minecraft: only what the mod calls.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public class FloatTag extends NumericTag {
    private final float data;

    private FloatTag(float data) {
        this.data = data;
    }

    public static FloatTag valueOf(float data) {
        // Always allocates, but Minecraft returns a shared instance for zero.
        return new FloatTag(data);
    }

    @Override
    public Number getAsNumber() {
        return data;
    }

    @Override
    public byte m_7060_() {
        return 5;
    }

    @Override
    public Tag m_6426_() {
        return this;
    }

    @Override
    public String m_7916_() {
        return data + "f";
    }

    @Override
    public void write(DataOutput out) throws IOException {
        out.writeFloat(data);
    }
}
