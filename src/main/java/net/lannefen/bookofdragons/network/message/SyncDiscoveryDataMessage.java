/*
 * Sends a player's discovery data to the client as one NBT compound and passes the rebuilt
 * DragonDiscoveryData to ClientPacketHandler on the client thread. The round trip holds only while
 * saveToNBT and loadFromNBT mirror each other.
 */
package net.lannefen.bookofdragons.network.message;

import java.util.function.Supplier;

import net.lannefen.bookofdragons.datagen.data.DragonDiscoveryData;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/**
 * Server -> Client packet containing the player's discovery data.
 */
public class SyncDiscoveryDataMessage {

    private final DragonDiscoveryData data;

    public SyncDiscoveryDataMessage(DragonDiscoveryData data) {
        this.data = data;
    }

    public static void encode(SyncDiscoveryDataMessage msg, FriendlyByteBuf buf) {
        // A fresh tag each time, so only what saveToNBT writes is sent.
        CompoundTag tag = new CompoundTag();
        msg.data.saveToNBT(tag);
        buf.m_130079_(tag);
    }

    public static SyncDiscoveryDataMessage decode(FriendlyByteBuf buf) {
        DragonDiscoveryData data = new DragonDiscoveryData();
        CompoundTag tag = buf.m_130260_();
        // On a null tag the new DragonDiscoveryData is passed on as constructed, with nothing
        // loaded into it.
        if (tag != null) {
            data.loadFromNBT(tag);
        }
        return new SyncDiscoveryDataMessage(data);
    }

    public static void handle(SyncDiscoveryDataMessage msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        // unsafeRunWhenOn runs the inner supplier only on the client dist, so on a server this
        // enqueued work does nothing and ClientPacketHandler is not reached.
        context.enqueueWork(() ->
                DistExecutor.unsafeRunWhenOn(
                        Dist.CLIENT,
                        () -> () -> ClientPacketHandler.handleSyncDiscoveryData(msg.data)
                )
        );
        context.setPacketHandled(true);
    }
}
