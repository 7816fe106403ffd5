// Plain stand-in for net.minecraft.server.players.PlayerList of Minecraft: only what the mod calls.
package net.minecraft.server.players;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;

/** The players on the server, in the order they joined. */
public class PlayerList {
    private final List<ServerPlayer> players = new ArrayList<>();

    public void addPlayer(ServerPlayer player) {
        if (!players.contains(player)) {
            players.add(player);
        }
    }

    public void removePlayer(ServerPlayer player) {
        players.remove(player);
    }

    /** The players on the server. */
    public List<ServerPlayer> m_11314_() {
        // Read-only view; the game hands out its own mutable list.
        return Collections.unmodifiableList(players);
    }

    /** The player with the UUID, or null. */
    public ServerPlayer m_11259_(UUID uuid) {
        for (ServerPlayer player : players) {
            if (player.m_20148_().equals(uuid)) {
                return player;
            }
        }
        return null;
    }
}
