// Plain stand-in for net.minecraft.advancements.critereon.ContextAwarePredicate of Minecraft: only what the mod calls.
package net.minecraft.advancements.critereon;

import java.util.function.Predicate;

import net.minecraft.server.level.ServerPlayer;

/** A condition on the player a criterion is triggered for. */
public class ContextAwarePredicate {
    /** Any player. */
    public static final ContextAwarePredicate ANY = new ContextAwarePredicate(player -> true);

    private final Predicate<ServerPlayer> test;

    private ContextAwarePredicate(Predicate<ServerPlayer> test) {
        this.test = test;
    }

    public boolean matches(ServerPlayer player) {
        return test.test(player);
    }
}
