// Plain stand-in for net.minecraftforge.network.NetworkDirection of Forge: only what the mod calls.
package net.minecraftforge.network;

/** Which way a packet travels. */
public enum NetworkDirection {
    /**
     * Forge also has login directions.
     */
    PLAY_TO_SERVER,
    PLAY_TO_CLIENT
}
