/*
 * Supplies the text for the dragon book's pages: fixed guide strings plus per-species text.
 * Descriptions, habitats, diets and combat notes are read from DragonBookEntries, so its init must
 * have run first. A missing entry gives an empty string, never null. Environment notes and
 * special-ability text are written per DragonType in switch expressions. The breeding guide joins
 * the intro constant with each DragonType's own conditions description.
 */
package net.lannefen.bookofdragons.client.gui.book;

import net.lannefen.bookofdragons.client.gui.book.data.DragonBookEntry;
import net.lannefen.bookofdragons.entity.data.DragonClass;
import net.lannefen.bookofdragons.entity.data.DragonType;
import net.lannefen.bookofdragons.entity.data.DragonWeightClass;

public class BookStaticContent {
    
    // ========== CROSS-SPECIES CONTENT ==========
    
    public static final String TRAINING_GUIDE = 
        """
        Dragons are not the monsters we think they are. Feeding them their preferred food seems to in a friendly state, though one needs to show good will and patience to get even approach them.
        
        Once friendly, a dragon is a loyal companion, and as the bond grows closer, more and more secrets are revealed about their nature.
        
        Growth Stages:
        
        Dragons grow through four stages: Tiny Tooth, Short Wing, Broad Wing and the oldest can reach the Titan Wing stage.
        
        At Tiny Tooth stage, dragons are small and cannot be ridden, and as babies, they listen to no one.
        Once fully matured in Broad Wings, they can fly.""";
    
    /**
     * The closing quotes sit on their own line after a blank line, so the string ends with "Egg
     * Hatching Conditions:" and two line breaks. The species lines from getBreedingGuideText
     * therefore start after a blank line.
     */
    public static final String BREEDING_GUIDE_INTRO = 
        """
        Breeding Dragons:
        
        Dragons will only breed when a deep bond has formed with their riders. They mate for life. The dragons must be tamed by the same player.
        
        The resulting egg will inherit the variant of one of the parents and will belong to the player who owns the parent dragons.
        
        Egg Hatching Conditions:
        
        """;
    
    /**
     * This block also ends with a blank line and a trailing line break, so text joined after it
     * starts on a new line.
     */
    public static final String ABILITY_REFERENCE = """
            Dragon Controls:
            
            Ascend: [SPACE]
            
            Descend: [CTRL]
            
            Altitude Lock: [RMB]
            
            Breath Attack: [LMB]

            Special Ability: [C]
            
            """;
    
    // ========== INDEX WELCOME MESSAGE ==========
    public static final String INDEX_WELCOME_TEXT = 
        "Welcome to the Book of Dragons! In your hands you hold the ultimate source of information on dragons!";

    // ========== DRAGON-SPECIFIC CONTENT ==========
    
    /**
     * Get dragon species description
     */
    public static String getDragonSpeciesDescription(DragonType type) {
        // getEntry returns null for a type that was never registered, or before
        // DragonBookEntries.init has run. The empty-string fallback keeps the page from showing
        // "null" or throwing.
        DragonBookEntry entry = DragonBookEntries.getEntry(type);
        return entry != null ? entry.description().getString() : "";
    }
    
    /**
     * Get dragon stats text
     */
    public static String getDragonStats(DragonType type, DragonClass dragonClass, DragonWeightClass weightClass) {
        // Uses name(), the declared enum identifier, rather than a display name. The result is two
        // lines: "Class: <name>" and then "Weight: <name>".
        return "Class: " + dragonClass.name() + "\n" +
                "Weight: " + weightClass.name();
    }
    
    /**
     * Get breeding guide text with dragon-specific info
     */
    public static String getBreedingGuideText() {
        // Starting the builder with the intro keeps the header above the list.
        StringBuilder guide = new StringBuilder(BREEDING_GUIDE_INTRO);
        
        // values() runs in DragonType declaration order and adds one line per species, in the form
        // "<display name>: <conditions>\n", so the result ends with a line break.
        for (DragonType type : DragonType.values()) {
            guide.append(type.getDisplayName())
                 .append(": ")
                 .append(type.getConditionsDescription())
                 .append("\n");
        }
        
        // The guide is rebuilt on each call, so it always reflects the current
        // getConditionsDescription values.
        return guide.toString();
    }
    
