// Plain stand-in for net.minecraft.world.entity.ai.navigation.FlyingPathNavigation of Minecraft: only what the mod calls.
package net.minecraft.world.entity.ai.navigation;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class FlyingPathNavigation extends PathNavigation {
    private boolean canOpenDoors;
    private boolean canPassDoors = true;

    public FlyingPathNavigation(Mob mob, Level level) {
        super(mob, level);
    }

    /** setCanOpenDoors */
    public void m_26440_(boolean canOpenDoors) {
        // Never read here; Minecraft's path finder uses it.
        this.canOpenDoors = canOpenDoors;
    }

    /** setCanPassDoors */
    public void m_26443_(boolean canPassDoors) {
        this.canPassDoors = canPassDoors;
    }

    /** In the air the target counts as reached in all three axes. */
    @Override
    protected boolean hasArrived(Vec3 target) {
        double reach = Math.max(1.0D, this.f_26494_.m_20205_() * 0.75D);
        return this.f_26494_.m_20182_().m_82557_(target) < reach * reach;
    }
}
