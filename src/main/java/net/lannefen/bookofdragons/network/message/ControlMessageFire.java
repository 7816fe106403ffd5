/*
 * Carries a charging flag to the server and passes it to the attack handler of the dragon that the
 * sending player's m_20202_ returns. encode writes the flag as a single boolean and decode reads
 * exactly one boolean back, so the two must stay in step. handle does the routing in queued work
 * and marks the packet handled.
 */
package net.lannefen.bookofdragons.network.message;

import java.util.function.Supplier;

import net.lannefen.bookofdragons.entity.base.dragon.DragonBase;
import net.lannefen.bookofdragons.entity.component.ranged.OmniAttackHandler;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.network.NetworkEvent;

public class ControlMessageFire {
    private final boolean isCharging;

    public ControlMessageFire(boolean isCharging) {
        this.isCharging = isCharging;
    }

    public static void encode(ControlMessageFire msg, FriendlyByteBuf buffer) {
        buffer.writeBoolean(msg.isCharging);
    }

    public static ControlMessageFire decode(FriendlyByteBuf buffer) {
        return new ControlMessageFire(buffer.readBoolean());
    }

    public static void handle(ControlMessageFire msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        // The routing runs inside enqueueWork, so entity and component access happens on the
        // scheduled main-thread work, not on the network thread that calls handle.
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            // getSender is null when no player sent the packet, and then the flag is dropped.
            if (player != null) {
                Entity mount = player.m_20202_();

                // Route to component
                if (mount instanceof DragonBase dragon) {
                    // A dragon without a registered OmniAttackHandler yields null here, and the
                    // request is ignored without error.
                    OmniAttackHandler attack = dragon.componentRegistry.get(OmniAttackHandler.class);

                    if (attack != null) {
                        attack.handlePlayerFiring(msg.isCharging);
                    }
                }
            }
        });
        // Set right away, before the queued work has run, so the packet counts as handled even if
        // no dragon is found.
        context.setPacketHandled(true);
    }
}
