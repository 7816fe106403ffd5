// Plain stand-in for net.minecraft.server.packs.repository.PackSource of Minecraft: only what the mod calls.
package net.minecraft.server.packs.repository;

/** Where a pack comes from; the host shows it beside the pack's title. */
public class PackSource {
    /** DEFAULT: a pack the player added */
    public static final PackSource f_10527_ = new PackSource("default");

    private final String name;

    private PackSource(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
