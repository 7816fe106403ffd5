// Plain stand-in for net.minecraft.world.level.block.SoundType of Minecraft: only what the mod calls.
package net.minecraft.world.level.block;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;

public class SoundType {
    public static final SoundType GRAVEL = new SoundType("gravel", 1.0F, 1.0F);
    public static final SoundType GRASS = new SoundType("grass", 1.0F, 1.0F);
    public static final SoundType STONE = new SoundType("stone", 1.0F, 1.0F);
    public static final SoundType METAL = new SoundType("metal", 1.0F, 1.5F);
    public static final SoundType f_56745_ = new SoundType("wool", 1.0F, 1.0F);
    public static final SoundType SAND = new SoundType("sand", 1.0F, 1.0F);
    public static final SoundType f_56749_ = new SoundType("anvil", 0.3F, 1.0F);

    private final String group;
    private final float volume;
    private final float pitch;

    public SoundType(String group, float volume, float pitch) {
        this.group = group;
        this.volume = volume;
        this.pitch = pitch;
    }

    public float getVolume() {
        return volume;
    }

    public float getPitch() {
        return pitch;
    }

    private SoundEvent event(String kind) {
        // Builds a new event on each call, such as "block.stone.break" for STONE; Minecraft's
        // sound types hold fixed registered events instead.
        return SoundEvent.m_262824_(new ResourceLocation("minecraft", "block." + group + "." + kind));
    }

    public SoundEvent getBreakSound() {
        return event("break");
    }

    public SoundEvent getStepSound() {
        return event("step");
    }

    public SoundEvent getPlaceSound() {
        return event("place");
    }

    public SoundEvent getHitSound() {
        return event("hit");
    }

    public SoundEvent getFallSound() {
        return event("fall");
    }
}
