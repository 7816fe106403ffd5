// Plain stand-in for net.minecraft.server.packs.resources.ResourceManagerReloadListener of Minecraft: only what the mod calls.
package net.minecraft.server.packs.resources;

import net.minecraft.util.profiling.ProfilerFiller;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;

/** A reload listener with nothing to prepare: it just gets the manager on the game thread. */
public interface ResourceManagerReloadListener extends PreparableReloadListener {

    @Override
    default CompletableFuture<Void> m_5540_(PreparationBarrier barrier, ResourceManager manager, ProfilerFiller preparationsProfiler,
                                            ProfilerFiller reloadProfiler, Executor backgroundExecutor, Executor gameExecutor) {
        // Unlike the game, skips the reload profiler.
        return barrier.m_6769_(null).thenRunAsync(() -> m_6213_(manager), gameExecutor);
    }

    /** onResourceManagerReload */
    void m_6213_(ResourceManager manager);
}
