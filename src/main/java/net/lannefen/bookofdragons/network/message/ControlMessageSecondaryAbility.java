package net.lannefen.bookofdragons.network.message;

import java.util.function.Supplier;

import net.lannefen.bookofdragons.entity.base.dragon.DragonBase;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.network.NetworkEvent;

/**
 * Client-to-server packet sent when the rider presses the secondary ability key.
 */
public class ControlMessageSecondaryAbility {

    /**
     * Carries no fields; the key press is the whole message.
     */
    public ControlMessageSecondaryAbility() {
    }

    /**
     * Writes nothing, so decode reads nothing. A field added later must be written here and read
     * back in decode in the same order.
     */
    public static void encode(ControlMessageSecondaryAbility msg, FriendlyByteBuf buffer) {
        // No data needed - the sender and its mount are known on the server
    }

    public static ControlMessageSecondaryAbility decode(FriendlyByteBuf buffer) {
        return new ControlMessageSecondaryAbility();
    }

    public static void handle(ControlMessageSecondaryAbility msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        // Runs on the server thread, since the mount and its components may only be touched there.
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            // Nothing happens when no sending player is known.
            if (player != null) {
                // The key is sent whether or not the player rides; only a dragon mount reacts.
                Entity mount = player.m_20202_();
                if (mount instanceof DragonBase dragon) {
                    dragon.activateSecondaryAbility(player);
                }
            }
        });
        // Set outside the queued work, so the packet counts as handled once the work is queued,
        // before it runs.
        context.setPacketHandled(true);
    }
}
