/*
 * Sends a list of tamed-dragon records to the client and hands them to ClientDragonRegistry.update
 * on the client thread. Each record is six fields written and read in one fixed order: UUID,
 * display name, two flags, then X and Z as plain ints. List order is kept end to end, since decode
 * appends records in the order it reads them.
 */
package net.lannefen.bookofdragons.network.message;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.Supplier;

import net.lannefen.bookofdragons.client.gui.book.ClientDragonRegistry;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/**
 * Server -> Client packet containing the mapping of tamed dragon UUIDs 
 * to their metadata (name, bonded status, max affection and last known X/Z).
 */
public class SyncTamedDragonsMessage {

    private final List<TamedDragonRecord> dragons;

    /**
     * Only X and Z positions are carried; a record holds no Y value and no dimension.
     */
    public static record TamedDragonRecord(UUID uuid, String displayName, boolean bonded, boolean maxAffection, int lastKnownX, int lastKnownZ) {}

    public SyncTamedDragonsMessage(List<TamedDragonRecord> dragons) {
        this.dragons = dragons;
    }

    public static void encode(SyncTamedDragonsMessage msg, FriendlyByteBuf buf) {
        // The count is written as a plain int, so decode must read it with readInt, unlike the
        // other messages in this package.
        buf.writeInt(msg.dragons.size());
        for (TamedDragonRecord record : msg.dragons) {
            buf.m_130077_(record.uuid());
            // displayName is written with no presence flag, so every record must carry a name.
            buf.m_130070_(record.displayName());
            buf.writeBoolean(record.bonded());
            buf.writeBoolean(record.maxAffection());
            buf.writeInt(record.lastKnownX());
            buf.writeInt(record.lastKnownZ());
        }
    }

    public static SyncTamedDragonsMessage decode(FriendlyByteBuf buf) {
        int count = buf.readInt();
        // Presized to count, as exactly that many records are read.
        List<TamedDragonRecord> list = new ArrayList<>(count);
        for (int i = 0; i < count; i++) {
            UUID uuid = buf.m_130259_();
            String name = buf.m_130277_();
            boolean bonded = buf.readBoolean();
            boolean maxAffection = buf.readBoolean();
            int x = buf.readInt();
            int z = buf.readInt();
            list.add(new TamedDragonRecord(uuid, name, bonded, maxAffection, x, z));
        }
        return new SyncTamedDragonsMessage(list);
    }

    public static void handle(SyncTamedDragonsMessage msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        // The update runs only on the client dist; on a server the enqueued work does nothing.
        context.enqueueWork(() ->
                DistExecutor.unsafeRunWhenOn(
                        Dist.CLIENT,
                        () -> () -> ClientDragonRegistry.update(msg.dragons)
                )
        );
        context.setPacketHandled(true);
    }
}
