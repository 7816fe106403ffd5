/*
 * Carries one boolean from client to server and stores it on the RiderInputComponent of the
 * DragonBase returned by the sender's m_20202_, through setAscending.
 */
package net.lannefen.bookofdragons.network.message;

import java.util.function.Supplier;

import net.lannefen.bookofdragons.entity.base.dragon.DragonBase;
import net.lannefen.bookofdragons.entity.component.RiderInputComponent;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.network.NetworkEvent;

public class ControlMessageAscend {
    private final boolean isAscending;

    public ControlMessageAscend(boolean isAscending) {
        this.isAscending = isAscending;
    }

    public static void encode(ControlMessageAscend message, FriendlyByteBuf buffer) {
        buffer.writeBoolean(message.isAscending);
    }

    public static ControlMessageAscend decode(FriendlyByteBuf buffer) {
        return new ControlMessageAscend(buffer.readBoolean());
    }


    /**
     * enqueueWork moves the entity access onto the main game thread, because Forge calls handlers
     * on the network thread. setPacketHandled runs immediately, outside the queued task.
     */
    public static void handle(ControlMessageAscend message, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            if (player != null) {
                Entity vehicle = player.m_20202_();
                // Any result that is not a DragonBase, including null, fails this test, and the
                // input is ignored.
                if (vehicle instanceof DragonBase dragon) {
                    RiderInputComponent riderInput = dragon.componentRegistry.get(
                        RiderInputComponent.class
                    );
                    // When the registry lookup returns null, the value is dropped without any
                    // error.
                    if (riderInput != null) {
                        riderInput.setAscending(message.isAscending);
                    }
                }
            }
        });
        context.setPacketHandled(true);
    }
}
