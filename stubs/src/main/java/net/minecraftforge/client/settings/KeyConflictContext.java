// Plain stand-in for net.minecraftforge.client.settings.KeyConflictContext of Forge: only what the mod calls.
package net.minecraftforge.client.settings;

/** Where a key mapping is active, so mappings active in different places may share a key. */
public enum KeyConflictContext {
    /** Active everywhere. */
    UNIVERSAL,
    /** Active while a screen is open. */
    GUI,
    /** Active in the game, with no screen open. */
    IN_GAME
}
