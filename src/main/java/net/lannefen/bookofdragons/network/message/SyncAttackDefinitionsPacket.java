/*
 * Carries every attack definition, keyed by id, to the receiving side and hands the whole map to
 * DragonAttackManager there. Each definition travels as an NBT compound built by
 * AttackDefinition.CODEC, so encode and decode depend on that one codec. The entry count written
 * first tells decode how many id and tag pairs follow.
 */
package net.lannefen.bookofdragons.network.message;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

import net.lannefen.bookofdragons.entity.component.ranged.data.AttackDefinition;
import net.lannefen.bookofdragons.entity.component.ranged.data.DragonAttackManager;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.Tag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.NetworkEvent;

public class SyncAttackDefinitionsPacket {

    /**
     * Keyed by attack id and stored as passed in; on the receiving side it is the map freshly
     * built by decode.
     */
    private final Map<ResourceLocation, AttackDefinition> attacks;

    public SyncAttackDefinitionsPacket(Map<ResourceLocation, AttackDefinition> attacks) {
        this.attacks = attacks;
    }

    public static void encode(SyncAttackDefinitionsPacket message, FriendlyByteBuf buffer) {
        buffer.m_130130_(message.attacks.size());
        for (Map.Entry<ResourceLocation, AttackDefinition> entry : message.attacks.entrySet()) {
            buffer.m_130085_(entry.getKey());
            // getOrThrow(false, ...) does not accept partial results, and the lambda throws, so an
            // encode error aborts the packet instead of sending half an entry.
            Tag encodedNbt = AttackDefinition.CODEC.encodeStart(NbtOps.f_128958_, entry.getValue())
                    .getOrThrow(false, s -> {
                        throw new RuntimeException("Failed to encode AttackDefinition: " + s);
                    });
            // The cast requires the codec to produce a compound; any other tag type throws
            // ClassCastException here.
            buffer.m_130079_((CompoundTag) encodedNbt);
        }
    }

    public static SyncAttackDefinitionsPacket decode(FriendlyByteBuf buffer) {
        Map<ResourceLocation, AttackDefinition> decodedAttacks = new HashMap<>();
        int count = buffer.m_130242_();
        for (int i = 0; i < count; i++) {
            ResourceLocation id = buffer.m_130281_();
            CompoundTag nbtTag = buffer.m_130260_();
            // A null tag is skipped, so that id is left out of the map while the loop goes on to
            // the next pair.
            if (nbtTag != null) {
                AttackDefinition definition = AttackDefinition.CODEC.parse(NbtOps.f_128958_, nbtTag)
                        .getOrThrow(false, s -> {
                            throw new RuntimeException("Failed to decode AttackDefinition: " + s);
                        });
                decodedAttacks.put(id, definition);
            }
        }
        return new SyncAttackDefinitionsPacket(decodedAttacks);
    }

    public static void handle(SyncAttackDefinitionsPacket message, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        context.enqueueWork(() -> {
            // Runs on the main thread through enqueueWork and hands over the whole decoded map in
            // one call.
            DragonAttackManager.getInstance().replaceDefinitions(message.attacks);
        });
        context.setPacketHandled(true);
    }
}
