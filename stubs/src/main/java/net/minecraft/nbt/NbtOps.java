// Plain stand-in for net.minecraft.nbt.NbtOps of Minecraft: only what the mod calls.
package net.minecraft.nbt;

import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.stream.Stream;

/** Codec operations over NBT: numbers keep their Java type (Integer to IntTag, Float to FloatTag...), booleans are bytes, maps are compounds. */
public class NbtOps implements DynamicOps<Tag> {
    /** INSTANCE */
    public static final NbtOps f_128958_ = new NbtOps();

    protected NbtOps() {
    }

    @Override
    public Tag empty() {
        return EndTag.INSTANCE;
    }

    @Override
    public Tag createNumeric(Number value) {
        // Picks the tag from the number's Java class, but Minecraft's createNumeric always gives a
        // DoubleTag and types ints, floats and the rest through separate create overrides.
        if (value instanceof Integer i) {
            return IntTag.valueOf(i);
        }
        if (value instanceof Float f) {
            return FloatTag.valueOf(f);
        }
        if (value instanceof Long l) {
            return LongTag.valueOf(l);
        }
        if (value instanceof Short s) {
            return ShortTag.valueOf(s);
        }
        if (value instanceof Byte b) {
            return ByteTag.valueOf(b);
        }
        return DoubleTag.valueOf(value.doubleValue());
    }

    @Override
    public Tag createBoolean(boolean value) {
        return ByteTag.valueOf(value);
    }

    @Override
    public Tag createString(String value) {
        return StringTag.m_129297_(value);
    }

    @Override
    public Tag createList(Stream<Tag> elements) {
        // Always builds a ListTag and throws on an end tag, but Minecraft packs byte, int or long
        // elements into array tags and skips end tags.
        ListTag list = new ListTag();
        elements.forEach(list::add);
        return list;
    }

    @Override
    public Tag createMap(Map<String, Tag> entries) {
        CompoundTag tag = new CompoundTag();
        entries.forEach(tag::m_128365_);
        return tag;
    }

    @Override
    public DataResult<Number> getNumberValue(Tag input) {
        return input instanceof NumericTag n ? DataResult.success(n.getAsNumber()) : DataResult.error("Not a number: " + input);
    }

    @Override
    public DataResult<Boolean> getBooleanValue(Tag input) {
        return input instanceof NumericTag n ? DataResult.success(n.getAsByte() != 0) : DataResult.error("Not a boolean: " + input);
    }

    @Override
    public DataResult<String> getStringValue(Tag input) {
        return input instanceof StringTag s ? DataResult.success(s.m_7916_()) : DataResult.error("Not a string: " + input);
    }

    @Override
    public DataResult<Stream<Tag>> getStream(Tag input) {
        if (input instanceof ListTag list) {
            return DataResult.success(list.stream());
        }
        if (input instanceof IntArrayTag a) {
            return DataResult.success(java.util.Arrays.stream(a.getAsArray()).mapToObj(IntTag::valueOf));
        }
        if (input instanceof LongArrayTag a) {
            return DataResult.success(java.util.Arrays.stream(a.getAsArray()).mapToObj(LongTag::valueOf));
        }
        if (input instanceof ByteArrayTag a) {
            byte[] bytes = a.getAsArray();
            Tag[] tags = new Tag[bytes.length];
            for (int i = 0; i < bytes.length; i++) {
                tags[i] = ByteTag.valueOf(bytes[i]);
            }
            return DataResult.success(Stream.of(tags));
        }
        return DataResult.error("Not a list: " + input);
    }

    @Override
    public DataResult<Map<String, Tag>> getMap(Tag input) {
        if (input instanceof CompoundTag compound) {
            Map<String, Tag> map = new LinkedHashMap<>();
            for (String key : compound.m_128431_()) {
                map.put(key, compound.m_128423_(key));
            }
            return DataResult.success(map);
        }
        return DataResult.error("Not a map: " + input);
    }

    @Override
    public String toString() {
        return "NBT";
    }
}
