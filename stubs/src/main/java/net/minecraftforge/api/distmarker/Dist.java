// Plain stand-in for net.minecraftforge.api.distmarker.Dist of Forge: only what the mod calls.
package net.minecraftforge.api.distmarker;

/** The physical side a game runs as. */
public enum Dist {
    CLIENT,
    DEDICATED_SERVER
}
