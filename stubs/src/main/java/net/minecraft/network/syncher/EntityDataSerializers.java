// Plain stand-in for net.minecraft.network.syncher.EntityDataSerializers of Minecraft: only what the mod calls.
package net.minecraft.network.syncher;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.level.block.state.BlockState;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

public class EntityDataSerializers {
    private static final List<EntityDataSerializer<?>> SERIALIZERS = new ArrayList<>();

    /** Block states cross the buffer as an index into this process-wide table of the states seen. */
    private static final List<BlockState> BLOCK_STATES = new ArrayList<>();
    private static final Map<BlockState, Integer> BLOCK_STATE_IDS = new HashMap<>();

    /** INT */
    public static final EntityDataSerializer<Integer> f_135028_ = EntityDataSerializer.simple(
            (buf, v) -> buf.m_130130_(v), FriendlyByteBuf::m_130242_);
    /** FLOAT */
    public static final EntityDataSerializer<Float> f_135029_ = EntityDataSerializer.simple(
            (buf, v) -> buf.writeFloat(v), FriendlyByteBuf::readFloat);
    /** STRING */
    public static final EntityDataSerializer<String> f_135030_ = EntityDataSerializer.simple(
            (buf, v) -> buf.m_130070_(v), buf -> buf.m_130277_());
    /** BLOCK_STATE */
    public static final EntityDataSerializer<BlockState> f_135034_ = EntityDataSerializer.simple(
            (buf, v) -> buf.m_130130_(blockStateId(v)), buf -> BLOCK_STATES.get(buf.m_130242_()));
    /** BOOLEAN */
    public static final EntityDataSerializer<Boolean> f_135035_ = EntityDataSerializer.simple(
            (buf, v) -> buf.writeBoolean(v), FriendlyByteBuf::readBoolean);
    /** OPTIONAL_BLOCK_POS */
    public static final EntityDataSerializer<Optional<BlockPos>> f_135039_ = EntityDataSerializer.optional(
            (buf, v) -> buf.m_130064_(v), FriendlyByteBuf::m_130135_);
    /** OPTIONAL_UUID */
    public static final EntityDataSerializer<Optional<UUID>> f_135041_ = EntityDataSerializer.optional(
            (buf, v) -> buf.m_130077_(v), FriendlyByteBuf::m_130259_);
    /** COMPOUND_TAG */
    public static final EntityDataSerializer<CompoundTag> f_135042_ = EntityDataSerializer.simple(
            (buf, v) -> buf.m_130079_(v), FriendlyByteBuf::m_130260_);
    /** LONG */
    public static final EntityDataSerializer<Long> f_244073_ = EntityDataSerializer.simple(
            (buf, v) -> buf.writeLong(v), FriendlyByteBuf::readLong);

    static {
        // Ids come only from this registration order, so INT is 0 and LONG is 8; the game
        // registers more serializers, byte first, so its numbers differ from these.
        m_135050_(f_135028_);
        m_135050_(f_135029_);
        m_135050_(f_135030_);
        m_135050_(f_135034_);
        m_135050_(f_135035_);
        m_135050_(f_135039_);
        m_135050_(f_135041_);
        m_135050_(f_135042_);
        m_135050_(f_244073_);
    }

    /**
     * Block states get ids in order of first write in this process, and reading looks them up in
     * this same table, unlike the game, which uses its global block-state ids.
     */
    private static synchronized int blockStateId(BlockState state) {
        Integer id = BLOCK_STATE_IDS.get(state);
        if (id == null) {
            id = BLOCK_STATES.size();
            BLOCK_STATES.add(state);
            BLOCK_STATE_IDS.put(state, id);
        }
        return id;
    }

    /** Registers a serializer (the mod's own ones come through its DeferredRegister). */
    public static void m_135050_(EntityDataSerializer<?> serializer) {
        if (!SERIALIZERS.contains(serializer)) {
            SERIALIZERS.add(serializer);
        }
    }

    public static EntityDataSerializer<?> m_135048_(int id) {
        return id >= 0 && id < SERIALIZERS.size() ? SERIALIZERS.get(id) : null;
    }

    public static int m_135052_(EntityDataSerializer<?> serializer) {
        return SERIALIZERS.indexOf(serializer);
    }
}
