package net.lannefen.bookofdragons.entity.data;

import net.minecraft.util.RandomSource;

/**
 * Enum for dragon personality types.
 * Different personalities map to different idle animation suffixes based on mood.
 */
public enum DragonPersonality {
    /** Standard personality - maps to idle1 variants */
    TYPE_A("idle1"),
    
    /** Alternative personality - maps to idle2 variants */
    TYPE_B("idle2");
    
    /** The base suffix for this personality's normal idle animations */
    private final String normalIdleSuffix;
    
    /**
     * The suffix feeds every idle, hurt and expression name, so changing it renames all animations
     * this personality plays.
     */
    DragonPersonality(String normalIdleSuffix) {
        this.normalIdleSuffix = normalIdleSuffix;
    }
    
    /**
     * Gets the base idle suffix for this personality when health is normal.
     */
    public String getNormalIdleSuffix() {
        return normalIdleSuffix;
    }
    
    /**
     * Gets the "hurt" idle suffix for when health is low.
     * Returns the hurt variant of this personality's normal suffix.
     * Example: TYPE_A would return "idle1_hurt"
     */
    public String getLowHealthIdleSuffix() {
        return normalIdleSuffix + "_hurt";
    }
    
    /**
     * Gets the expressive suffix variants for this personality and mood.
     * Returns an array of suffixes that can be played for that mood.
     * 
     * Examples for TYPE_A:
     * - CONTENT: ["idle1_content1", "idle1_content2"]
     * - HUNTING: ["idle1_hunt1", "idle1_hunt2"]
     * - NEUTRAL: ["idle1_neutral1", "idle1_neutral2"]
     * 
     * @param mood The current dragon mood
     * @return Array of expression suffixes for this personality and mood
     */
    public String[] getExpressionPool(DragonMood mood) {
        // Personality determines variant (1 or 2)
        String base = this.normalIdleSuffix; // "idle1" or "idle2"
        
        // Only HUNTING, CONTENT and AGGRESSIVE get their own pool; every other mood falls to the
        // neutral pair. AGGRESSIVE has a single entry, so a random pick there always gets
        // "idle1_aggro1" or "idle2_aggro1".
        return switch (mood) {
            case HUNTING -> new String[]{base + "_hunt1", base + "_hunt2"};
            case CONTENT -> new String[]{base + "_content1", base + "_content2"};
            case AGGRESSIVE -> new String[]{base + "_aggro1"};
            default -> new String[]{base + "_neutral1", base + "_neutral2"};
        };
    }
    
    /**
     * Gets a personality from its ordinal index.
     * 
     * @param ordinal The ordinal value
     * @return The personality type, or TYPE_A if out of range
     */
    public static DragonPersonality fromOrdinal(int ordinal) {
        // Out-of-range values such as saved data from a longer enum or a negative number fall back
        // to TYPE_A instead of throwing.
        if (ordinal < 0 || ordinal >= values().length) {
            return TYPE_A;
        }
        return values()[ordinal];
    }
    
    /**
     * Gets a random personality using the given random source.
     * 
     * @param random The random source
     * @return A random personality type
     */
    public static DragonPersonality random(RandomSource random) {
        // The bound equals the number of constants, so every personality is equally likely and the
        // index can never reach past the array.
        return values()[random.m_188503_(values().length)];
    }
}
