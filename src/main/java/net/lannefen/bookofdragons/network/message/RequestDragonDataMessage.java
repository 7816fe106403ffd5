package net.lannefen.bookofdragons.network.message;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.lannefen.bookofdragons.client.gui.book.data.DragonInfo;
import net.lannefen.bookofdragons.datagen.data.DragonRegistryData;
import net.lannefen.bookofdragons.datagen.data.DragonRegistryEntry;
import net.lannefen.bookofdragons.entity.base.dragon.DragonBase;
import net.lannefen.bookofdragons.network.ControlNetwork;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

/**
 * Client -> Server packet requesting the player's dragon data.
 *
 * On the server side:
 * 1. Looks up all dragons owned by this player from DragonRegistryData
 * 2. For loaded tamed dragons, collects live data and marks those in the same
 *    dimension within 128 blocks as nearby; the rest use cached registry data
 * 3. Sends a DragonDataSyncMessage back to the requesting player
 */
public class RequestDragonDataMessage {

    // ── Codec (no data to encode/decode — it's just a request) ──

    public static void encode(RequestDragonDataMessage msg, FriendlyByteBuf buf) {
        // No payload data; the request itself is the message.
    }

    /**
     * The request carries no payload, so every decode yields a fresh empty instance and nothing is
     * read from the buffer.
     */
    public static RequestDragonDataMessage decode(FriendlyByteBuf buf) {
        return new RequestDragonDataMessage();
    }

    // ── Handler ──

    public static void handle(RequestDragonDataMessage msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        // The lookup touches server levels and entities, so it runs on the main server thread
        // rather than the network thread.
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            // A packet without a sending player has no one to reply to, so it is dropped without a
            // response.
            if (player == null) return;

            // Gather dragon data for this player
            List<DragonInfo> dragonInfos = new ArrayList<>();
            MinecraftServer server = player.m_20194_();
            // With no server, an empty list is still sent back, so the client always gets a reply.
            if (server != null) {
                // ── Query DragonRegistryData for all owned dragons ──
                DragonRegistryData registry = DragonRegistryData.get(server);
                List<DragonRegistryEntry> ownedDragons = registry.getDragonsByOwner(player.m_20148_());

                for (DragonRegistryEntry entry : ownedDragons) {
                    // Check if the dragon is currently loaded in its level.
                    Entity dragonEntity = server.m_129880_(entry.getDimension()).m_8791_(entry.getDragonUUID());

                    // Only a loaded entity that is still tamed gives live stats; anything else,
                    // including an untamed entity, falls back to the cached registry entry.
                    if (dragonEntity instanceof DragonBase dragon && dragon.m_21824_()) {
                        // ── Loaded dragon — query live stats from the entity ──
                        DragonInfo info = dragon.getBookInfo();

                        // Check if close enough to count as "nearby"
                        boolean isNearby = player.m_9236_().m_46472_().equals(entry.getDimension())
                                && player.m_20280_(dragon) < (128.0 * 128.0);
                        // Nearby needs the same dimension and a squared distance under 16384,
                        // which is 128 blocks, so no square root is taken.
                        info.setNearby(isNearby);

                        dragonInfos.add(info);
                    } else {
                        // ── Unloaded dragon — use cached data from DragonRegistryData ──
                        // Stats may be slightly outdated.
                        DragonInfo info = new DragonInfo(
                                entry.getDragonUUID(),
                                entry.getCustomName(),
                                entry.getType(),
                                entry.getStage(),
                                entry.getHealth(),
                                entry.getMaxHealth(),
                                50.0f, // fixed value, not cached in the registry
                                entry.getAffection(),
                                entry.hasSaddle(),
                                entry.hasChest(),
                                entry.getDimension().m_135782_(),
                                entry.getLastKnownPos(),
                                false // not nearby
                        );
                        // Cached entries are always sent as not nearby, even when the last known
                        // position is close to the player.
                        dragonInfos.add(info);
                    }
                }
            }

            // ── Send the collected data back to the requesting player ──
            ControlNetwork.INSTANCE.send(
                    PacketDistributor.PLAYER.with(() -> player),
                    new DragonDataSyncMessage(dragonInfos)
            );
        });
        context.setPacketHandled(true);
    }
}
