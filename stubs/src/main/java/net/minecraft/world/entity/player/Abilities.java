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
}
