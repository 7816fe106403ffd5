// Plain stand-in for mod.azure.azurelib.animation.play_behavior.AzPlayBehavior of AzureLib: only what the mod calls.
package mod.azure.azurelib.animation.play_behavior;

/** What an animation does when it reaches its end. */
public final class AzPlayBehavior {
    private final String name;
    private final boolean restarts;
    private final boolean holds;

    AzPlayBehavior(String name, boolean restarts, boolean holds) {
        this.name = name;
        this.restarts = restarts;
        this.holds = holds;
    }

    public String name() {
        return name;
    }

    /** True when the animation starts over at its end. */
    public boolean restarts() {
        return restarts;
    }

    /** True when the animation stays on its last frame at its end. */
    public boolean holds() {
        return holds;
    }

    @Override
    public String toString() {
        return name;
    }
}
