// Plain stand-in for mod.azure.azurelib.animation.play_behavior.AzPlayBehaviors of AzureLib: only what the mod calls.
package mod.azure.azurelib.animation.play_behavior;

public final class AzPlayBehaviors {
    public static final AzPlayBehavior PLAY_ONCE = new AzPlayBehavior("play_once", false, false);
    public static final AzPlayBehavior LOOP = new AzPlayBehavior("loop", true, false);
    public static final AzPlayBehavior HOLD_ON_LAST_FRAME = new AzPlayBehavior("hold_on_last_frame", false, true);

    private AzPlayBehaviors() {
    }
}
