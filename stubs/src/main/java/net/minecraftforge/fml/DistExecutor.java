// Plain stand-in for net.minecraftforge.fml.DistExecutor of Forge: only what the mod calls.
package net.minecraftforge.fml;

import java.io.Serializable;
import java.util.function.Supplier;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.loading.FMLEnvironment;

/**
 * Runs code only on one physical side. The outer supplier is only called on that side, so classes
 * named inside it are never loaded on the other.
 */
public final class DistExecutor {

    private DistExecutor() {
    }

    public static void safeRunWhenOn(Dist dist, Supplier<SafeRunnable> toRun) {
        if (FMLEnvironment.dist == dist) {
            toRun.get().run();
        }
    }

    public static void unsafeRunWhenOn(Dist dist, Supplier<Runnable> toRun) {
        if (FMLEnvironment.dist == dist) {
            toRun.get().run();
        }
    }

    /** A runnable that is a serializable method reference, so it names no class until it runs. */
    public interface SafeRunnable extends Runnable, Serializable {
    }
}
