/*
 * Carries a rolling flag and a roll float from client to server and copies both onto the
 * DragonFlightRotationComponent of the DragonBase returned by the sender's m_20202_.
 */
package net.lannefen.bookofdragons.network.message;

import java.util.function.Supplier;

import net.lannefen.bookofdragons.entity.base.dragon.DragonBase;
import net.lannefen.bookofdragons.entity.component.DragonFlightRotationComponent;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.network.NetworkEvent;

/**
 * Mensaje para el tonel de vuelo (DragonFlightRotationComponent).
 */
public class ControlMessageDragonRoll {
    private final boolean isRolling;
    private final float roll;

    public ControlMessageDragonRoll(boolean isRolling, float roll) {
        this.isRolling = isRolling;
        this.roll = roll;
    }

    public boolean isRolling() {
        return isRolling;
    }

    public float getRoll() {
        return roll;
    }

    /**
     * The boolean is written before the float, 1 + 4 = 5 bytes in all, and decode must consume
     * them in that same order.
     */
    public static void encode(ControlMessageDragonRoll message, FriendlyByteBuf buffer) {
        buffer.writeBoolean(message.isRolling);
        buffer.writeFloat(message.roll);
    }

    public static ControlMessageDragonRoll decode(FriendlyByteBuf buffer) {
        // Java evaluates constructor arguments left to right, so readBoolean runs before
        // readFloat, which matches the order encode writes.
        return new ControlMessageDragonRoll(buffer.readBoolean(), buffer.readFloat());
    }

    public static void handle(ControlMessageDragonRoll message, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        // Deferred to the main thread so the component is changed there; setPacketHandled runs at
        // once.
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            if (player != null) {
                Entity vehicle = player.m_20202_();
                if (vehicle instanceof DragonBase dragon) {
                    DragonFlightRotationComponent rotComp = dragon.componentRegistry.get(DragonFlightRotationComponent.class);
                    // Both values are applied together, setRolling first and then setRoll. When
                    // the dragon has no such component, neither is applied.
                    if (rotComp != null) {
                        rotComp.setRolling(message.isRolling);
                        rotComp.setRoll(message.roll);
                    }
                }
            }
        });
        context.setPacketHandled(true);
    }
}
