// Plain stand-in for net.minecraft.util.SmoothDouble of Minecraft: only what the mod calls.
package net.minecraft.util;

/** Smooths a stream of deltas: each call adds the new delta to a target and releases part of what is still owed. */
public class SmoothDouble {
    private double target;
    private double released;

    /** getNewDeltaValue(delta, amount): the share of the owed movement to apply now (amount clamped to [0, 1]) */
    public double m_14237_(double delta, double amount) {
        target += delta;
        // No half-step damping and a clamped amount, unlike the game.
        double step = (target - released) * Math.max(0.0, Math.min(1.0, amount));
        released += step;
        return step;
    }
}
