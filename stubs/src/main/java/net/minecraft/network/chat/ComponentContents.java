// Plain stand-in for net.minecraft.network.chat.ComponentContents of Minecraft: only what the mod calls.
package net.minecraft.network.chat;

/** What a component holds itself, before its siblings. */
public interface ComponentContents {
    ComponentContents EMPTY = new ComponentContents() {
        @Override
        public String resolve() {
            return "";
        }

        @Override
        public String toString() {
            return "empty";
        }
    };

    /** The plain text of these contents (translations looked up). */
    String resolve();
}
