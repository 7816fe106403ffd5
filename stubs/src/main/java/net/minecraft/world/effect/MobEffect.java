// Plain stand-in for net.minecraft.world.effect.MobEffect of Minecraft: only what the mod calls.
package net.minecraft.world.effect;

public class MobEffect {
    private final MobEffectCategory category;
    private final int color;
    private String descriptionId;

    protected MobEffect(MobEffectCategory category, int color) {
        this.category = category;
        this.color = color;
    }

    MobEffect named(String id) {
        this.descriptionId = "effect.minecraft." + id;
        return this;
    }

    public MobEffectCategory m_19483_() {
        return this.category;
    }

    public int m_19484_() {
        return this.color;
    }

    public String m_19481_() {
        return this.descriptionId;
    }

    /** isBeneficial */
    public boolean m_19486_() {
        return this.category == MobEffectCategory.BENEFICIAL;
    }

    @Override
    public String toString() {
        return String.valueOf(this.descriptionId);
    }
}
