// Plain stand-in for net.minecraft.world.level.pathfinder.BlockPathTypes of Minecraft: only what the mod calls.
package net.minecraft.world.level.pathfinder;

/** What a mob finds at a node, with its path cost malus (negative: not passable). */
public enum BlockPathTypes {
    BLOCKED(-1.0F),
    OPEN(0.0F),
    WALKABLE(0.0F),
    LAVA(-1.0F),
    WATER(8.0F),
    WATER_BORDER(8.0F),
    DANGER_FIRE(8.0F),
    DAMAGE_FIRE(16.0F),
    DANGER_OTHER(8.0F),
    DAMAGE_OTHER(-1.0F),
    FENCE(-1.0F),
    LEAVES(-1.0F);

    private final float malus;

    BlockPathTypes(float malus) {
        this.malus = malus;
    }

    public float getMalus() {
        return malus;
    }
}
