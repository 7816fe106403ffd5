// Plain stand-in for net.minecraft.server.MinecraftServer of Minecraft: only what the mod calls.
package net.minecraft.server;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executor;

import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.Level;

/**
 * The server: its levels by dimension and its players. It is also the executor of the server
 * thread: tasks handed to it from any thread run, in order, when the host calls
 * {@link #runPendingTasks()} on the server thread.
 */
public class MinecraftServer implements Executor {
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final PlayerList playerList = new PlayerList();
    private final Queue<Runnable> pendingTasks = new ConcurrentLinkedQueue<>();

    /** Adds a level under its dimension key. */
    public void addLevel(ResourceKey<Level> dimension, ServerLevel level) {
        levels.put(dimension, level);
    }

    /** The level of the dimension, or null. */
    public ServerLevel m_129880_(ResourceKey<Level> dimension) {
        return levels.get(dimension);
    }

    /** Every level of the server. */
    public Iterable<ServerLevel> m_129785_() {
        return Collections.unmodifiableCollection(levels.values());
    }

    /** The overworld. */
    public ServerLevel m_129783_() {
        return levels.get(Level.f_46428_);
    }

    public PlayerList m_6846_() {
        return playerList;
    }

    /** Queues the task for the server thread. */
    @Override
    public void execute(Runnable task) {
        // Always queues, even when called on the server thread; Minecraft's server runs the task
        // at once there instead.
        pendingTasks.add(task);
    }

    /** Runs the queued tasks, including any they queue; returns how many ran. */
    public int runPendingTasks() {
        int count = 0;
        Runnable task;
        while ((task = pendingTasks.poll()) != null) {
            task.run();
            count++;
        }
        return count;
    }
}
