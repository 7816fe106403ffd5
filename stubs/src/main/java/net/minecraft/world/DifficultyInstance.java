// Plain stand-in for net.minecraft.world.DifficultyInstance of Minecraft: only what the mod calls.
package net.minecraft.world;

/**
 * The difficulty at a place and time. This stand-in keeps the base difficulty and the world age;
 * the effective difficulty grows with the base level only.
 */
public class DifficultyInstance {
    private final Difficulty base;
    private final long levelTime;

    public DifficultyInstance(Difficulty base, long levelTime) {
        this.base = base;
        this.levelTime = levelTime;
    }

    public Difficulty getDifficulty() {
        return base;
    }

    public long getLevelTime() {
        return levelTime;
    }

    /** 0 in peaceful, then 0.75 per level of difficulty. */
    public float getEffectiveDifficulty() {
        // The game also raises this with world age and local inhabited time.
        return base == Difficulty.PEACEFUL ? 0.0F : 0.75F * base.getId();
    }
}
