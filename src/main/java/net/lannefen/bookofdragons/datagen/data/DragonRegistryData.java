/*
 * Keeps the server-wide registry of tamed dragons as saved data, indexed two ways: by dragon UUID
 * and by owner UUID. get fetches it from the server's data storage, reading it through load or
 * creating an empty one. Every mutator updates both indexes together and then calls m_77762_. Only
 * the UUID index is written out, and load rebuilds the owner index from the stored entries.
 * Readers get copied collections, but the entries inside them are the same objects.
 */
package net.lannefen.bookofdragons.datagen.data;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.storage.DimensionDataStorage;

/**
 * Server-seitige Datenhaltung für alle gezähmten Drachen aller Spieler
 * SavedData sorgt für automatische Persistenz
 */
public class DragonRegistryData extends SavedData {

    private static final String DATA_NAME = "bookofdragons_registry";

    /**
     * The lists hold the same entry objects as dragonsByUUID, so an entry changed in place shows
     * through both maps.
     */
    private final Map<UUID, List<DragonRegistryEntry>> dragonsByOwner = new ConcurrentHashMap<>();
    private final Map<UUID, DragonRegistryEntry> dragonsByUUID = new ConcurrentHashMap<>();

    /**
     * Holt oder erstellt die Registry für einen Server
     */
    public static DragonRegistryData get(MinecraftServer server) {
        // Passes load as the reader, the no-argument constructor as the factory and DATA_NAME as
        // the key: existing data is read through load, and otherwise an empty registry is made.
        DimensionDataStorage storage = server.m_129783_().m_8895_();
        return storage.m_164861_(DragonRegistryData::load, DragonRegistryData::new, DATA_NAME);
    }

    /**
     * Lädt die Daten aus NBT
     */
    public static DragonRegistryData load(CompoundTag nbt) {
        DragonRegistryData data = new DragonRegistryData();

        ListTag dragonList = nbt.m_128437_("Dragons", 10); // 10 = CompoundTag
        // Each stored compound becomes one entry, put into both indexes. The owner lists are never
        // saved themselves; they are rebuilt only here.
        for (int i = 0; i < dragonList.size(); i++) {
            CompoundTag dragonTag = dragonList.m_128728_(i);
            DragonRegistryEntry entry = DragonRegistryEntry.load(dragonTag);

            data.dragonsByUUID.put(entry.getDragonUUID(), entry);
            data.dragonsByOwner.computeIfAbsent(entry.getOwnerUUID(), k -> new ArrayList<>()).add(entry);
        }

        return data;
    }

    @Override
    public CompoundTag m_7176_(CompoundTag nbt) {
        // Entries are written from the UUID index alone, one compound per dragon, under the
        // Dragons key that load reads.
        ListTag dragonList = new ListTag();

        for (DragonRegistryEntry entry : dragonsByUUID.values()) {
            dragonList.add(entry.save());
        }

        nbt.m_128365_("Dragons", dragonList);
        return nbt;
    }

    /**
     * Registriert einen neuen Drachen
     */
    public void registerDragon(DragonRegistryEntry entry) {
        UUID dragonUUID = entry.getDragonUUID();
        UUID ownerUUID = entry.getOwnerUUID();

        // Adds the entry to both indexes, then calls m_77762_, as every mutator here does after a
        // change.
        dragonsByUUID.put(dragonUUID, entry);
        dragonsByOwner.computeIfAbsent(ownerUUID, k -> new ArrayList<>()).add(entry);

        m_77762_();
    }

    /**
     * Aktualisiert die Daten eines existierenden Drachen
     */
    public void updateDragon(UUID dragonUUID, DragonRegistryEntry updatedEntry) {
        // An unknown UUID makes this a no-op, so new dragons must go through registerDragon.
        // Otherwise the old entry leaves its owner's list and the new one joins the list of
        // updatedEntry's owner. A change of owner therefore moves the dragon between lists.
        DragonRegistryEntry existing = dragonsByUUID.get(dragonUUID);
        if (existing != null) {
            // Alten Eintrag aus der Liste des bisherigen Besitzers entfernen
            List<DragonRegistryEntry> ownerDragons = dragonsByOwner.get(existing.getOwnerUUID());
            if (ownerDragons != null) {
                ownerDragons.removeIf(e -> e.getDragonUUID().equals(dragonUUID));
            }

            // Füge neue Version hinzu
            dragonsByUUID.put(dragonUUID, updatedEntry);
            dragonsByOwner.computeIfAbsent(updatedEntry.getOwnerUUID(), k -> new ArrayList<>()).add(updatedEntry);

            m_77762_();
        }
    }

    /**
     * Entfernt einen Drachen aus der Registry
     */
    public void removeDragon(UUID dragonUUID) {
        // Removing from the UUID map first yields the entry whose owner list has to be cleaned up.
        // An owner losing their last dragon also loses their key, so getDragonCount then returns 0
        // through its null branch.
        DragonRegistryEntry entry = dragonsByUUID.remove(dragonUUID);
        if (entry != null) {
            List<DragonRegistryEntry> ownerDragons = dragonsByOwner.get(entry.getOwnerUUID());
            if (ownerDragons != null) {
                ownerDragons.removeIf(e -> e.getDragonUUID().equals(dragonUUID));
                if (ownerDragons.isEmpty()) {
                    dragonsByOwner.remove(entry.getOwnerUUID());
                }
            }

            m_77762_();
        }
    }

    /**
     * Holt alle Drachen eines Spielers
     */
    public List<DragonRegistryEntry> getDragonsByOwner(UUID ownerUUID) {
        // Returns a copy, so callers cannot change the index through it. An unknown owner gets an
        // empty ArrayList rather than null.
        return new ArrayList<>(dragonsByOwner.getOrDefault(ownerUUID, Collections.emptyList()));
    }

    /**
     * Holt einen spezifischen Drachen per UUID
     */
    public DragonRegistryEntry getDragon(UUID dragonUUID) {
        // Returns null when the UUID is not registered.
        return dragonsByUUID.get(dragonUUID);
    }

    /**
     * Prüft ob ein Drache registriert ist
     */
    public boolean hasDragon(UUID dragonUUID) {
        return dragonsByUUID.containsKey(dragonUUID);
    }

    /**
     * Holt die Anzahl registrierter Drachen eines Spielers
     */
    public int getDragonCount(UUID ownerUUID) {
        List<DragonRegistryEntry> dragons = dragonsByOwner.get(ownerUUID);
        return dragons != null ? dragons.size() : 0;
    }

    /**
     * Holt alle registrierten Drachen
     */
    public Collection<DragonRegistryEntry> getAllDragons() {
        // A snapshot copy; later registrations or removals do not change it.
        return new ArrayList<>(dragonsByUUID.values());
    }
}
