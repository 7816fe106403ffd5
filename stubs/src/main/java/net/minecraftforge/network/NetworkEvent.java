// Plain stand-in for net.minecraftforge.network.NetworkEvent of Forge: only what the mod calls.
package net.minecraftforge.network;

import java.util.concurrent.CompletableFuture;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import net.minecraft.server.level.ServerPlayer;

public class NetworkEvent {
    private static final Logger LOGGER = LoggerFactory.getLogger(NetworkEvent.class);

    private NetworkEvent() {
    }

    /**
     * What a message handler is told about the packet it handles: its direction, the player who sent
     * it (on the server side) and whether it was handled.
     */
    public static class Context {
        private final NetworkDirection direction;
        private final ServerPlayer sender;
        private boolean packetHandled;

        public Context(NetworkDirection direction, ServerPlayer sender) {
            this.direction = direction;
            this.sender = sender;
        }

        /**
         * Runs the work on the game's main thread. Packets are handed to handlers on the main thread
         * here, so the work runs at once; a failure is logged and completes the future exceptionally.
         */
        public CompletableFuture<Void> enqueueWork(Runnable runnable) {
            CompletableFuture<Void> future = new CompletableFuture<>();
            try {
                runnable.run();
                future.complete(null);
            } catch (RuntimeException e) {
                LOGGER.error("Failed to handle packet work ({})", direction, e);
                future.completeExceptionally(e);
            }
            return future;
        }

        /** The player who sent the packet, on the server side; null for packets to the client. */
        public ServerPlayer getSender() {
            return sender;
        }

        public NetworkDirection getDirection() {
            return direction;
        }

        public void setPacketHandled(boolean packetHandled) {
            this.packetHandled = packetHandled;
        }

        public boolean getPacketHandled() {
            return packetHandled;
        }
    }
}
