package net.lannefen.bookofdragons.network.message;

import java.util.function.Supplier;

import net.lannefen.bookofdragons.entity.base.dragon.DragonBase;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.network.NetworkEvent;

/**
 * Client-to-server request from the inventory key to open the inventory of the dragon with this
 * entity id.
 */
public class OpenDragonGUIMessage {
    private final int entityId;

    public OpenDragonGUIMessage(int entityId) {
        this.entityId = entityId;
    }

    /**
     * Four bytes via writeInt; decode must read exactly this one int.
     */
    public static void encode(OpenDragonGUIMessage msg, FriendlyByteBuf buffer) {
        buffer.writeInt(msg.entityId);
    }

    public static OpenDragonGUIMessage decode(FriendlyByteBuf buffer) {
        return new OpenDragonGUIMessage(buffer.readInt());
    }

    public static void handle(OpenDragonGUIMessage msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            // Without a sending player there is no one to check or to show a menu to.
            if (player == null) return;

            // The id is looked up in the sender's own level, so only a dragon in the same
            // dimension can be opened.
            Entity entity = player.m_284548_().m_6815_(msg.entityId);
            if (entity instanceof DragonBase dragon) {
                // The id comes from the client, so the server checks that the sender rides this
                // dragon or owns it before opening anything.
                boolean isRider = player.m_20202_() == dragon;
                boolean isOwner = dragon.m_21824_() && player.m_20148_().equals(dragon.m_21805_());
                // Either condition is enough. A request that meets neither is dropped with no
                // reply to the client.
                if (isRider || isOwner) {
                    dragon.openGui(player);
                }
            }
        });
        // Marked handled once queued; the checks above run later on the server thread.
        context.setPacketHandled(true);
    }
}
