// Plain stand-in for net.minecraftforge.eventbus.api.Event of Forge: only what the mod calls.
package net.minecraftforge.eventbus.api;

/**
 * Base of every event posted on a bus. An event class marked {@link Cancelable} (or whose
 * superclass is) may be canceled; the bus then stops handing it to further listeners.
 */
public class Event {
    private boolean canceled;

    public Event() {
    }

    public boolean isCancelable() {
        for (Class<?> c = getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            if (c.isAnnotationPresent(Cancelable.class)) {
                return true;
            }
        }
        return false;
    }

    public boolean isCanceled() {
        return canceled;
    }

    public void setCanceled(boolean cancel) {
        if (!isCancelable()) {
            throw new UnsupportedOperationException(
                    "Attempted to call Event#setCanceled() on a non-cancelable event of type: " + getClass().getName());
        }
        this.canceled = cancel;
    }
}
