/*
 * Carries a timestamped head position, an optional second head position and two boolean states for
 * one dragon from a client to the server. The constructor folds the booleans, and whether
 * headPosition2 is present, into one flags byte. encode writes that byte ahead of the positions,
 * and decode reads it first to learn whether a second position follows. On arrival, handle looks
 * the dragon up by entity ID and applies the positions only after checks on packet age, distance
 * from the dragon and finiteness.
 */
package net.lannefen.bookofdragons.network.message;

import java.util.function.Supplier;

import net.lannefen.bookofdragons.entity.base.dragon.DragonBase;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkEvent;

public class BoneSyncPayload {
    private final int dragonId;
    private final long timestamp;
    private final byte flags;
    private final Vec3 headPosition1;
    private final Vec3 headPosition2;

    /**
     * Each flag is a distinct power of two with its own bit, so breathing plus a second head gives
     * 1 | 4 = 5.
     */
    private static final byte FLAG_IS_BREATHING = 1;
    private static final byte FLAG_IS_WINDING_UP = 2;
    private static final byte FLAG_HAS_SECOND_HEAD = 4;

    public BoneSyncPayload(int dragonId, long timestamp,
                           boolean isBreathing, boolean isWindingUp,
                           Vec3 headPosition1, Vec3 headPosition2) {
        this.dragonId = dragonId;
        this.timestamp = timestamp;
        this.headPosition1 = headPosition1;
        this.headPosition2 = headPosition2;

        byte flags = 0;
        if (isBreathing) flags |= FLAG_IS_BREATHING;
        if (isWindingUp) flags |= FLAG_IS_WINDING_UP;
        // Second-head presence is not passed in; it is inferred from headPosition2 being non-null,
        // which keeps the flag and the field in step.
        if (headPosition2 != null) flags |= FLAG_HAS_SECOND_HEAD;
        this.flags = flags;
    }

    /**
     * Layout is an int, a long, the flags byte, then three doubles per head: 4 + 8 + 1 + 24 = 37
     * bytes for one head, 61 with two. headPosition1 is read unconditionally, so it must not be
     * null.
     */
    public static void encode(BoneSyncPayload message, FriendlyByteBuf buffer) {
        buffer.writeInt(message.dragonId);
        buffer.writeLong(message.timestamp);
        buffer.writeByte(message.flags);

        // Escribir posición de la cabeza principal
        buffer.writeDouble(message.headPosition1.f_82479_);
        buffer.writeDouble(message.headPosition1.f_82480_);
        buffer.writeDouble(message.headPosition1.f_82481_);

        // Escribir posición de la cabeza secundaria si existe
        if ((message.flags & FLAG_HAS_SECOND_HEAD) != 0) {
            buffer.writeDouble(message.headPosition2.f_82479_);
            buffer.writeDouble(message.headPosition2.f_82480_);
            buffer.writeDouble(message.headPosition2.f_82481_);
        }
    }

    /**
     * Reads must follow the order encode writes. The flag byte decides whether 24 more bytes are
     * consumed, so a mismatch would misalign every read after it.
     */
    public static BoneSyncPayload decode(FriendlyByteBuf buffer) {
        int dragonId = buffer.readInt();
        long timestamp = buffer.readLong();
        byte flags = buffer.readByte();

        // Leer posición de la cabeza principal
        Vec3 headPosition1 = new Vec3(
                buffer.readDouble(),
                buffer.readDouble(),
                buffer.readDouble()
        );

        // Leer posición de la cabeza secundaria si existe
        Vec3 headPosition2 = null;
        if ((flags & FLAG_HAS_SECOND_HEAD) != 0) {
            headPosition2 = new Vec3(
                    buffer.readDouble(),
                    buffer.readDouble(),
                    buffer.readDouble()
            );
        }

        boolean isBreathing = (flags & FLAG_IS_BREATHING) != 0;
        boolean isWindingUp = (flags & FLAG_IS_WINDING_UP) != 0;

        return new BoneSyncPayload(dragonId, timestamp, isBreathing, isWindingUp,
                headPosition1, headPosition2);
    }

    public static void handle(BoneSyncPayload message, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        context.enqueueWork(() -> {
            // getSender() is null when the packet is handled on the client, so this body runs only
            // on the server.
            if (context.getSender() != null) {
                Level level = context.getSender().m_9236_();
                Entity entity = level.m_6815_(message.dragonId);

                if (entity instanceof DragonBase dragon) {
                    long currentTime = level.m_46467_();
                    // Age is the level's m_46467_ value minus the sent timestamp. Sent at 1000 and
                    // handled at 1008 gives 8, which passes; handled at 1011 gives 11, which is
                    // dropped. A timestamp above the current value gives a negative age, which
                    // this check lets through.
                    long packetAge = currentTime - message.timestamp;

                    // Descartar paquetes muy antiguos (>10 ticks)
                    if (packetAge > 10) {
                        return;
                    }

                    // Validar que las posiciones estén cerca del dragón
                    Vec3 dragonPos = dragon.m_20182_();
                    // Each head position must lie within 100.0 of the dragon's m_20182_ result, as
                    // measured by m_82554_. If either head fails, the whole packet is dropped, so
                    // there are no partial updates.
                    double dist1 = message.headPosition1.m_82554_(dragonPos);

                    if (dist1 > 100.0) { // Muy lejos del dragón
                        return;
                    }

                    // Validar cabeza secundaria si existe
                    if (message.headPosition2 != null) {
                        double dist2 = message.headPosition2.m_82554_(dragonPos);
                        if (dist2 > 100.0) {
                            return;
                        }
                    }

                    // Verificar que las posiciones sean finitas (no NaN o Infinity)
                    if (!isValidPosition(message.headPosition1) ||
                        (message.headPosition2 != null && !isValidPosition(message.headPosition2))) {
                        return;
                    }

                    // Actualizar la posición sincronizada del cliente
                    dragon.setClientHeadPosition(message.headPosition1);
                    if (message.headPosition2 != null) {
                        dragon.setClientSecondHeadPosition(message.headPosition2);
                    }
                }
            }
        });
        context.setPacketHandled(true);
    }

    private static boolean isValidPosition(Vec3 pos) {
        return Double.isFinite(pos.f_82479_) && Double.isFinite(pos.f_82480_) && Double.isFinite(pos.f_82481_);
    }

    public int getDragonId() {
        return dragonId;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public Vec3 getHeadPosition1() {
        return headPosition1;
    }

    public Vec3 getHeadPosition2() {
        return headPosition2;
    }

    public boolean isBreathing() {
        return (flags & FLAG_IS_BREATHING) != 0;
    }

    public boolean isWindingUp() {
        return (flags & FLAG_IS_WINDING_UP) != 0;
    }

    public boolean hasSecondHead() {
        return (flags & FLAG_HAS_SECOND_HEAD) != 0;
    }
}
