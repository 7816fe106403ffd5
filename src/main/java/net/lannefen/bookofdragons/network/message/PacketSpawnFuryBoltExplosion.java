package net.lannefen.bookofdragons.network.message;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/**
 * Server-to-client packet telling clients to draw a fury bolt explosion (blast wave and fireball)
 * at a position, sized by the explosion power.
 */
public class PacketSpawnFuryBoltExplosion {
    private final double x;
    private final double y;
    private final double z;
    private final float power;

    public PacketSpawnFuryBoltExplosion(double x, double y, double z, float power) {
        this.x = x;
        this.y = y;
        this.z = z;
        this.power = power;
    }

    /**
     * Read order must match toBytes: x, y, z, then power.
     */
    public PacketSpawnFuryBoltExplosion(FriendlyByteBuf buffer) {
        this.x = buffer.readDouble();
        this.y = buffer.readDouble();
        this.z = buffer.readDouble();
        this.power = buffer.readFloat();
    }

    /**
     * Writes 28 bytes: three 8-byte doubles, then a 4-byte float, in the order the buffer
     * constructor reads them.
     */
    public void toBytes(FriendlyByteBuf buffer) {
        buffer.writeDouble(x);
        buffer.writeDouble(y);
        buffer.writeDouble(z);
        buffer.writeFloat(power);
    }

    /**
     * The lambda captures the final fields, so the client handler gets the values as they were
     * decoded.
     */
    public void handle(Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        // The client-only handler sits behind DistExecutor so this class can still load on a
        // dedicated server.
        context.enqueueWork(() ->
                DistExecutor.unsafeRunWhenOn(
                        Dist.CLIENT,
                        () -> () -> ClientPacketHandler.handleFuryBoltExplosion(x, y, z, power)
                )
        );
        // Marked handled after queuing. On a dedicated server the queued work does nothing.
        context.setPacketHandled(true);
    }
}
