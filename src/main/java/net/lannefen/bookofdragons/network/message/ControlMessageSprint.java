/*
 * Carries the rider's sprint request to the server, which decides whether the dragon's
 * RiderInputComponent actually sprints. The message is one boolean on the wire. handle queues the
 * work, then finds the dragon that the sending player's m_20202_ returns and applies the request
 * only if the dragon's needs system allows sprinting.
 */
package net.lannefen.bookofdragons.network.message;

import java.util.function.Supplier;

import net.lannefen.bookofdragons.entity.base.dragon.DragonBase;
import net.lannefen.bookofdragons.entity.component.RiderInputComponent;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.network.NetworkEvent;

public class ControlMessageSprint {
    private final boolean isSprinting;

    public ControlMessageSprint(boolean isSprinting) {
        this.isSprinting = isSprinting;
    }

    public static void encode(ControlMessageSprint msg, FriendlyByteBuf buffer) {
        buffer.writeBoolean(msg.isSprinting);
    }

    public static ControlMessageSprint decode(FriendlyByteBuf buffer) {
        return new ControlMessageSprint(buffer.readBoolean());
    }

    public static void handle(ControlMessageSprint msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        // The needs check and the setter run in queued main-thread work, so they read the dragon's
        // current state.
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            if (player != null) {
                Entity mount = player.m_20202_();

                // Route to component
                if (mount instanceof DragonBase dragon) {
                    RiderInputComponent rider = dragon.componentRegistry.get(RiderInputComponent.class);

                    if (rider != null) {
                        // Sprint is granted only when all three conditions hold. For example, a
                        // true request on a dragon whose getNeedsSystem() is null, or whose
                        // canSprint() is false, turns sprinting off.
                        if (msg.isSprinting && dragon.getNeedsSystem() != null && dragon.getNeedsSystem().canSprint()) {
                            rider.setSprinting(true);
                        } else {
                            // The false request, and every denied true request, end here, so a
                            // packet always overwrites the previous sprint state.
                            rider.setSprinting(false);
                        }
                    }
                }
            }
        });
        context.setPacketHandled(true);
    }
}
