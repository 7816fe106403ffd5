/*
 * Syncs a throttle level and the accelerate and decelerate flags to the server for the flying
 * dragon that the sending player's m_20202_ returns. The wire format is a float followed by two
 * booleans. decode reads them in that same order, because Java evaluates constructor arguments
 * left to right. handle applies them in queued main-thread work.
 */
package net.lannefen.bookofdragons.network.message;

import java.util.function.Supplier;

import net.lannefen.bookofdragons.entity.base.dragon.DragonFlyingRideableBase;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.network.NetworkEvent;

public class ControlMessageThrottleSync {
    private final float throttleLevel;
    private final boolean isAccelerating;
    private final boolean isDecelerating;

    public ControlMessageThrottleSync(float throttleLevel, boolean isAccelerating, boolean isDecelerating) {
        this.throttleLevel = throttleLevel;
        this.isAccelerating = isAccelerating;
        this.isDecelerating = isDecelerating;
    }

    public static void encode(ControlMessageThrottleSync msg, FriendlyByteBuf buffer) {
        buffer.writeFloat(msg.throttleLevel);
        buffer.writeBoolean(msg.isAccelerating);
        buffer.writeBoolean(msg.isDecelerating);
    }

    /**
     * The read order, float and then the accelerate and decelerate booleans, must match encode
     * exactly, or the flags would be swapped or misread.
     */
    public static ControlMessageThrottleSync decode(FriendlyByteBuf buffer) {
        return new ControlMessageThrottleSync(
                buffer.readFloat(),
                buffer.readBoolean(),
                buffer.readBoolean()
        );
    }

    public static void handle(ControlMessageThrottleSync msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            if (player != null) {
                Entity mount = player.m_20202_();

                // Throttle is a direct method on DragonFlyingRideableBase
                if (mount instanceof DragonFlyingRideableBase dragon) {
                    // NaN and infinite values are rejected. The throttle keeps its previous value,
                    // but the two flags below are still applied.
                    if (Float.isFinite(msg.throttleLevel)) {
                        dragon.setThrottleLevel(msg.throttleLevel);
                    }
                    dragon.setAccelerating(msg.isAccelerating);
                    dragon.setDecelerating(msg.isDecelerating);
                }
            }
        });
        context.setPacketHandled(true);
    }
}
