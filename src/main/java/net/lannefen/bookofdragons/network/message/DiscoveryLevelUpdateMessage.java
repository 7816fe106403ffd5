/*
 * Sends one dragon type's discovery flags (encountered, killed, tamed, bonded) from server to
 * client and passes them to ClientPacketHandler. The type travels as its enum constant name,
 * followed by four booleans in a fixed order. decode rebuilds the enum with valueOf, so both sides
 * must define the same DragonType constants. handle runs the client call only on the client
 * distribution.
 */
package net.lannefen.bookofdragons.network.message;

import java.util.function.Supplier;

import net.lannefen.bookofdragons.entity.data.DragonType;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/**
 * Server -> Client message for syncing dragon discovery data
 */
public class DiscoveryLevelUpdateMessage {

    /**
     * Must be non-null when encoding, because encode calls name() on it.
     */
    private final DragonType dragonType;
    private final boolean encountered;
    private final boolean killed;
    private final boolean tamed;
    private final boolean bonded;

    public DiscoveryLevelUpdateMessage(DragonType dragonType, boolean encountered, boolean killed, 
                                      boolean tamed, boolean bonded) {
        this.dragonType = dragonType;
        this.encountered = encountered;
        this.killed = killed;
        this.tamed = tamed;
        this.bonded = bonded;
    }

    public static void encode(DiscoveryLevelUpdateMessage msg, FriendlyByteBuf buffer) {
        // The type is written by its name() rather than its ordinal, so reordering DragonType
        // constants does not change the decoded type, but renaming one does.
        buffer.m_130070_(msg.dragonType.name());
        buffer.writeBoolean(msg.encountered);
        buffer.writeBoolean(msg.killed);
        buffer.writeBoolean(msg.tamed);
        buffer.writeBoolean(msg.bonded);
    }

    public static DiscoveryLevelUpdateMessage decode(FriendlyByteBuf buffer) {
        // valueOf throws IllegalArgumentException when the received name matches no DragonType
        // constant, so decoding fails for an unknown type.
        DragonType dragonType = DragonType.valueOf(buffer.m_130277_());
        boolean encountered = buffer.readBoolean();
        boolean killed = buffer.readBoolean();
        boolean tamed = buffer.readBoolean();
        boolean bonded = buffer.readBoolean();
        return new DiscoveryLevelUpdateMessage(dragonType, encountered, killed, tamed, bonded);
    }

    public static void handle(DiscoveryLevelUpdateMessage msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        context.enqueueWork(() -> {
            // Client-side handling of discovery level update
            DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> {
                ClientPacketHandler.handleDiscoveryLevelUpdate(
                        msg.dragonType, msg.encountered, msg.killed, msg.tamed, msg.bonded);
            });
        });
        context.setPacketHandled(true);
    }
}
