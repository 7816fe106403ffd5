/*
 * Serialises each species' stat profile field by field and replaces the contents of
 * SpeciesStatRegistry with the decoded set. encode and decode walk the same fixed sequence:
 * species id, five enums, twelve floor and ceiling numbers, an optional attack id behind a flag,
 * three food-id sets and two affection values. A field added, removed or moved in one method
 * without the other shifts every later read, so the two must change together.
 */
package net.lannefen.bookofdragons.network.message;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.function.Supplier;

import net.lannefen.bookofdragons.entity.data.DragonClass;
import net.lannefen.bookofdragons.entity.data.DragonWeightClass;
import net.lannefen.bookofdragons.entity.stats.ClassStatProfile;
import net.lannefen.bookofdragons.entity.stats.MovementMode;
import net.lannefen.bookofdragons.entity.stats.PrimaryAttribute;
import net.lannefen.bookofdragons.entity.stats.SpeciesStatProfile;
import net.lannefen.bookofdragons.entity.stats.SpeciesStatRegistry;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.NetworkEvent;

/**
 * S2C packet: syncs species stat profile definitions from server to client.
 */
public class SyncSpeciesStatsPacket {

    /**
     * Keyed by species id; handle registers each profile under that same key.
     */
    private final Map<String, SpeciesStatProfile> profiles;

    public SyncSpeciesStatsPacket(Map<String, SpeciesStatProfile> profiles) {
        this.profiles = profiles;
    }

    public static void encode(SyncSpeciesStatsPacket message, FriendlyByteBuf buffer) {
        buffer.m_130130_(message.profiles.size());
        for (Map.Entry<String, SpeciesStatProfile> entry : message.profiles.entrySet()) {
            buffer.m_130070_(entry.getKey());
            SpeciesStatProfile profile = entry.getValue();
            
            // These five enums are read back in decode in this order by their class; unlike
            // attackId they have no presence flag, so each must be set.
            buffer.m_130068_(profile.dragonClass());
            buffer.m_130068_(profile.weightClass());
            buffer.m_130068_(profile.positiveSpecialty());
            buffer.m_130068_(profile.negativeSpecialty());
            buffer.m_130068_(profile.defaultMovementMode());
            
            // Base stat ranges
            ClassStatProfile baseStats = profile.baseStatRanges();
            // We encode as floor,ceiling for each attribute
            buffer.m_130130_(baseStats.getFloor(PrimaryAttribute.CON));
            buffer.m_130130_(baseStats.getCeiling(PrimaryAttribute.CON));
            buffer.m_130130_(baseStats.getFloor(PrimaryAttribute.ATH));
            buffer.m_130130_(baseStats.getCeiling(PrimaryAttribute.ATH));
            buffer.m_130130_(baseStats.getFloor(PrimaryAttribute.AGI));
            buffer.m_130130_(baseStats.getCeiling(PrimaryAttribute.AGI));
            buffer.m_130130_(baseStats.getFloor(PrimaryAttribute.PRW));
            buffer.m_130130_(baseStats.getCeiling(PrimaryAttribute.PRW));
            buffer.m_130130_(baseStats.getFloor(PrimaryAttribute.POT));
            buffer.m_130130_(baseStats.getCeiling(PrimaryAttribute.POT));
            // The twelve values must stay in CON, ATH, AGI, PRW, POT, VIG order with floor before
            // ceiling, matching the argument order of ClassStatProfile.create in decode.
            buffer.m_130130_(baseStats.getFloor(PrimaryAttribute.VIG));
            buffer.m_130130_(baseStats.getCeiling(PrimaryAttribute.VIG));
            
            // AttackId (nullable)
            if (profile.attackId() != null) {
                // The flag tells decode whether an id follows; false leaves attackId null on the
                // receiving side.
                buffer.writeBoolean(true);
                buffer.m_130085_(profile.attackId());
            } else {
                buffer.writeBoolean(false);
            }
            
            // Food preference data
            writeResourceLocationSet(buffer, profile.favoriteFoods());
            writeResourceLocationSet(buffer, profile.specialFoods());
            writeResourceLocationSet(buffer, profile.generalFoods());
            // Written after the three sets, as decode reads both affection values only once
            // readResourceLocationSet has consumed all three.
            buffer.m_130130_(profile.favoriteAffection());
            buffer.m_130130_(profile.specialAffection());
        }
    }

