/*
 * Holds, on the client only, the list of SyncTamedDragonsMessage.TamedDragonRecord values last
 * passed to update. The list is empty until the first update.
 */
package net.lannefen.bookofdragons.client.gui.book;

import java.util.Collections;
import java.util.List;

import net.lannefen.bookofdragons.network.message.SyncTamedDragonsMessage;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

@OnlyIn(Dist.CLIENT)
public class ClientDragonRegistry {

    private static List<SyncTamedDragonsMessage.TamedDragonRecord> dragons = Collections.emptyList();

    public static void update(List<SyncTamedDragonsMessage.TamedDragonRecord> incoming) {
        // List.copyOf stores an unmodifiable snapshot, so later changes to incoming never show. A
        // null list or element throws.
        dragons = List.copyOf(incoming);
    }

    public static List<SyncTamedDragonsMessage.TamedDragonRecord> getDragons() {
        return dragons;
    }
}
