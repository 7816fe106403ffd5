// Plain stand-in for net.minecraft.server.packs.resources.IoSupplier of Minecraft: only what the mod calls.
package net.minecraft.server.packs.resources;

import java.io.IOException;

/** Opens something that may fail with an IOException. */
@FunctionalInterface
public interface IoSupplier<T> {
    T get() throws IOException;
}
