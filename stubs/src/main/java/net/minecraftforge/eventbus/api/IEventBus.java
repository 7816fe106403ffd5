// Plain stand-in for net.minecraftforge.eventbus.api.IEventBus of Forge: only what the mod calls.
package net.minecraftforge.eventbus.api;

import java.util.function.Consumer;

/** An event bus: listeners are registered, events posted to every listener of their type. */
public interface IEventBus {

    /**
     * Registers the {@link SubscribeEvent} methods of the target: its static methods when the
     * target is a Class, its instance methods otherwise.
     */
    void register(Object target);

    /** Registers a single listener; the event type is the one the consumer accepts. */
    <T extends Event> void addListener(Consumer<T> consumer);

    /** Posts the event to every matching listener. Returns true when the event ended canceled. */
    boolean post(Event event);
}
