// Plain stand-in for org.spongepowered.asm.mixin.injection.callback.CallbackInfo of Mixin: only what the mod calls.
package org.spongepowered.asm.mixin.injection.callback;

/**
 * Handed to an injected method: the name of the target method and, for cancellable injections,
 * whether the injected code asked to return from the target early.
 */
public class CallbackInfo {
    private final String name;
    private final boolean cancellable;
    private boolean cancelled;

    public CallbackInfo(String name, boolean cancellable) {
        this.name = name;
        this.cancellable = cancellable;
    }

    public String getId() {
        return name;
    }

    public boolean isCancellable() {
        return cancellable;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public void cancel() {
        if (!cancellable) {
            // Mixin throws CancellationException here. This stub throws IllegalStateException.
            throw new IllegalStateException("The injection into " + name + " is not cancellable");
        }
        cancelled = true;
    }
}
