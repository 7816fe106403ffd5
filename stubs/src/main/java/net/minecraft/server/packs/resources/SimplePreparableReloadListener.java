// Plain stand-in for net.minecraft.server.packs.resources.SimplePreparableReloadListener of Minecraft: only what the mod calls.
package net.minecraft.server.packs.resources;

import net.minecraft.util.profiling.ProfilerFiller;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;

/** A reload listener in two steps: prepare reads the resources, apply takes the result. */
public abstract class SimplePreparableReloadListener<T> implements PreparableReloadListener {

    @Override
    public final CompletableFuture<Void> m_5540_(PreparationBarrier barrier, ResourceManager manager, ProfilerFiller preparationsProfiler,
                                                 ProfilerFiller reloadProfiler, Executor backgroundExecutor, Executor gameExecutor) {
        return CompletableFuture.supplyAsync(() -> m_5944_(manager, preparationsProfiler), backgroundExecutor)
                .thenCompose(barrier::m_6769_)
                .thenAcceptAsync(prepared -> m_5787_(prepared, manager, reloadProfiler), gameExecutor);
    }

    /** prepare */
    protected abstract T m_5944_(ResourceManager manager, ProfilerFiller profiler);

    /** apply: the game calls it by this name; the mod's loaders write it as apply, so it delegates there */
    protected void m_5787_(T prepared, ResourceManager manager, ProfilerFiller profiler) {
        apply(prepared, manager, profiler);
    }

    /** apply, as the mod's loaders name it */
    protected abstract void apply(T prepared, ResourceManager manager, ProfilerFiller profiler);
}
