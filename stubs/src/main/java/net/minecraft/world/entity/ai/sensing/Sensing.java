// Plain stand-in for net.minecraft.world.entity.ai.sensing.Sensing of Minecraft: only what the mod calls.
package net.minecraft.world.entity.ai.sensing;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;

import java.util.HashSet;
import java.util.Set;

/** Line-of-sight answers of the mob, remembered for the rest of the tick. */
public class Sensing {
    private final Mob mob;
    private final Set<Integer> seen = new HashSet<>();
    private final Set<Integer> unseen = new HashSet<>();

    public Sensing(Mob mob) {
        this.mob = mob;
    }

    /** tick */
    public void m_26789_() {
        this.seen.clear();
        this.unseen.clear();
    }

    /** hasLineOfSight */
    public boolean m_148306_(Entity entity) {
        int id = entity.m_19879_();
        if (this.seen.contains(id)) {
            return true;
        }
        if (this.unseen.contains(id)) {
            return false;
        }
        boolean sees = this.mob.m_142582_(entity);
        if (sees) {
            this.seen.add(id);
        } else {
            this.unseen.add(id);
        }
        return sees;
    }
}
