// Plain stand-in for net.minecraftforge.fml.event.lifecycle.ParallelDispatchEvent of Forge: only what the mod calls.
package net.minecraftforge.fml.event.lifecycle;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import net.minecraftforge.eventbus.api.Event;

/**
 * A setup event whose listeners may queue work for the main thread. The queued work runs, in the
 * order queued, when the host calls {@link #runEnqueuedWork()} after the event was posted.
 */
public class ParallelDispatchEvent extends Event {
    private final List<Runnable> work = new ArrayList<>();
    private final List<CompletableFuture<Void>> futures = new ArrayList<>();

    public CompletableFuture<Void> enqueueWork(Runnable runnable) {
        CompletableFuture<Void> future = new CompletableFuture<>();
        work.add(runnable);
        futures.add(future);
        return future;
    }

    /** Runs the queued work in order; each future completes (or fails) with its work. */
    public void runEnqueuedWork() {
        for (int i = 0; i < work.size(); i++) {
            CompletableFuture<Void> future = futures.get(i);
            try {
                work.get(i).run();
                future.complete(null);
            } catch (RuntimeException | Error e) {
                future.completeExceptionally(e);
                throw e;
            }
        }
        work.clear();
        futures.clear();
    }
}