    /**
     * Get habitat text for a dragon
     */
    public static String getDragonHabitat(DragonType type) {
        // Uses the same null-to-empty fallback as the description lookup.
        DragonBookEntry entry = DragonBookEntries.getEntry(type);
        return entry != null ? entry.habitat().getString() : "";
    }
    
    /**
     * Get diet text for a dragon
     */
    public static String getDragonDietNotes(DragonType type) {
        // The diet wording is stored by DragonBookEntries.register, so to change it, edit that
        // call rather than this method.
        DragonBookEntry entry = DragonBookEntries.getEntry(type);
        return entry != null ? entry.diet().getString() : "";
    }
    
    /**
     * Get environment-related notes for a dragon
     */
    public static String getDragonEnvironmentNotes(DragonType type) {
        // The switch expression has no default, so it compiles only while it covers every
        // DragonType constant. Adding a species needs a case here and in getDragonAbilities. A
        // null type throws NullPointerException instead of returning text.
        return switch (type) {
            case NIGHTFURY -> "Night Furies are most active during nighttime. They avoid bright daylight and prefer hunting under cover of darkness.";
            case DEADLY_NADDER -> "Deadly Nadders are diurnal hunters, most active during the day. They use their keen eyesight to spot prey from great distances.";
            case MONSTROUS_NIGHTMARE -> "Monstrous Nightmares are comfortable in extreme heat. Their fire-resistant skin allows them to bathe in lava without harm.";
            case GRONCKLE -> "Gronckles are sluggish in cold weather but highly active near rocky terrain. They spend much of their time resting in stone caverns.";
            case HIDEOUS_ZIPPLEBACK -> "Zipplebacks prefer foggy or misty conditions. The moisture in the air helps their gas attacks spread more effectively.";
            case SKRILL -> "Skrills are fabled to be able to ride lightning itself, so duringthunderstorms, a nearby strike could very well be a skrill travelling.";
            case WHISPERING_DEATH -> "Whispering Deaths are subterranean dragons, spending most of their time underground. They are sensitive to sunlight and prefer dark, cavernous environments.";
        };
    }
    
    /**
     * Get combat ability text for a dragon
     */
    public static String getDragonCombatInfo(DragonType type) {
        // The stored combat text is two lines split by \n: the primary attack, then the combat
        // style.
        DragonBookEntry entry = DragonBookEntries.getEntry(type);
        return entry != null ? entry.combatInfo().getString() : "";
    }
    
    /**
     * Get special abilities text for a dragon
     */
    public static String getDragonAbilities(DragonType type) {
        // This text is kept only here, not in DragonBookEntries. Each string begins with a
        // "Special Ability: <name>" heading, followed by \n\n before the description.
        return switch (type) {
            case NIGHTFURY -> "Special Ability: Cloaking\n\nAttracts lightning to heat up its scales and cloak like a chameleon. Grants brief invisibility. Long cooldown.";
            case DEADLY_NADDER -> "Special Ability: Tail Spike Barrage\n\nFires a volley of 3-7 poisonous tail spikes in rapid succession. Spikes inflict poison damage on hit. low cooldown.";
            case MONSTROUS_NIGHTMARE -> "Special Ability: Fire Jacket\n\nCovers itself in flames, damaging nearby enemies. Toggle ability, but drains fuel while active.";
            case GRONCKLE -> "Special Ability: Iron Crafting\n\nConsumes rocks and ore to craft Gronckle Iron, a valuable material. Requires specific materials: dripstone, sandstone, iron ore, and magma blocks.";
            case HIDEOUS_ZIPPLEBACK -> "Special Ability: Gas Ignition\n\nIgnites all nearby gas clouds, creating chain explosions. Extremely effective for area damage in gas-filled environments.";
            case SKRILL -> "Special Ability: Ride the Lightning\n\nCalls forth a lightning strike to charge up and break the sound barrierFlies at supersonic speeds for a short moment.";
            case WHISPERING_DEATH -> "Special Ability: None\n\nThis dragon's secondary ability has not yet been discovered.";
        };
    }
}
