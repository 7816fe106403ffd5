// Plain stand-in for net.minecraft.world.entity.ai.navigation.GroundPathNavigation of Minecraft: only what the mod calls.
package net.minecraft.world.entity.ai.navigation;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;

public class GroundPathNavigation extends PathNavigation {
    private boolean canOpenDoors;
    private boolean canWalkOverFences;

    public GroundPathNavigation(Mob mob, Level level) {
        super(mob, level);
    }

    /** setCanOpenDoors */
    public void m_26477_(boolean canOpenDoors) {
        // Only stored here; Minecraft hands it to its node evaluator.
        this.canOpenDoors = canOpenDoors;
    }

    /** setCanWalkOverFences */
    public void m_148214_(boolean canWalkOverFences) {
        this.canWalkOverFences = canWalkOverFences;
    }
}
