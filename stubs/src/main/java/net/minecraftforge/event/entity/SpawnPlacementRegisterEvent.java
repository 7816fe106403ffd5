// Plain stand-in for net.minecraftforge.event.entity.SpawnPlacementRegisterEvent of Forge: only what the mod calls.
package net.minecraftforge.event.entity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.SpawnPlacements;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraftforge.eventbus.api.Event;

/** Posted on the mod bus: listeners give where and when their entity types may spawn naturally. */
public class SpawnPlacementRegisterEvent extends Event {
    private final List<Placement<?>> placements = new ArrayList<>();

    public <T extends Entity> void register(EntityType<T> entityType, SpawnPlacements.Type placementType,
            Heightmap.Types heightmap, SpawnPlacements.SpawnPredicate<T> predicate, Operation operation) {
        // Only recorded: this stub never merges the predicate with an earlier one by the
        // operation, as Forge does.
        placements.add(new Placement<>(entityType, placementType, heightmap, predicate, operation));
    }

    public List<Placement<?>> getPlacements() {
        return Collections.unmodifiableList(placements);
    }

    /** How a registered predicate combines with one already present. */
    public enum Operation {
        OR,
        AND,
        REPLACE
    }

    /** One registered placement. */
    public record Placement<T extends Entity>(EntityType<T> entityType, SpawnPlacements.Type placementType,
            Heightmap.Types heightmap, SpawnPlacements.SpawnPredicate<T> predicate, Operation operation) {
    }
}
