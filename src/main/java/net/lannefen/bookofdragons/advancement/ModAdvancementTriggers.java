/*
 * Holds the three dragon advancement triggers and registers them with the game's criteria
 * triggers. The fields stay null until register() runs during common setup, so triggering earlier
 * fails.
 */
package net.lannefen.bookofdragons.advancement;

import net.minecraft.advancements.CriteriaTriggers;

public class ModAdvancementTriggers {

    public static DragonTamedTrigger DRAGON_TAMED;
    public static DragonBondedTrigger DRAGON_BONDED;
    public static DragonRiddenTrigger DRAGON_RIDDEN;

    public static void register() {
        DRAGON_TAMED = CriteriaTriggers.m_10595_(new DragonTamedTrigger());
        DRAGON_BONDED = CriteriaTriggers.m_10595_(new DragonBondedTrigger());
        DRAGON_RIDDEN = CriteriaTriggers.m_10595_(new DragonRiddenTrigger());
    }
}
