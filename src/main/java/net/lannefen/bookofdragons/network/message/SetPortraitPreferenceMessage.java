package net.lannefen.bookofdragons.network.message;

import java.util.function.Supplier;

import net.lannefen.bookofdragons.discovery.PortraitVariant;
import net.lannefen.bookofdragons.entity.data.DragonType;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

/**
 * Client -> Server packet sent when a player selects a portrait style
 * for a dragon species in the Book of Dragons GUI.
 *
 * The handler only marks the packet as handled; nothing is stored.
 */
public class SetPortraitPreferenceMessage {

    /**
     * Both fields are set by decode but never read by the handler.
     */
    private final DragonType dragonType;
    private final PortraitVariant variant;

    public SetPortraitPreferenceMessage(DragonType type, PortraitVariant variant) {
        this.dragonType = type;
        this.variant = variant;
    }

    public static void encode(SetPortraitPreferenceMessage msg, FriendlyByteBuf buf) {
        // The type is sent by enum constant name, so renaming a DragonType constant breaks
        // decoding of that value.
        buf.m_130070_(msg.dragonType.name());
        buf.m_130070_(msg.variant.m_7912_());
    }

    public static SetPortraitPreferenceMessage decode(FriendlyByteBuf buf) {
        // valueOf throws on an unknown name, so a client with a different enum makes the packet
        // fail to decode.
        DragonType type = DragonType.valueOf(buf.m_130277_());
        PortraitVariant variant = PortraitVariant.fromString(buf.m_130277_());
        return new SetPortraitPreferenceMessage(type, variant);
    }

    public static void handle(SetPortraitPreferenceMessage msg, Supplier<NetworkEvent.Context> ctx) {
        // Nothing from the message is stored or applied; the packet is only marked as handled.
        ctx.get().setPacketHandled(true);
    }
}
