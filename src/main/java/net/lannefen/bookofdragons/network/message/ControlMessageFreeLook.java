/*
 * Sends a single free-look flag to the server, where it is stored on the RiderInputComponent of
 * the dragon that the sending player's m_20202_ returns. The wire format is one boolean, written
 * by encode and read back by decode. handle queues the lookup and the setter call for main-thread
 * work and marks the packet handled at once.
 */
package net.lannefen.bookofdragons.network.message;

import java.util.function.Supplier;

import net.lannefen.bookofdragons.entity.base.dragon.DragonBase;
import net.lannefen.bookofdragons.entity.component.RiderInputComponent;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.network.NetworkEvent;

public class ControlMessageFreeLook {
    private final boolean isFreeLooking;

    public ControlMessageFreeLook(boolean isFreeLooking) {
        this.isFreeLooking = isFreeLooking;
    }

    public static void encode(ControlMessageFreeLook msg, FriendlyByteBuf buffer) {
        buffer.writeBoolean(msg.isFreeLooking);
    }

    public static ControlMessageFreeLook decode(FriendlyByteBuf buffer) {
        return new ControlMessageFreeLook(buffer.readBoolean());
    }

    public static void handle(ControlMessageFreeLook msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        // Queued so that the entity and component state is changed on the main thread rather than
        // on the network thread.
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            // With no sending player, for example when the packet did not come from a client,
            // nothing is set.
            if (player != null) {
                Entity mount = player.m_20202_();

                // Route to component
                if (mount instanceof DragonBase dragon) {
                    // If the dragon has no RiderInputComponent, the flag is dropped, because of
                    // the null check that follows.
                    RiderInputComponent rider = dragon.componentRegistry.get(RiderInputComponent.class);

                    if (rider != null) {
                        rider.setFreeLooking(msg.isFreeLooking);
                    }
                }
            }
        });
        context.setPacketHandled(true);
    }
}
