// Plain stand-in for net.minecraft.server.packs.PackType of Minecraft: only what the mod calls.
package net.minecraft.server.packs;

/** Client assets or server data, each in its own top folder of a pack. */
public enum PackType {
    CLIENT_RESOURCES("assets"),
    SERVER_DATA("data");

    private final String directory;

    PackType(String directory) {
        this.directory = directory;
    }

    /** getDirectory */
    public String m_10305_() {
        return directory;
    }
}
