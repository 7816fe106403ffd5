/*
 * Carries one boolean from client to server and writes it, through setDescending, to the
 * RiderInputComponent of the DragonBase returned by the sender's m_20202_.
 */
package net.lannefen.bookofdragons.network.message;

import java.util.function.Supplier;

import net.lannefen.bookofdragons.entity.base.dragon.DragonBase;
import net.lannefen.bookofdragons.entity.component.RiderInputComponent;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.network.NetworkEvent;

public class ControlMessageDescend {
    private final boolean isDescending;

    public ControlMessageDescend(boolean isDescending) {
        this.isDescending = isDescending;
    }

    public static void encode(ControlMessageDescend message, FriendlyByteBuf buffer) {
        buffer.writeBoolean(message.isDescending);
    }

    public static ControlMessageDescend decode(FriendlyByteBuf buffer) {
        return new ControlMessageDescend(buffer.readBoolean());
    }


    /**
     * The body is queued for the main thread, where the entity is touched. The packet is marked
     * handled straight away, whether or not the lookup later succeeds.
     */
    public static void handle(ControlMessageDescend message, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            if (player != null) {
                Entity vehicle = player.m_20202_();
                // Only a DragonBase result passes; anything else, null included, ignores the
                // input.
                if (vehicle instanceof DragonBase dragon) {
                    RiderInputComponent riderInput = dragon.componentRegistry.get(
                        RiderInputComponent.class
                    );
                    // A missing RiderInputComponent makes the update a silent no-op.
                    if (riderInput != null) {
                        riderInput.setDescending(message.isDescending);
                    }
                }
            }
        });
        context.setPacketHandled(true);
    }
}
