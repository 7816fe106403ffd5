// Plain stand-in for net.minecraftforge.client.event.InputEvent of Forge: only what the mod calls.
package net.minecraftforge.client.event;

import net.minecraftforge.eventbus.api.Event;

/** Posted for keyboard and mouse input; actions are GLFW's (press 1, release 0, repeat 2). */
public class InputEvent extends Event {

    /** A key pressed, released or repeated. */
    public static class Key extends InputEvent {
        private final int key;
        private final int action;

        public Key(int key, int action) {
            this.key = key;
            this.action = action;
        }

        public int getKey() {
            return key;
        }

        public int getAction() {
            return action;
        }
    }

    /** A mouse button pressed or released. */
    public static class MouseButton extends InputEvent {
        /**
         * Concrete here, while Forge's is abstract and posted as Pre or Post.
         */
        private final int button;
        private final int action;

        public MouseButton(int button, int action) {
            this.button = button;
            this.action = action;
        }

        public int getButton() {
            return button;
        }

        public int getAction() {
            return action;
        }
    }
}
