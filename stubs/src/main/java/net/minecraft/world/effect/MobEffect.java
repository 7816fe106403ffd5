// Plain stand-in for net.minecraft.world.effect.MobEffect of Minecraft: only what the mod calls.
package net.minecraft.world.effect;

public class MobEffect {
    private final MobEffectCategory category;
    private final int color;
    /**
     * Set only by named; the game derives it from the registry.
     */
    private String descriptionId;

    protected MobEffect(MobEffectCategory category, int color) {
        this.category = category;
        this.color = color;
    }

    MobEffect named(String id) {
        this.descriptionId = "effect.minecraft." + id;
        return this;
    }

    @Override
    public String toString() {
        return String.valueOf(this.descriptionId);
    }
}
