// Plain stand-in for net.minecraftforge.common.world.ForgeChunkManager of Forge: only what the mod calls.
package net.minecraftforge.common.world;

import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;

/**
 * Keeps the chunks mods force loaded, per level: each ticket names the mod, the block that owns it
 * and the chunk, and whether entities there tick.
 */
public class ForgeChunkManager {
    private static final Map<ServerLevel, Set<Ticket>> FORCED = new WeakHashMap<>();

    private ForgeChunkManager() {
    }

    /**
     * Adds (add true) or removes a forced-chunk ticket. Returns whether the level's tickets changed.
     */
    public static synchronized boolean forceChunk(ServerLevel level, String modId, BlockPos owner, int chunkX, int chunkZ,
            boolean add, boolean ticking) {
        // Only records the ticket: unlike Forge, no chunk is ever loaded or unloaded.
        Ticket ticket = new Ticket(modId, owner, chunkX, chunkZ, ticking);
        Set<Ticket> tickets = FORCED.computeIfAbsent(level, l -> new HashSet<>());
        return add ? tickets.add(ticket) : tickets.remove(ticket);
    }

    /** The tickets held in the level. */
    public static synchronized Set<Ticket> getTickets(ServerLevel level) {
        Set<Ticket> tickets = FORCED.get(level);
        return tickets == null ? Collections.emptySet() : Collections.unmodifiableSet(new HashSet<>(tickets));
    }

    /** One forced chunk. */
    public record Ticket(String modId, BlockPos owner, int chunkX, int chunkZ, boolean ticking) {
    }
}
