// Plain stand-in for net.minecraft.world.level.storage.DimensionDataStorage of Minecraft: only what the mod calls.
package net.minecraft.world.level.storage;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Supplier;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * The saved data of one level by name. Data saved with save() is kept as NBT and read back with
 * the given loader the next time a name is asked for that is not in memory.
 */
public class DimensionDataStorage {
    private final Map<String, SavedData> cache = new HashMap<>();
    private final Map<String, CompoundTag> saved = new HashMap<>();

    @SuppressWarnings("unchecked")
    public <T extends SavedData> T m_164861_(Function<CompoundTag, T> loader, Supplier<T> factory, String name) {
        T data = (T) cache.get(name);
        if (data == null) {
            CompoundTag tag = saved.get(name);
            data = tag != null ? loader.apply(tag.m_128469_("data")) : factory.get();
            cache.put(name, data);
        }
        return data;
    }

    @Nullable
    @SuppressWarnings("unchecked")
    public <T extends SavedData> T get(Function<CompoundTag, T> loader, String name) {
        T data = (T) cache.get(name);
        if (data == null) {
            CompoundTag tag = saved.get(name);
            if (tag != null) {
                data = loader.apply(tag.m_128469_("data"));
                cache.put(name, data);
            }
        }
        return data;
    }

    public void set(String name, SavedData data) {
        cache.put(name, data);
    }

    /** Writes each dirty data to its NBT form and clears the dirty flag. */
    public void save() {
        for (Map.Entry<String, SavedData> e : cache.entrySet()) {
            if (e.getValue().isDirty()) {
                CompoundTag root = new CompoundTag();
                root.m_128365_("data", e.getValue().m_7176_(new CompoundTag()));
                // Keeps the tag in memory, not in a file of the data folder as Minecraft does, and
                // adds no DataVersion.
                saved.put(e.getKey(), root);
                e.getValue().setDirty(false);
            }
        }
    }

    /** Drops what is in memory, so that the next request loads from the saved NBT. */
    public void clearCache() {
        cache.clear();
    }

    @Nullable
    public CompoundTag savedTag(String name) {
        return saved.get(name);
    }
}
