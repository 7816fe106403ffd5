// Plain stand-in for net.minecraft.util.profiling.ProfilerFiller of Minecraft: only what the mod calls.
package net.minecraft.util.profiling;

/** Receives profiler sections; the stand-in has no profiler, so the game hands InactiveProfiler.INSTANCE. */
public interface ProfilerFiller {
    /** push(section) */
    void m_6180_(String name);

    /** pop() */
    void m_7238_();
}
