// Plain stand-in for net.minecraft.server.level.ServerChunkCache of Minecraft: only what the mod calls.
package net.minecraft.server.level;

import java.util.function.BooleanSupplier;

/**
 * The chunk source of a server level. This stand-in's levels keep every column present, so
 * ticking the source only counts the ticks.
 */
public class ServerChunkCache {
    private final ServerLevel level;
    private long ticks;

    public ServerChunkCache(ServerLevel level) {
        this.level = level;
    }

    public ServerLevel getLevel() {
        return level;
    }

    public void m_201698_(BooleanSupplier hasTimeLeft, boolean tickChunks) {
        ticks++;
    }

    public long ticks() {
        return ticks;
    }
}
