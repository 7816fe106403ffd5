// Plain stand-in for net.minecraft.world.level.EntityGetter of Minecraft: only what the mod calls.
package net.minecraft.world.level;

import java.util.List;
import java.util.UUID;
import java.util.function.Predicate;

import javax.annotation.Nullable;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;

public interface EntityGetter {
    List<Entity> m_6249_(@Nullable Entity except, AABB area, Predicate<? super Entity> filter);

    <T extends Entity> List<T> m_6443_(Class<T> type, AABB area, Predicate<? super T> filter);

    List<? extends Player> m_6907_();

    default <T extends Entity> List<T> m_45976_(Class<T> type, AABB area) {
        // Keeps spectators in the result, unlike the game's lookup without a filter, which leaves
        // them out.
        return this.m_6443_(type, area, e -> true);
    }

    default List<Entity> getEntities(@Nullable Entity except, AABB area) {
        // Keeps spectators too, where the game's version of this lookup filters them out.
        return this.m_6249_(except, area, e -> true);
    }

    /** Nearest player that is not a spectator within the distance (any distance when negative). */
    @Nullable
    default Player getNearestPlayer(double x, double y, double z, double distance, boolean creativeToo) {
        Player best = null;
        double bestSq = -1.0;
        for (Player player : this.m_6907_()) {
            if (player.m_5833_() || (!creativeToo && player.m_7500_())) continue;
            double sq = player.m_20275_(x, y, z);
            if ((distance < 0.0 || sq < distance * distance) && (bestSq == -1.0 || sq < bestSq)) {
                bestSq = sq;
                best = player;
            }
        }
        return best;
    }

    @Nullable
    default Player m_45930_(Entity entity, double distance) {
        return getNearestPlayer(entity.m_20185_(), entity.m_20186_(), entity.m_20189_(), distance, true);
    }

    default boolean m_45914_(double x, double y, double z, double distance) {
        for (Player player : this.m_6907_()) {
            if (!player.m_5833_() && player.m_6084_()) {
                double sq = player.m_20275_(x, y, z);
                if (distance < 0.0 || sq < distance * distance) {
                    return true;
                }
            }
        }
        return false;
    }

    @Nullable
    default Player m_46003_(UUID uuid) {
        for (Player player : this.m_6907_()) {
            if (uuid.equals(player.m_20148_())) {
                return player;
            }
        }
        return null;
    }
}
