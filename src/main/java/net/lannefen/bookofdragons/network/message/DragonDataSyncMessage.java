/*
 * Transfers a list of DragonInfo entries in one packet and passes them to ClientPacketHandler on
 * the client. The wire format is an int count, then each entry as written by DragonInfo.encode.
 * decode reads the same count and calls DragonInfo.decode that many times.
 */
package net.lannefen.bookofdragons.network.message;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.lannefen.bookofdragons.client.gui.book.data.DragonInfo;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public class DragonDataSyncMessage {
    private final List<DragonInfo> dragonInfos;

    public DragonDataSyncMessage(List<DragonInfo> dragonInfos) {
        // The list is kept as passed in, so the caller's list is the one that is encoded.
        this.dragonInfos = dragonInfos;
    }

    public static void encode(DragonDataSyncMessage message, FriendlyByteBuf buffer) {
        // The count prefix tells decode how many entries to read. An empty list writes 0 and
        // decodes to an empty list.
        buffer.writeInt(message.dragonInfos.size());
        for (DragonInfo dragonInfo : message.dragonInfos) {
            DragonInfo.encode(dragonInfo, buffer);
        }
    }

    public static DragonDataSyncMessage decode(FriendlyByteBuf buffer) {
        int size = buffer.readInt();
        // Presizes the list to the received count. A negative count makes the ArrayList
        // constructor throw IllegalArgumentException.
        List<DragonInfo> dragonInfos = new ArrayList<>(size);
        for (int i = 0; i < size; i++) {
            dragonInfos.add(DragonInfo.decode(buffer));
        }
        return new DragonDataSyncMessage(dragonInfos);
    }

    public static void handle(DragonDataSyncMessage message, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        context.enqueueWork(() -> {
            // Client-side handling of dragon data sync
            DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> {
                ClientPacketHandler.handleDragonDataSync(message.dragonInfos);
            });
        });
        context.setPacketHandled(true);
    }
}
