/*
 * Tracks, per player and per DragonType, four yes/no flags (encountered, killed, tamed, bonded) in
 * parallel EnumMaps, and derives a discovery level and a portrait variant from them. The mark
 * methods keep the flags consistent: they set encountered alongside killed or tamed, and they
 * refuse bonded without tamed. The plain setters write any value. saveToNBT and loadFromNBT use
 * the same per-type keys, and copyFrom carries every flag over from another instance, as when the
 * player entity is replaced.
 */
package net.lannefen.bookofdragons.datagen.data;

import java.util.EnumMap;
import java.util.Map;

import net.lannefen.bookofdragons.discovery.DiscoveryLevel;
import net.lannefen.bookofdragons.discovery.PortraitVariant;
import net.lannefen.bookofdragons.entity.data.DragonType;
import net.minecraft.nbt.CompoundTag;

/**
 * Lokales Discovery-Tracking pro Spieler
 * Enthält KEINE echten Drachendaten, nur Flags
 */
public class DragonDiscoveryData {

    /**
     * The constructor fills each map with false for every type, so get returns a non-null Boolean
     * for any type from the start.
     */
    private final Map<DragonType, Boolean> hasEncountered = new EnumMap<>(DragonType.class);
    private final Map<DragonType, Boolean> hasKilled = new EnumMap<>(DragonType.class);
    private final Map<DragonType, Boolean> hasTamed = new EnumMap<>(DragonType.class);
    private final Map<DragonType, Boolean> isBonded = new EnumMap<>(DragonType.class);

    /**
     * Pre-filling all four maps matters because saveToNBT and copyFrom read with get and unbox the
     * result into a boolean.
     */
    public DragonDiscoveryData() {
        for (DragonType type : DragonType.values()) {
            hasEncountered.put(type, false);
            hasKilled.put(type, false);
            hasTamed.put(type, false);
            isBonded.put(type, false);
        }
    }

    // === GETTER ===

    public boolean hasEncountered(DragonType type) {
        return hasEncountered.getOrDefault(type, false);
    }

    public boolean hasKilled(DragonType type) {
        return hasKilled.getOrDefault(type, false);
    }

    public boolean hasTamed(DragonType type) {
        return hasTamed.getOrDefault(type, false);
    }

    public boolean isBonded(DragonType type) {
        return isBonded.getOrDefault(type, false);
    }

    /**
     * Gibt das höchste Discovery-Level zurück
     */
    public DiscoveryLevel getDiscoveryLevel(DragonType type) {
        // The level comes from killed, tamed and bonded through DiscoveryLevel.fromFlags, and
        // encountered only counts when that gives UNDISCOVERED. Example: encountered true with the
        // rest false gives ENCOUNTERED, and all four false stays UNDISCOVERED. With tamed true,
        // the result is whatever fromFlags returns, whatever the encountered flag holds.
        boolean encountered = hasEncountered(type);
        boolean killed = hasKilled(type);
        boolean tamed = hasTamed(type);
        boolean bonded = isBonded(type);

        // Höchstes Level basierend auf Flags
        DiscoveryLevel flagLevel = DiscoveryLevel.fromFlags(killed, tamed, bonded);

        // Keine Flags gesetzt, aber bereits begegnet → ENCOUNTERED
        if (flagLevel == DiscoveryLevel.UNDISCOVERED && encountered) {
            return DiscoveryLevel.ENCOUNTERED;
        }

        return flagLevel != DiscoveryLevel.UNDISCOVERED ? flagLevel : DiscoveryLevel.UNDISCOVERED;
    }

    /**
     * Gibt das anzuzeigende Portrait zurück (abhängig davon, ob gezähmt)
     */
    public PortraitVariant getDisplayPortrait(DragonType type) {
        // Only the tamed flag chooses the portrait; killed and bonded have no effect here.
        return PortraitVariant.getDisplayVariant(hasTamed(type));
    }

    // === SETTER ===

    public void setEncountered(DragonType type, boolean value) {
        hasEncountered.put(type, value);
    }

    public void setKilled(DragonType type, boolean value) {
        hasKilled.put(type, value);
    }

    public void setTamed(DragonType type, boolean value) {
        hasTamed.put(type, value);
    }

    public void setBonded(DragonType type, boolean value) {
        isBonded.put(type, value);
    }

    // === MARKIERUNGEN (setzen auch Encountered) ===

    public void markEncountered(DragonType type) {
        setEncountered(type, true);
    }

    /**
     * Killing or taming also marks the type encountered, so hasEncountered agrees with the
     * stronger flag.
     */
    public void markKilled(DragonType type) {
        setEncountered(type, true);
        setKilled(type, true);
    }

    public void markTamed(DragonType type) {
        setEncountered(type, true);
        setTamed(type, true);
    }

    /**
     * Bonding is ignored unless the type is already tamed, so calling markBonded before markTamed
     * leaves bonded false; setBonded skips this check.
     */
    public void markBonded(DragonType type) {
        if (hasTamed(type)) {
            setBonded(type, true);
        }
    }

    // === NBT SERIALIZATION ===

    public void saveToNBT(CompoundTag tag) {
        for (DragonType type : DragonType.values()) {
            // Keys are the lowercase constant name plus a suffix: a constant named ABC gives
            // abc_encountered, abc_killed, abc_tamed and abc_bonded. loadFromNBT reads exactly
            // these keys.
            String prefix = type.name().toLowerCase();
            tag.m_128379_(prefix + "_encountered", hasEncountered.get(type));
            tag.m_128379_(prefix + "_killed", hasKilled.get(type));
            tag.m_128379_(prefix + "_tamed", hasTamed.get(type));
            tag.m_128379_(prefix + "_bonded", isBonded.get(type));
        }
    }

    public void loadFromNBT(CompoundTag tag) {
        // All four flags of every type are taken from the tag, so nothing set on this object
        // before loading survives.
        for (DragonType type : DragonType.values()) {
            String prefix = type.name().toLowerCase();
            hasEncountered.put(type, tag.m_128471_(prefix + "_encountered"));
            hasKilled.put(type, tag.m_128471_(prefix + "_killed"));
            hasTamed.put(type, tag.m_128471_(prefix + "_tamed"));
            isBonded.put(type, tag.m_128471_(prefix + "_bonded"));
        }
    }

    /**
     * Kopiert Daten von einem anderen Objekt
     */
    public void copyFrom(DragonDiscoveryData other) {
        // Replaces, rather than merges, all four flags for each type with the values held by
        // other.
        for (DragonType type : DragonType.values()) {
            this.hasEncountered.put(type, other.hasEncountered.get(type));
            this.hasKilled.put(type, other.hasKilled.get(type));
            this.hasTamed.put(type, other.hasTamed.get(type));
            this.isBonded.put(type, other.isBonded.get(type));
        }
    }
}