    public static SyncSpeciesStatsPacket decode(FriendlyByteBuf buffer) {
        Map<String, SpeciesStatProfile> profiles = new HashMap<>();
        int size = buffer.m_130242_();
        for (int i = 0; i < size; i++) {
            String speciesId = buffer.m_130277_();
            
            DragonClass dClass = buffer.m_130066_(DragonClass.class);
            DragonWeightClass wClass = buffer.m_130066_(DragonWeightClass.class);
            PrimaryAttribute posSpec = buffer.m_130066_(PrimaryAttribute.class);
            PrimaryAttribute negSpec = buffer.m_130066_(PrimaryAttribute.class);
            MovementMode moveMode = buffer.m_130066_(MovementMode.class);
            
            // Java evaluates arguments left to right, so the twelve reads fill create's parameters
            // in the exact order encode wrote them, floor then ceiling per attribute.
            ClassStatProfile baseStats = ClassStatProfile.create(
                buffer.m_130242_(), buffer.m_130242_(), // CON
                buffer.m_130242_(), buffer.m_130242_(), // ATH
                buffer.m_130242_(), buffer.m_130242_(), // AGI
                buffer.m_130242_(), buffer.m_130242_(), // PRW
                buffer.m_130242_(), buffer.m_130242_(), // POT
                buffer.m_130242_(), buffer.m_130242_()  // VIG
            );
            
            ResourceLocation attackId = null;
            // Without reading this flag first, the bytes that follow would be taken for the wrong
            // field and every later value misread.
            if (buffer.readBoolean()) {
                attackId = buffer.m_130281_();
            }
            
            // Food preference data
            Set<ResourceLocation> favFoods = readResourceLocationSet(buffer);
            Set<ResourceLocation> specFoods = readResourceLocationSet(buffer);
            Set<ResourceLocation> genFoods = readResourceLocationSet(buffer);
            int favAffection = buffer.m_130242_();
            int specAffection = buffer.m_130242_();
            
            SpeciesStatProfile profile = new SpeciesStatProfile(
                dClass, wClass, posSpec, negSpec, moveMode, baseStats, attackId,
                favFoods, specFoods, genFoods, favAffection, specAffection
            );
            // A repeated species id would replace the earlier profile, but encode iterates a map,
            // so it writes each key once.
            profiles.put(speciesId, profile);
        }
        return new SyncSpeciesStatsPacket(profiles);
    }

    public static void handle(SyncSpeciesStatsPacket message, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        context.enqueueWork(() -> {
            // Clearing first means species missing from this packet are gone afterwards instead of
            // kept from an earlier sync.
            SpeciesStatRegistry.clear();
            for (Map.Entry<String, SpeciesStatProfile> entry : message.profiles.entrySet()) {
                SpeciesStatRegistry.register(entry.getKey(), entry.getValue());
            }
        });
        context.setPacketHandled(true);
    }
    
    private static void writeResourceLocationSet(FriendlyByteBuf buffer, Set<ResourceLocation> set) {
        // A null set is written as size 0, so it arrives as an empty set, never as null.
        if (set == null) {
            buffer.m_130130_(0);
            return;
        }
        buffer.m_130130_(set.size());
        for (ResourceLocation loc : set) {
            buffer.m_130085_(loc);
        }
    }
    
    private static Set<ResourceLocation> readResourceLocationSet(FriendlyByteBuf buffer) {
        int size = buffer.m_130242_();
        // A new HashSet each call, so duplicate ids collapse and the sender's iteration order is
        // not kept; e.g. a size of 3 reads exactly three ids.
        Set<ResourceLocation> set = new HashSet<>();
        for (int i = 0; i < size; i++) {
            set.add(buffer.m_130281_());
        }
        return set;
    }
}
