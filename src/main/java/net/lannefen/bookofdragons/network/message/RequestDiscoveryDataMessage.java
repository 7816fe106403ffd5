package net.lannefen.bookofdragons.network.message;

import java.util.function.Supplier;

import net.lannefen.bookofdragons.datagen.data.DragonDiscoveryCapability;
import net.lannefen.bookofdragons.network.ControlNetwork;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/**
 * Packet sent from client to server to request the player's current discovery data.
 * The server responds with a SyncDiscoveryDataMessage.
 */
public class RequestDiscoveryDataMessage {
    
    /**
     * Carries no fields; the request is the whole message.
     */
    public RequestDiscoveryDataMessage() {
    }
    
    public static void encode(RequestDiscoveryDataMessage msg, FriendlyByteBuf buffer) {
        // No data needed - just a request
    }
    
    public static RequestDiscoveryDataMessage decode(FriendlyByteBuf buffer) {
        return new RequestDiscoveryDataMessage();
    }
    
    public static void handle(RequestDiscoveryDataMessage msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            if (player != null) {
                // A player without the discovery capability gets no reply.
                player.getCapability(DragonDiscoveryCapability.DRAGON_DISCOVERY).ifPresent(discoveryData -> {
                    // Send the discovery data back to the client
                    SyncDiscoveryDataMessage response = new SyncDiscoveryDataMessage(discoveryData);
                    // The reply goes only to the requesting player.
                    ControlNetwork.sendToPlayer(response, player);
                });
            }
        });
        context.setPacketHandled(true);
    }
}
