// Plain stand-in for net.minecraft.world.entity.MobType of Minecraft: only what the mod calls.
package net.minecraft.world.entity;

public class MobType {
    public static final MobType f_21640_ = new MobType();
}
