/*
 * Builds and serves the per-species entries that BookStaticContent reads. init fills a static map
 * by calling register once for each of seven species, and getEntry then looks entries up by
 * DragonType. Until init runs, the map is empty and every lookup returns null. register turns each
 * icon path into a resource location in the "bookofdragons" namespace. It also stores the species'
 * conditions description next to the written texts and a biome tag.
 */
package net.lannefen.bookofdragons.client.gui.book;

import java.util.HashMap;
import java.util.Map;

import net.lannefen.bookofdragons.client.gui.book.data.DragonBookEntry;
import net.lannefen.bookofdragons.entity.data.DragonType;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.BiomeTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.biome.Biome;

public class DragonBookEntries {
    
    /**
     * Keyed by DragonType, with at most one entry per type. A type with no register call simply
     * has no entry.
     */
    private static final Map<DragonType, DragonBookEntry> ENTRIES = new HashMap<>();
    
    /**
     * Calling init again puts the same keys once more, which replaces the entries rather than
     * adding duplicates.
     */
    public static void init() {
        registerEntries();
    }
    
    /**
     * A missing type gives null rather than an exception, so every caller must check for null.
     */
    public static DragonBookEntry getEntry(DragonType type) {
        return ENTRIES.get(type);
    }
    
    /**
     * Each call passes its values in this order: icon, description, diet, habitat, combat, biome
     * tag. All four texts are plain Strings, so swapping two of them still compiles but shows the
     * text under the wrong heading.
     */
    private static void registerEntries() {
        register(
            DragonType.NIGHTFURY,
            "textures/gui/book/icons/night_fury.png",
            "The unholy offspring of lightning and death itself. Never engage this dragon. Your only chance: Hide and pray it does not find you.",
            "Night Furies are piscivores, primarily eating fish. They hunt at night, and take out prey with precision.",
            "Night Furies prefer high mountain ranges and cold climates. They nest in dark caves and crevices, away from direct sunlight.",
            "Primary Attack: Plasma Bolts - explosive projectiles fired with deadly accuracy.\nCombat Style: Hit-and-run tactics, using speed and agility.",
            BiomeTags.f_207606_
        );
        
        register(
            DragonType.DEADLY_NADDER,
            "textures/gui/book/icons/deadly_nadder.png",
            "A vain and aggressive spine-shooting Tracker Class Dragon. Keen sense of smell but has a blind spot right in front of its nose.",
            "Deadly Nadders have a preference for poultry. They also eat other types of lean meat, including rabbit.",
            "Deadly Nadders inhabit temperate forests and plains. They prefer areas with abundant vegetation.",
            "Primary Attack: Precision Fire Beam.\nCombat Style: Uses ranged attacks to maintain distance. Tail spikes provide defense.",
            BiomeTags.f_207611_
        );
        
        register(
            DragonType.MONSTROUS_NIGHTMARE,
            "textures/gui/book/icons/monstrous_nightmare.png",
            "A stubborn and tenacious Stoker Class Dragon. Beware its Fire Jacket: It covers itself in flames when attacking!",
            "Monstrous Nightmares prefer red meat. They will also eat pork and other meats.",
            "Monstrous Nightmares thrive in volcanic and warm regions. They seek out areas with high temperatures.",
            "Primary Attack: Flame Breath.\nCombat Style: Aggressive and relentless. Uses Fire Jacket in close combat.",
            BiomeTags.f_207607_
        );
        
        register(
            DragonType.GRONCKLE,
            "textures/gui/book/icons/gronckle.png",
            "Gronckles are lazy, and spend most of their time sleeping in communal heaps. Tough hide takes more hits than almost any dragon.",
            "Gronckles have a unique diet of minerals, but also delight in meat/fish. They make Gronckle Iron.",
            "Gronckles are commonly found in rocky areas and caves. They prefer mountainous terrain.",
            "Primary Attack: Magma Balls.\nCombat Style: Tank-like durability. Slow but devastating.",
            BiomeTags.f_207608_
        );
        
        register(
            DragonType.HIDEOUS_ZIPPLEBACK,
            "textures/gui/book/icons/hideous_zippleback.png",
            "With two heads, twice the trouble. One releases gas, the other lights it. A powerful force in battle.",
            "Zipplebacks eat a varied diet but prefer fish. Each head has slightly different tastes.",
            "Hideous Zipplebacks favor swamps and dark forests. They nest in humid environments.",
            "Primary Attack: Gas and Spark.\nCombat Style: Area denial through explosive gas clouds.",
            BiomeTags.f_207609_
        );
        
        register(
            DragonType.SKRILL,
            "textures/gui/book/icons/skrill.png",
            "Aggressive, powerful, and mysterious. Pure terror wreathed in lightning. Weakness: cannot fire lightning from water.",
            "Skrills primarily eat fish. They hunt often during thunderstorms, flying fast and silent.",
            "Skrills are found in cold mountains and frozen, desolate wastelands.",
            "Primary Attack: Lightning breath.\nCombat Style: Overwhelming power and speed. Kill on sight.",
            BiomeTags.f_207609_
        );
        
        register(
            DragonType.WHISPERING_DEATH,
            "textures/gui/book/icons/whispering_death.png",
            "A subterranean nightmare. Rows of rotating teeth can bore through solid rock. Sensitive to sunlight.",
            "Whispering Deaths consume rocks and minerals, though they also prey on underground creatures.",
            "Whispering Deaths live deep underground in tunnels and cave systems of their own making.",
            "Primary Attack: Ring blasts.\nCombat Style: Ambush predator. Burrows through ground to attack from below.",
            BiomeTags.f_207608_
        );
    }
    
    /**
     * Icon paths are relative to the mod namespace. For example,
     * "textures/gui/book/icons/gronckle.png" becomes
     * bookofdragons:textures/gui/book/icons/gronckle.png.
     */
    private static void register(
        DragonType type,
        String iconPath,
        String desc,
        String diet,
        String habitat,
        String combat,
        TagKey<Biome> biomeTag
    ) {
        // put overwrites any earlier entry for the same type. The four texts pass through
        // Component.m_237113_. type.getConditionsDescription() is read only once, when the entry
        // is built. getBreedingGuideText, by contrast, reads it on every call.
        ENTRIES.put(type, new DragonBookEntry(
            type,
            new ResourceLocation("bookofdragons", iconPath),
            Component.m_237113_(desc),
            Component.m_237113_(diet),
            Component.m_237113_(habitat),
            Component.m_237113_(combat),
            biomeTag,
            Component.m_237113_(type.getConditionsDescription())
        ));
    }
}
