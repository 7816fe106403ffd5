// Plain stand-in for net.minecraft.network.syncher.SynchedEntityData of Minecraft: only what the mod calls.
package net.minecraft.network.syncher;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.entity.Entity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

public class SynchedEntityData {
    /** The last id handed out per entity class; a subclass continues after its superclass. */
    private static final Map<Class<?>, Integer> ENTITY_ID_POOL = new HashMap<>();

    private final Entity entity;
    private final Map<Integer, DataItem<?>> itemsById = new TreeMap<>();
    private boolean isDirty;

    public SynchedEntityData(Entity entity) {
        this.entity = entity;
    }

    /** defineId(class, serializer) */
    public static synchronized <T> EntityDataAccessor<T> m_135353_(Class<? extends Entity> clazz, EntityDataSerializer<T> serializer) {
        int id;
        if (ENTITY_ID_POOL.containsKey(clazz)) {
            id = ENTITY_ID_POOL.get(clazz) + 1;
        } else {
            int last = -1;
            Class<?> c = clazz;
            while (c != Entity.class && c != null) {
                c = c.getSuperclass();
                if (ENTITY_ID_POOL.containsKey(c)) {
                    last = ENTITY_ID_POOL.get(c);
                    break;
                }
            }
            id = last + 1;
        }
        if (id > 254) {
            throw new IllegalArgumentException("Data value id is too big with " + id + "! (Max is 254)");
        }
        ENTITY_ID_POOL.put(clazz, id);
        return serializer.m_135021_(id);
    }

    /** define(accessor, value) */
    public <T> void m_135372_(EntityDataAccessor<T> accessor, T value) {
        // Unlike the game, define here rejects neither an id above 254 nor an unregistered
        // serializer; an unregistered one fails only later, when the value is written.
        int id = accessor.m_135015_();
        if (this.itemsById.containsKey(id)) {
            throw new IllegalArgumentException("Duplicate id value for " + id + "!");
        }
        this.itemsById.put(id, new DataItem<>(accessor, value));
    }

    @SuppressWarnings("unchecked")
    private <T> DataItem<T> getItem(EntityDataAccessor<T> accessor) {
        DataItem<?> item = this.itemsById.get(accessor.m_135015_());
        if (item == null) {
            throw new IllegalArgumentException("Entity data " + accessor + " was not defined for " + this.entity.getClass().getSimpleName());
        }
        return (DataItem<T>) item;
    }

    /** get */
    public <T> T m_135370_(EntityDataAccessor<T> accessor) {
        return this.getItem(accessor).value;
    }

    /** set */
    public <T> void m_135381_(EntityDataAccessor<T> accessor, T value) {
        this.m_276349_(accessor, value, false);
    }

    /** set(accessor, value, force) */
    public <T> void m_276349_(EntityDataAccessor<T> accessor, T value, boolean force) {
        DataItem<T> item = this.getItem(accessor);
        if (force || !Objects.equals(value, item.value)) {
            item.value = value;
            this.entity.m_7350_(accessor);
            item.dirty = true;
            this.isDirty = true;
        }
    }

    /** packDirty: the changed values, whose dirty marks are cleared; null if none. */
    public List<DataValue<?>> m_135378_() {
        if (!this.isDirty) {
            return null;
        }
        List<DataValue<?>> list = new ArrayList<>();
        for (DataItem<?> item : this.itemsById.values()) {
            if (item.dirty) {
                item.dirty = false;
                list.add(item.value());
            }
        }
        this.isDirty = false;
        return list;
    }

    /** All values, for a full copy to another side. */
    public List<DataValue<?>> allValues() {
        List<DataValue<?>> list = new ArrayList<>();
        for (DataItem<?> item : this.itemsById.values()) {
            list.add(item.value());
        }
        return list;
    }

    /** assignValues: takes values from the other side and fires onSyncedDataUpdated for each. */
    public void m_135356_(List<DataValue<?>> values) {
        // The game's version also calls the entity's onSyncedDataUpdated with the whole list after
        // this loop; this stub makes only the per-accessor calls.
        for (DataValue<?> value : values) {
            DataItem<?> item = this.itemsById.get(value.f_252469_());
            if (item != null) {
                this.assignValue(item, value);
                this.entity.m_7350_(item.accessor);
            }
        }
    }

    @SuppressWarnings("unchecked")
    private <T> void assignValue(DataItem<T> item, DataValue<?> value) {
        if (!Objects.equals(value.f_252511_(), item.accessor.m_135016_())) {
            throw new IllegalStateException("Invalid entity data item type for field " + item.accessor.m_135015_()
                    + " on entity " + this.entity);
        }
        item.value = (T) value.f_252525_();
    }

    public static class DataItem<T> {
        final EntityDataAccessor<T> accessor;
        T value;
        private final T initialValue;
        private boolean dirty;

        public DataItem(EntityDataAccessor<T> accessor, T value) {
            this.accessor = accessor;
            this.initialValue = value;
            this.value = value;
        }

        public DataValue<T> value() {
            return DataValue.m_252847_(this.accessor, this.value);
        }
    }

    /** One value crossing to the other side: id, serializer, value. */
    public record DataValue<T>(int f_252469_, EntityDataSerializer<T> f_252511_, T f_252525_) {
        public static <T> DataValue<T> m_252847_(EntityDataAccessor<T> accessor, T value) {
            EntityDataSerializer<T> serializer = accessor.m_135016_();
            return new DataValue<>(accessor.m_135015_(), serializer, serializer.m_7020_(value));
        }

        /** write: id, serializer id, value. */
        public void m_252897_(FriendlyByteBuf buf) {
            int serializerId = EntityDataSerializers.m_135052_(this.f_252511_);
            if (serializerId < 0) {
                throw new IllegalStateException("Unknown serializer type " + this.f_252511_);
            }
            buf.writeByte(this.f_252469_);
            buf.m_130130_(serializerId);
            this.f_252511_.m_6856_(buf, this.f_252525_);
        }

        /** read(buf, id) */
        public static DataValue<?> m_252860_(FriendlyByteBuf buf, int id) {
            int serializerId = buf.m_130242_();
            EntityDataSerializer<?> serializer = EntityDataSerializers.m_135048_(serializerId);
            if (serializer == null) {
                throw new IllegalStateException("Unknown serializer type " + serializerId);
            }
            return read(buf, id, serializer);
        }

        private static <T> DataValue<T> read(FriendlyByteBuf buf, int id, EntityDataSerializer<T> serializer) {
            return new DataValue<>(id, serializer, serializer.m_6709_(buf));
        }
    }
}
