/*
 * Lets a client ask the server to open the GUI of a dragon identified by UUID. The only payload is
 * the UUID. handle searches the sending player's ServerLevel entity by entity for a DragonBase
 * with that UUID and opens its GUI for the player only if the ownership check below passes.
 */
package net.lannefen.bookofdragons.network.message;

import java.util.UUID;
import java.util.function.Supplier;

import net.lannefen.bookofdragons.entity.base.dragon.DragonBase;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.network.NetworkEvent;

public class OpenDragonGUIFromBookMessage {
    private final UUID dragonUUID;

    public OpenDragonGUIFromBookMessage(UUID dragonUUID) {
        this.dragonUUID = dragonUUID;
    }

    public static void encode(OpenDragonGUIFromBookMessage msg, FriendlyByteBuf buffer) {
        // The UUID is written with m_130077_ and read back with m_130259_. These two calls must
        // stay paired.
        buffer.m_130077_(msg.dragonUUID);
    }

    public static OpenDragonGUIFromBookMessage decode(FriendlyByteBuf buffer) {
        return new OpenDragonGUIFromBookMessage(buffer.m_130259_());
    }

    public static void handle(OpenDragonGUIFromBookMessage msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();

            if (player != null) {
                // Find the dragon with this UUID
                ServerLevel level = player.m_284548_();
                // Every entity in the sender's level is visited, so a dragon in another level is
                // never found and the request does nothing.
                Iterable<Entity> entities = level.m_8583_();

                // The cost is linear in the number of loaded entities for each request.
                for (Entity entity : entities) {
                    if (entity instanceof DragonBase dragon) {
                        // A dragon that matches the UUID but fails the ownership check does not
                        // end the loop, so the scan continues without opening anything.
                        if (dragon.m_20148_().equals(msg.dragonUUID)) {
                            // Verify player owns this dragon
                            if (dragon.m_21824_() && player.m_20148_().equals(dragon.m_21805_())) {
                                // Open the dragon GUI
                                dragon.openGui(player);
                                // Returns from the queued lambda after the first successful open,
                                // so the GUI opens at most once per packet.
                                return;
                            }
                        }
                    }
                }
            }
        });
        context.setPacketHandled(true);
    }
}
