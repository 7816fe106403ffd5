/*
 * Ties the discovery capability to Forge player lifecycle events. It attaches a
 * DragonDiscoveryCapability provider to each Player entity and copies the discovery data across
 * when the player entity is cloned. On login and on respawn it sends the server player both its
 * discovery flags and a summary of its tamed dragons taken from DragonRegistryData.
 * syncTamedDragons is public, so other code can also call it to resend the tamed list.
 */
package net.lannefen.bookofdragons.datagen.data;

import java.util.List;
import java.util.stream.Collectors;

import net.lannefen.bookofdragons.network.ControlNetwork;
import net.lannefen.bookofdragons.network.message.SyncDiscoveryDataMessage;
import net.lannefen.bookofdragons.network.message.SyncTamedDragonsMessage;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.AttachCapabilitiesEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "bookofdragons", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class DragonDiscoveryProvider {

    /**
     * Id passed with each attachment to identify this capability on the player.
     */
    private static final ResourceLocation CAPABILITY_ID = new ResourceLocation("bookofdragons", "dragon_discovery");

    @SubscribeEvent
    public static void onAttachCapabilities(AttachCapabilitiesEvent<Entity> event) {
        // Only Player entities get the provider; for other entities a lookup of DRAGON_DISCOVERY
        // finds nothing.
        if (event.getObject() instanceof Player) {
            DragonDiscoveryCapability.Provider provider = new DragonDiscoveryCapability.Provider();
            event.addCapability(CAPABILITY_ID, provider);
        }
    }

    @SubscribeEvent
    public static void onPlayerClone(PlayerEvent.Clone event) {
        // KRITISCH: reviveCaps() vor Zugriff
        event.getOriginal().reviveCaps();
        // The original's capabilities are revived first so this lookup can find them. If either
        // the old or the new player lacks the capability, nothing is copied; otherwise copyFrom
        // overwrites all of the new player's flags.
        event.getOriginal().getCapability(DragonDiscoveryCapability.DRAGON_DISCOVERY).ifPresent(old ->
                event.getEntity().getCapability(DragonDiscoveryCapability.DRAGON_DISCOVERY).ifPresent(neu ->
                        neu.copyFrom(old)
                )
        );
        // Invalidated again once the copy is done, as they were before reviveCaps.
        event.getOriginal().invalidateCaps();
    }

    @SubscribeEvent
    public static void onPlayerRespawn(PlayerEvent.PlayerRespawnEvent event) {
        // Only server players are synced: first the whole capability as one
        // SyncDiscoveryDataMessage, then the tamed-dragon list.
        if (event.getEntity() instanceof ServerPlayer serverPlayer) {
            // Sync discovery
            serverPlayer.getCapability(DragonDiscoveryCapability.DRAGON_DISCOVERY)
                    .ifPresent(cap -> ControlNetwork.sendToPlayer(new SyncDiscoveryDataMessage(cap), serverPlayer));
            // Sync tamed dragons
            syncTamedDragons(serverPlayer);
        }
    }

    @SubscribeEvent
    public static void onPlayerLogin(PlayerEvent.PlayerLoggedInEvent event) {
        // Sends the same two messages as on respawn, so the client gets both at the start of every
        // session.
        if (event.getEntity() instanceof ServerPlayer serverPlayer) {
            // Sync discovery
            serverPlayer.getCapability(DragonDiscoveryCapability.DRAGON_DISCOVERY)
                    .ifPresent(cap -> ControlNetwork.sendToPlayer(new SyncDiscoveryDataMessage(cap), serverPlayer));
            // Sync tamed dragons
            syncTamedDragons(serverPlayer);
        }
    }

    public static void syncTamedDragons(ServerPlayer serverPlayer) {
        MinecraftServer server = serverPlayer.m_20194_();
        // Without a server, nothing is sent, not even an empty list.
        if (server == null) return;
        final int BONDED_THRESHOLD = 900;
        // Builds one record per registry entry owned by this player's UUID. Affection 950 passes
        // the 900 check but fails the 1000 check, while 1000 or more sets both flags. Only two
        // coordinates of the last known position go into the record.
        List<SyncTamedDragonsMessage.TamedDragonRecord> records =
                DragonRegistryData.get(server).getDragonsByOwner(serverPlayer.m_20148_()).stream()
                        .map(e -> new SyncTamedDragonsMessage.TamedDragonRecord(
                                e.getDragonUUID(), e.getCustomName(), e.getAffection() >= BONDED_THRESHOLD, e.getAffection() >= 1000,
                                e.getLastKnownPos().m_123341_(), e.getLastKnownPos().m_123343_()))
                        .collect(Collectors.toList());
        // Sent even when the player owns no dragons, in which case the list is empty.
        ControlNetwork.sendToPlayer(new SyncTamedDragonsMessage(records), serverPlayer);
    }
}
