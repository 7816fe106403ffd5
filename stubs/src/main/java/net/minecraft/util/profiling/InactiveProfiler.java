// Plain stand-in for net.minecraft.util.profiling.InactiveProfiler of Minecraft: only what the mod calls.
package net.minecraft.util.profiling;

/** A profiler that records nothing. */
public final class InactiveProfiler implements ProfilerFiller {
    public static final InactiveProfiler INSTANCE = new InactiveProfiler();

    private InactiveProfiler() {
    }

    @Override
    public void m_6180_(String name) {
    }

    @Override
    public void m_7238_() {
    }
}
