// Plain stand-in for net.minecraft.world.entity.player.Abilities of Minecraft: only what the mod calls.
package net.minecraft.world.entity.player;

public class Abilities {
    /** invulnerable */
    public boolean f_35934_;
    /** flying */
    public boolean f_35935_;
    /** mayfly */
    public boolean f_35936_;
    /** instabuild: creative building, items are not used up */
    public boolean f_35937_;
    /** mayBuild */
    public boolean f_35938_ = true;
    private float flyingSpeed = 0.05F;
    private float walkingSpeed = 0.1F;

    public float m_35942_() {
        return this.flyingSpeed;
    }

    public void m_35943_(float speed) {
        this.flyingSpeed = speed;
    }

    public float m_35947_() {
        return this.walkingSpeed;
    }

    public void m_35948_(float speed) {
        this.walkingSpeed = speed;
    }
}
