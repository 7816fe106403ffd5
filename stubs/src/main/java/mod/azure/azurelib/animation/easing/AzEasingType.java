// Plain stand-in for mod.azure.azurelib.animation.easing.AzEasingType of AzureLib: only what the mod calls.
package mod.azure.azurelib.animation.easing;

/** Maps progress 0..1 through a keyframe to eased progress 0..1. */
@FunctionalInterface
public interface AzEasingType {
    double apply(double t);

    /** Interpolates from start to end at progress t with this easing. */
    default double lerp(double t, double start, double end) {
        return start + (end - start) * apply(Math.max(0.0, Math.min(1.0, t)));
    }
}
