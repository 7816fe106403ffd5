// Plain stand-in for mod.azure.azurelib.animation.controller.keyframe.AzKeyframeStack of AzureLib: only what the mod calls.
package mod.azure.azurelib.animation.controller.keyframe;

import java.util.List;

/** The keyframes of a channel, one list per axis. */
public record AzKeyframeStack<T extends AzKeyframe<?>>(List<T> xKeyframes, List<T> yKeyframes, List<T> zKeyframes) {
    public double getLastKeyframeTime() {
        return Math.max(total(xKeyframes), Math.max(total(yKeyframes), total(zKeyframes)));
    }

    private static double total(List<? extends AzKeyframe<?>> frames) {
        double sum = 0.0;
        for (AzKeyframe<?> frame : frames) {
            sum += frame.length();
        }
        return sum;
    }
}
