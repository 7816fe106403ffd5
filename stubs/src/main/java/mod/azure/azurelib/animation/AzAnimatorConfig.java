// Plain stand-in for mod.azure.azurelib.animation.AzAnimatorConfig of AzureLib: only what the mod calls.
package mod.azure.azurelib.animation;

/** Settings of an animator: whether bones go back to their initial pose when no animation drives them. */
public record AzAnimatorConfig(boolean boneResetWhenNotAnimated) {
    public static AzAnimatorConfig defaultConfig() {
        return new AzAnimatorConfig(true);
    }
}
