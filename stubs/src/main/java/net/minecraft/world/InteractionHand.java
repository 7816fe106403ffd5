// Plain stand-in for net.minecraft.world.InteractionHand of Minecraft: only what the mod calls.
package net.minecraft.world;

public enum InteractionHand {
    MAIN_HAND,
    OFF_HAND
}
