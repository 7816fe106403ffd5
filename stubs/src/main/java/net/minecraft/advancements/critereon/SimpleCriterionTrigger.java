// Plain stand-in for net.minecraft.advancements.critereon.SimpleCriterionTrigger of Minecraft: only what the mod calls.
package net.minecraft.advancements.critereon;

import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

import com.google.gson.JsonObject;

import net.minecraft.advancements.CriterionTrigger;
import net.minecraft.server.level.ServerPlayer;

/**
 * A trigger keeping, per player, the criteria listening to it. Firing it for a player runs every
 * listener whose instance matches the player and the test.
 */
public abstract class SimpleCriterionTrigger<T extends AbstractCriterionTriggerInstance> implements CriterionTrigger<T> {
    private final Map<ServerPlayer, Set<CriterionTrigger.Listener<T>>> players = new IdentityHashMap<>();

    public final synchronized void addPlayerListener(ServerPlayer player, CriterionTrigger.Listener<T> listener) {
        players.computeIfAbsent(player, p -> new LinkedHashSet<>()).add(listener);
    }

    public final synchronized void removePlayerListener(ServerPlayer player, CriterionTrigger.Listener<T> listener) {
        Set<CriterionTrigger.Listener<T>> listeners = players.get(player);
        if (listeners != null) {
            listeners.remove(listener);
            if (listeners.isEmpty()) {
                players.remove(player);
            }
        }
    }

    public final synchronized void removePlayerListeners(ServerPlayer player) {
        players.remove(player);
    }

    public final synchronized Set<CriterionTrigger.Listener<T>> getPlayerListeners(ServerPlayer player) {
        Set<CriterionTrigger.Listener<T>> listeners = players.get(player);
        return listeners == null ? Collections.emptySet() : Collections.unmodifiableSet(new LinkedHashSet<>(listeners));
    }

    /** Reads a criterion's conditions from its JSON "conditions" object. */
    protected abstract T m_7214_(JsonObject json, ContextAwarePredicate player, DeserializationContext context);

    /** Reads a criterion instance for this trigger; the player condition is any player. */
    public final T createInstance(JsonObject json, DeserializationContext context) {
        // Any "player" condition in the JSON is ignored here, so every instance matches every
        // player; the game reads that condition from the JSON instead.
        return m_7214_(json, ContextAwarePredicate.ANY, context);
    }

    /** Fires the trigger for the player: runs the listeners whose instance passes the test. */
    protected void m_66234_(ServerPlayer player, Predicate<T> testTrigger) {
        List<CriterionTrigger.Listener<T>> matched = new ArrayList<>();
        synchronized (this) {
            Set<CriterionTrigger.Listener<T>> listeners = players.get(player);
            if (listeners == null) {
                return;
            }
            for (CriterionTrigger.Listener<T> listener : listeners) {
                T instance = listener.trigger();
                if (instance.getPlayerPredicate().matches(player) && testTrigger.test(instance)) {
                    matched.add(listener);
                }
            }
        }
        for (CriterionTrigger.Listener<T> listener : matched) {
            listener.run(player);
        }
    }
}
