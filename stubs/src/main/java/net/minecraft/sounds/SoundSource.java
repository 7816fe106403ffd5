// Plain stand-in for net.minecraft.sounds.SoundSource of Minecraft: only what the mod calls.
package net.minecraft.sounds;

/** The category a sound plays in, each with its own volume setting. */
public enum SoundSource {
    /**
     * Fewer values than the game, in another order.
     */
    MASTER,
    HOSTILE,
    NEUTRAL,
    PLAYERS,
    BLOCKS
}
