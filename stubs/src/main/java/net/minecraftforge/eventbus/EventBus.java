// Plain stand-in for net.minecraftforge.eventbus.EventBus of Forge: only what the mod calls.
package net.minecraftforge.eventbus;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.WildcardType;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.GenericEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/**
 * The plain bus behind {@link IEventBus}: keeps its listeners in registration order and hands a
 * posted event to each listener whose event type the event is an instance of. Once a listener
 * cancels the event, the remaining listeners are skipped.
 */
public class EventBus implements IEventBus {

    private final String name;
    private final List<Listener> listeners = new CopyOnWriteArrayList<>();
    private final Set<Object> registered = new HashSet<>();

    public EventBus(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    @Override
    public synchronized void register(Object target) {
        if (target == null) {
            throw new IllegalArgumentException("Cannot register null on bus " + name);
        }
        if (!registered.add(target)) {
            return;
        }
        boolean isClass = target instanceof Class<?>;
        Class<?> clazz = isClass ? (Class<?>) target : target.getClass();
        int found = 0;
        for (Method method : clazz.getMethods()) {
            if (!method.isAnnotationPresent(SubscribeEvent.class)) {
                continue;
            }
            boolean isStatic = Modifier.isStatic(method.getModifiers());
            if (isClass != isStatic) {
                throw new IllegalArgumentException("Method " + method + " has @SubscribeEvent but is "
                        + (isStatic ? "static; register the class" : "not static; register an instance")
                        + " on bus " + name);
            }
            Class<?>[] params = method.getParameterTypes();
            if (params.length != 1 || !Event.class.isAssignableFrom(params[0])) {
                throw new IllegalArgumentException("Method " + method
                        + " has @SubscribeEvent but does not take exactly one Event argument");
            }
            Type genericFilter = null;
            Type paramType = method.getGenericParameterTypes()[0];
            if (paramType instanceof ParameterizedType pt && GenericEvent.class.isAssignableFrom(params[0])) {
                Type arg = pt.getActualTypeArguments()[0];
                if (arg instanceof ParameterizedType argPt) {
                    arg = argPt.getRawType();
                }
                if (!(arg instanceof WildcardType)) {
                    genericFilter = arg;
                }
            }
            method.setAccessible(true);
            Object owner = isClass ? null : target;
            // Listeners run only in registration order, since this stub has no priorities; Forge
            // orders its listeners by EventPriority.
            listeners.add(new Listener(params[0], genericFilter, event -> invoke(method, owner, event), method.toString()));
            found++;
        }
        if (found == 0) {
            registered.remove(target);
            throw new IllegalArgumentException(clazz.getName() + " has no @SubscribeEvent methods, but register was called anyway");
        }
    }

    @Override
    public <T extends Event> void addListener(Consumer<T> consumer) {
        // For a lambda this gives null, so the listener is tried on every posted event and an
        // event class whose cast fails is marked rejected. Forge works out a lambda's event type
        // when the listener is added.
        Class<?> type = resolveConsumerType(consumer.getClass());
        @SuppressWarnings("unchecked")
        Consumer<Event> raw = (Consumer<Event>) (Consumer<?>) consumer;
        listeners.add(new Listener(type, null, raw, consumer.toString()));
    }

    @Override
    public boolean post(Event event) {
        for (Listener listener : listeners) {
            // The loop stops at the first cancel, so no later listener ever sees a canceled event.
            // In Forge, listeners registered with receiveCanceled still receive it.
            if (event.isCanceled()) {
                break;
            }
            listener.offer(event);
        }
        return event.isCanceled();
    }

    /** Number of listeners this bus holds. */
    public int getListenerCount() {
        return listeners.size();
    }

    private static void invoke(Method method, Object owner, Event event) {
        try {
            method.invoke(owner, event);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException re) {
                throw re;
            }
            if (cause instanceof Error err) {
                throw err;
            }
            throw new RuntimeException(cause);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Finds X of a consumer class implementing Consumer&lt;X&gt;. Lambdas and method references carry
     * no such information; for them null is returned and the type is learned when events arrive.
     */
    private static Class<?> resolveConsumerType(Class<?> clazz) {
        for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Type itf : c.getGenericInterfaces()) {
                if (itf instanceof ParameterizedType pt && pt.getRawType() == Consumer.class) {
                    Type arg = pt.getActualTypeArguments()[0];
                    if (arg instanceof Class<?> argClass) {
                        return argClass;
                    }
                    if (arg instanceof ParameterizedType argPt && argPt.getRawType() instanceof Class<?> raw) {
                        return raw;
                    }
                }
            }
        }
        return null;
    }

    /** One registered listener: the event type it takes and how to call it. */
    private static final class Listener {
        private final Class<?> eventType;
        private final Type genericFilter;
        private final Consumer<Event> target;
        private final String description;
        /** For listeners of unknown type (lambdas): event classes found not to be accepted. */
        private final Set<Class<?>> rejected = ConcurrentHashMap.newKeySet();

        Listener(Class<?> eventType, Type genericFilter, Consumer<Event> target, String description) {
            this.eventType = eventType;
            this.genericFilter = genericFilter;
            this.target = target;
            this.description = description;
        }

        void offer(Event event) {
            if (eventType != null) {
                if (!eventType.isInstance(event)) {
                    return;
                }
                if (genericFilter != null && event instanceof GenericEvent<?> generic
                        && !genericFilter.equals(generic.getGenericType())) {
                    return;
                }
                target.accept(event);
                return;
            }
            if (rejected.contains(event.getClass())) {
                return;
            }
            try {
                target.accept(event);
            } catch (ClassCastException e) {
                // A lambda's own parameter cast fails in its (hidden) bridge frame, so the top
                // visible frame is this method: the event is of a type the listener does not take.
                StackTraceElement[] trace = e.getStackTrace();
                if (trace.length > 0 && trace[0].getClassName().equals(Listener.class.getName())) {
                    rejected.add(event.getClass());
                    return;
                }
                throw e;
            }
        }

        @Override
        public String toString() {
            return description;
        }
    }

    @Override
    public String toString() {
        return "EventBus[" + name + ", " + listeners.size() + " listeners]";
    }
}
