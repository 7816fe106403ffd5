/*
 * Applies a rider's state-machine snapshot on the server: the transport mode, five layer ordinals,
 * a dive-breaking flag and pitch. The receiving side looks up the entity by id in the sender's
 * level and applies the values only if it is a DragonBase whose m_6688_ is the sender. encode
 * writes an int id, six bytes, a float and a boolean, and decode reads them back in the same
 * order.
 */
package net.lannefen.bookofdragons.network.message;

import java.util.function.Supplier;

import net.lannefen.bookofdragons.entity.base.dragon.DragonBase;
import net.lannefen.bookofdragons.entity.base.dragon.DragonFlyingRideableBase;
import net.lannefen.bookofdragons.entity.state.TransportMode;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.network.NetworkEvent;

/**
 * Packet sent from Client -> Server
 * to synchronize the Hierarchical State Machine layers and physics state.
 */
public class HSMStateSyncMessage {
    /**
     * Id of the target dragon, looked up in the sending player's level when the message is
     * handled.
     */
    private final int entityId;
    /**
     * Travels as one byte, so it round-trips unchanged only within 0 to 127.
     */
    private final int transportOrdinal;
    private final int stanceOrdinal;
    private final int motionOrdinal;
    private final int orientationOrdinal;
    private final int dispositionOrdinal;
    private final int attackOrdinal;
    private final float pitch;
    private final boolean isDiveBreaking;

    public HSMStateSyncMessage(int id, int transportOrdinal, int stanceOrdinal, int motionOrdinal,
                               int orientationOrdinal, int dispositionOrdinal, int attackOrdinal,
                               float pitch, boolean isDiveBreaking) {
        this.entityId = id;
        this.transportOrdinal = transportOrdinal;
        this.stanceOrdinal = stanceOrdinal;
        this.motionOrdinal = motionOrdinal;
        this.orientationOrdinal = orientationOrdinal;
        this.dispositionOrdinal = dispositionOrdinal;
        this.attackOrdinal = attackOrdinal;
        this.pitch = pitch;
        this.isDiveBreaking = isDiveBreaking;
    }

    public static void encode(HSMStateSyncMessage msg, FriendlyByteBuf buffer) {
        buffer.writeInt(msg.entityId);
        // writeByte keeps only the low 8 bits of each ordinal.
        buffer.writeByte(msg.transportOrdinal);
        buffer.writeByte(msg.stanceOrdinal);
        buffer.writeByte(msg.motionOrdinal);
        buffer.writeByte(msg.orientationOrdinal);
        buffer.writeByte(msg.dispositionOrdinal);
        buffer.writeByte(msg.attackOrdinal);
        buffer.writeFloat(msg.pitch);
        buffer.writeBoolean(msg.isDiveBreaking);
    }

    public static HSMStateSyncMessage decode(FriendlyByteBuf buffer) {
        return new HSMStateSyncMessage(
                buffer.readInt(),
                buffer.readByte(),
                buffer.readByte(),
                buffer.readByte(),
                buffer.readByte(),
                buffer.readByte(),
                buffer.readByte(),
                buffer.readFloat(),
                buffer.readBoolean()
        );
    }

    public static void handle(HSMStateSyncMessage msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            if (player != null) {
                // The id is resolved through the sender's own level via m_6815_, so a dragon in
                // another level is not matched.
                Entity entity = player.m_9236_().m_6815_(msg.entityId);

                // Security check: ensure the player is actually the rider
                if (entity instanceof DragonBase dragon && dragon.m_6688_() == player) {
                    // The raw ordinal is converted through TransportMode.fromOrdinal, while the
                    // five layer ordinals below are passed to their setters as plain ints.
                    dragon.setTransportMode(TransportMode.fromOrdinal(msg.transportOrdinal));

                    dragon.setLayerStanceOrdinal(msg.stanceOrdinal);
                    dragon.setLayerMotionOrdinal(msg.motionOrdinal);
                    dragon.setLayerOrientationOrdinal(msg.orientationOrdinal);
                    dragon.setLayerDispositionOrdinal(msg.dispositionOrdinal);
                    dragon.setLayerAttackOrdinal(msg.attackOrdinal);

                    dragon.setIsDiveBreaking(msg.isDiveBreaking);

                    // Pitch is written only for flying rideable dragons and only when finite, so
                    // NaN or infinity leaves the synced pitch unchanged.
                    if (dragon instanceof DragonFlyingRideableBase flyer && Float.isFinite(msg.pitch)) {
                        // Pitch goes into the entity data under DATA_SYNCED_PITCH rather than
                        // through a setter.
                        flyer.m_20088_().m_135381_(DragonFlyingRideableBase.DATA_SYNCED_PITCH, msg.pitch);
                    }
                }
            }
        });
        context.setPacketHandled(true);
    }
}
