// Plain stand-in for net.minecraft.network.FriendlyByteBuf of Minecraft: only what the mod calls.
package net.minecraft.network;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.ByteBufInputStream;
import io.netty.buffer.ByteBufOutputStream;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.EndTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

/** Packet data over a Netty buffer: the buffer's own reads and writes plus the game's formats (VarInts, UTF-8 strings, NBT, ids). */
public class FriendlyByteBuf {
    private static final int DEFAULT_MAX_STRING_LENGTH = 32767;

    /**
     * Minecraft's FriendlyByteBuf extends ByteBuf and delegates to the wrapped buffer; this stub
     * does not extend it and offers only the methods below.
     */
    private final ByteBuf source;

    public FriendlyByteBuf(ByteBuf source) {
        this.source = source;
    }

    // ---- the Netty buffer's own reads and writes ----

    public int readableBytes() {
        return source.readableBytes();
    }

    public FriendlyByteBuf readBytes(byte[] dst) {
        source.readBytes(dst);
        return this;
    }

    public FriendlyByteBuf writeBoolean(boolean value) {
        source.writeBoolean(value);
        return this;
    }

    public boolean readBoolean() {
        return source.readBoolean();
    }

    public FriendlyByteBuf writeByte(int value) {
        source.writeByte(value);
        return this;
    }

    public byte readByte() {
        return source.readByte();
    }

    public short readUnsignedByte() {
        return source.readUnsignedByte();
    }

    public FriendlyByteBuf writeShort(int value) {
        source.writeShort(value);
        return this;
    }

    public short readShort() {
        return source.readShort();
    }

    public FriendlyByteBuf writeInt(int value) {
        source.writeInt(value);
        return this;
    }

    public int readInt() {
        return source.readInt();
    }

    public FriendlyByteBuf writeLong(long value) {
        source.writeLong(value);
        return this;
    }

    public long readLong() {
        return source.readLong();
    }

    public FriendlyByteBuf writeFloat(float value) {
        source.writeFloat(value);
        return this;
    }

    public float readFloat() {
        return source.readFloat();
    }

    public FriendlyByteBuf writeDouble(double value) {
        source.writeDouble(value);
        return this;
    }

    public double readDouble() {
        return source.readDouble();
    }

    // ---- VarInt ----

    /** writeVarInt: 7 bits a byte, high bit set while more follow */
    public FriendlyByteBuf m_130130_(int value) {
        while ((value & -128) != 0) {
            source.writeByte(value & 127 | 128);
            value >>>= 7;
        }
        source.writeByte(value);
        return this;
    }

    /** readVarInt */
    public int m_130242_() {
        int value = 0;
        int shift = 0;
        byte b;
        do {
            b = source.readByte();
            value |= (b & 127) << shift;
            shift += 7;
            if (shift > 35) {
                throw new RuntimeException("VarInt too big");
            }
        } while ((b & 128) != 0);
        return value;
    }

    // ---- strings ----

    /** writeUtf(String) */
    public FriendlyByteBuf m_130070_(String value) {
        return m_130072_(value, DEFAULT_MAX_STRING_LENGTH);
    }

    /** writeUtf(String, maxLength) */
    public FriendlyByteBuf m_130072_(String value, int maxLength) {
        if (value.length() > maxLength) {
            // Minecraft throws Netty's EncoderException for an oversized string, and
            // DecoderException on reads; this stub throws a plain RuntimeException in both
            // directions.
            throw new RuntimeException("String too big (was " + value.length() + " characters, max " + maxLength + ")");
        }
        byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
        if (bytes.length > maxLength * 3) {
            throw new RuntimeException("String too big (was " + bytes.length + " bytes encoded, max " + maxLength * 3 + ")");
        }
        m_130130_(bytes.length);
        source.writeBytes(bytes);
        return this;
    }

    /** readUtf() */
    public String m_130277_() {
        return m_130136_(DEFAULT_MAX_STRING_LENGTH);
    }

    /** readUtf(maxLength) */
    public String m_130136_(int maxLength) {
        int byteCount = m_130242_();
        if (byteCount > maxLength * 3) {
            throw new RuntimeException("The received encoded string buffer length is longer than maximum allowed (" + byteCount + " > " + maxLength * 3 + ")");
        }
        if (byteCount < 0) {
            throw new RuntimeException("The received encoded string buffer length is less than zero! Weird string!");
        }
        byte[] bytes = new byte[byteCount];
        source.readBytes(bytes);
        String s = new String(bytes, StandardCharsets.UTF_8);
        if (s.length() > maxLength) {
            throw new RuntimeException("The received string length is longer than maximum allowed (" + s.length() + " > " + maxLength + ")");
        }
        return s;
    }

    // ---- ids, UUIDs, positions, enums ----

    /** writeResourceLocation */
    public FriendlyByteBuf m_130085_(ResourceLocation location) {
        return m_130070_(location.toString());
    }

    /** readResourceLocation */
    public ResourceLocation m_130281_() {
        return new ResourceLocation(m_130136_(DEFAULT_MAX_STRING_LENGTH));
    }

    /** writeUUID */
    public FriendlyByteBuf m_130077_(UUID uuid) {
        source.writeLong(uuid.getMostSignificantBits());
        source.writeLong(uuid.getLeastSignificantBits());
        return this;
    }

    /** readUUID */
    public UUID m_130259_() {
        return new UUID(source.readLong(), source.readLong());
    }

    /** writeBlockPos: packed into one long */
    public FriendlyByteBuf m_130064_(BlockPos pos) {
        source.writeLong(pos.m_121878_());
        return this;
    }

    /** readBlockPos */
    public BlockPos m_130135_() {
        return BlockPos.m_122022_(source.readLong());
    }

    /** writeEnum: the ordinal as a VarInt */
    public FriendlyByteBuf m_130068_(Enum<?> value) {
        return m_130130_(value.ordinal());
    }

    /** readEnum */
    public <T extends Enum<T>> T m_130066_(Class<T> type) {
        return type.getEnumConstants()[m_130242_()];
    }

    // ---- NBT ----

    /** writeNbt: a null compound is written as an end tag */
    public FriendlyByteBuf m_130079_(CompoundTag tag) {
        try {
            ByteBufOutputStream out = new ByteBufOutputStream(source);
            if (tag == null) {
                out.writeByte(Tag.TAG_END);
            } else {
                NbtIo.write(tag, out);
            }
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        return this;
    }

    /** readNbt: null when an end tag was written */
    public CompoundTag m_130260_() {
        try {
            // Reads with no size limit; Minecraft reads through an NbtAccounter capped at 2097152
            // bytes and fails beyond that.
            Tag tag = NbtIo.readAnyTag(new ByteBufInputStream(source));
            if (tag == EndTag.INSTANCE) {
                return null;
            }
            if (tag instanceof CompoundTag compound) {
                return compound;
            }
            throw new RuntimeException("Not a compound tag: " + tag);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }
}
