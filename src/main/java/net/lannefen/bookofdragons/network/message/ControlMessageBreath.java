/*
 * Carries one boolean from client to server and passes it to handlePlayerFiring on the
 * OmniAttackHandler of the DragonBase returned by the sender's m_20202_.
 */
package net.lannefen.bookofdragons.network.message;

import java.util.function.Supplier;

import net.lannefen.bookofdragons.entity.base.dragon.DragonBase;
import net.lannefen.bookofdragons.entity.component.ranged.OmniAttackHandler;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.network.NetworkEvent;

public class ControlMessageBreath {
    private final boolean isBreathing;

    public ControlMessageBreath(boolean isBreathing) {
        this.isBreathing = isBreathing;
    }

    public static void encode(ControlMessageBreath message, FriendlyByteBuf buffer) {
        buffer.writeBoolean(message.isBreathing);
    }

    public static ControlMessageBreath decode(FriendlyByteBuf buffer) {
        return new ControlMessageBreath(buffer.readBoolean());
    }


    /**
     * The work is queued onto the main thread so the component call happens there and not on the
     * network thread. The packet is marked handled without waiting for that work.
     */
    public static void handle(ControlMessageBreath message, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            if (player != null) {
                Entity vehicle = player.m_20202_();
                // A null or non-dragon result from m_20202_ means the boolean is discarded.
                if (vehicle instanceof DragonBase dragon) {
                    // Delegar al componente
                    OmniAttackHandler attackHandler = 
                        dragon.componentRegistry.get(OmniAttackHandler.class);
                    
                    // With no OmniAttackHandler registered on the dragon, the message has no
                    // effect.
                    if (attackHandler != null) {
                        attackHandler.handlePlayerFiring(message.isBreathing);
                    }
                }
            }
        });
        context.setPacketHandled(true);
    }
}
