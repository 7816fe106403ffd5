// Plain stand-in for net.minecraftforge.eventbus.api.GenericEvent of Forge: only what the mod calls.
package net.minecraftforge.eventbus.api;

import java.lang.reflect.Type;

/**
 * An event carrying a type argument, e.g. AttachCapabilitiesEvent&lt;Entity&gt;. A listener declared
 * for {@code SomeEvent<X>} only receives instances whose generic type is X.
 */
public class GenericEvent<T> extends Event {
    private final Class<T> type;

    public GenericEvent(Class<T> type) {
        this.type = type;
    }

    public Type getGenericType() {
        return type;
    }
}
