// Plain stand-in for net.minecraft.server.packs.repository.RepositorySource of Minecraft: only what the mod calls.
package net.minecraft.server.packs.repository;

import java.util.function.Consumer;

/** A source of packs: when asked, it hands each pack it finds to the consumer. */
@FunctionalInterface
public interface RepositorySource {
    void loadPacks(Consumer<Pack> onLoad);
}
