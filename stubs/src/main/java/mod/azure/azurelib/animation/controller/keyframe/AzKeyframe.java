// Plain stand-in for mod.azure.azurelib.animation.controller.keyframe.AzKeyframe of AzureLib: only what the mod calls.
package mod.azure.azurelib.animation.controller.keyframe;

import mod.azure.azurelib.animation.easing.AzEasingType;
import mod.azure.azurelib.core.math.IValue;

/** One step of a channel: over length ticks the value goes from startValue to endValue with the easing. */
public record AzKeyframe<T extends IValue>(double length, T startValue, T endValue, AzEasingType easingType) {
}
