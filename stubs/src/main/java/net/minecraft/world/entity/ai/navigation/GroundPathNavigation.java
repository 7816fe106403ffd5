// Plain stand-in for net.minecraft.world.entity.ai.navigation.GroundPathNavigation of Minecraft: only what the mod calls.
package net.minecraft.world.entity.ai.navigation;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;

public class GroundPathNavigation extends PathNavigation {
    private boolean canOpenDoors;
    private boolean canPassDoors = true;
    private boolean canWalkOverFences;
    private boolean avoidSun;

    public GroundPathNavigation(Mob mob, Level level) {
        super(mob, level);
    }

    /** setCanOpenDoors */
    public void m_26477_(boolean canOpenDoors) {
        this.canOpenDoors = canOpenDoors;
    }

    public boolean m_26492_() {
        return this.canOpenDoors;
    }

    public void m_148214_(boolean canWalkOverFences) {
        this.canWalkOverFences = canWalkOverFences;
    }

    public boolean canWalkOverFences() {
        return this.canWalkOverFences;
    }

    public void m_26443_(boolean canPassDoors) {
        this.canPassDoors = canPassDoors;
    }

    public void m_26490_(boolean avoidSun) {
        this.avoidSun = avoidSun;
    }
}
