// Plain stand-in for net.minecraft.world.ContainerListener of Minecraft: only what the mod calls.
package net.minecraft.world;

public interface ContainerListener {
    void m_5757_(Container container);
}
