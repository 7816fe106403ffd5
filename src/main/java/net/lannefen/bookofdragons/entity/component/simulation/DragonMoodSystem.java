package net.lannefen.bookofdragons.entity.component.simulation;

import java.util.Random;

import net.lannefen.bookofdragons.entity.base.dragon.DragonBase;
import net.lannefen.bookofdragons.entity.data.DragonMood;

/**
 * Calculates the dynamic mood of the dragon based on hostility and needs.
 * 
 * <p><b>Responsibility:</b> Mood calculation and blinking.</p>
 */
public class DragonMoodSystem {
    private final DragonBase dragon;
    private DragonMood currentMood = DragonMood.NEUTRAL;

    // Constants
    private static final int ATTACK_THRESHOLD = DragonHostilitySystem.ATTACK_THRESHOLD; // 70
    private static final int CONTENT_THRESHOLD = 80;

    public DragonMoodSystem(DragonBase dragon) {
        this.dragon = dragon;
    }

    // Blinking logic
    private int blinkTimer = 100 + new Random().nextInt(301);

    /**
     * Main tick for mood calculation (server side only).
     */
    public void tick() {
        // Mood is computed on the server and reaches the client only through the synched data
        // written below.
        if (dragon.m_9236_().m_5776_()) {
            return;
        }

        this.currentMood = calculateMood();

        // Sync to Client
        dragon.m_20088_().m_135381_(DragonBase.getMoodData(), this.currentMood.ordinal());

        if (blinkTimer > 0) {
            blinkTimer--;
        } else {
            // Setup next blink (Randomize 5s to 20s)
            blinkTimer = 100 + dragon.m_217043_().m_188503_(301);

            // Blink via Dispatcher, skipped while sleeping
            if (dragon.getDispatcher() != null && !dragon.m_5803_()) {
                dragon.getDispatcher().blink();
            }
        }
    }

    private DragonMood calculateMood() {
        var hostility = dragon.getHostilitySystem();
        var needs = dragon.getNeedsSystem();

        if (hostility == null || needs == null)
            return DragonMood.NEUTRAL;

        // 1. AGGRESSIVE (Highest Priority)
        // If hostility is high towards anything (Player, Monster, Animal)
        if (hostility.getMaxHostilityLevel() >= ATTACK_THRESHOLD) {
            return DragonMood.AGGRESSIVE;
        }

        // 2. HUNTING
        if (needs.isHunting()) {
            return DragonMood.HUNTING;
        }

        // 3. CONTENT (Happy)
        // If Tamed AND Well Fed
        if (dragon.m_21824_() && needs.getFoodLevel() > CONTENT_THRESHOLD) {
            return DragonMood.CONTENT;
        }

        // 4. NEUTRAL (Default)
        return DragonMood.NEUTRAL;
    }

    // Getters
    public DragonMood getMood() {
        return currentMood;
    }

    public DragonMood getClientMood() {
        // Read from synched data
        int ordinal = dragon.m_20088_().m_135370_(DragonBase.getMoodData());
        return DragonMood.fromOrdinal(ordinal);
    }

}
