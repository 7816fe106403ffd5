// Plain stand-in for net.minecraft.server.packs.resources.PreparableReloadListener of Minecraft: only what the mod calls.
package net.minecraft.server.packs.resources;

import net.minecraft.util.profiling.InactiveProfiler;
import net.minecraft.util.profiling.ProfilerFiller;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;

/** Something run over the resources each time they are (re)loaded: prepare in the background, wait at the barrier, apply on the game thread. */
public interface PreparableReloadListener {

    /** reload */
    CompletableFuture<Void> m_5540_(PreparationBarrier barrier, ResourceManager manager, ProfilerFiller preparationsProfiler,
                                    ProfilerFiller reloadProfiler, Executor backgroundExecutor, Executor gameExecutor);

    /** Runs one reload of the listener over the manager in the calling thread and waits for it. */
    static void reloadNow(PreparableReloadListener listener, ResourceManager manager) {
        Executor direct = Runnable::run;
        listener.m_5540_(CompletableFuture::completedFuture, manager, InactiveProfiler.INSTANCE, InactiveProfiler.INSTANCE, direct, direct).join();
    }

    /** Where every listener waits after preparing until all have prepared. */
    interface PreparationBarrier {
        /** wait */
        <T> CompletableFuture<T> m_6769_(T value);
    }
}
