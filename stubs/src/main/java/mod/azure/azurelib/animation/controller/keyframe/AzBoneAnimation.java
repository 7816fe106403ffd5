// Plain stand-in for mod.azure.azurelib.animation.controller.keyframe.AzBoneAnimation of AzureLib: only what the mod calls.
package mod.azure.azurelib.animation.controller.keyframe;

import mod.azure.azurelib.core.math.IValue;

/** The keyframes an animation gives one bone: rotation (radians), position and scale. */
public record AzBoneAnimation(String boneName, AzKeyframeStack<AzKeyframe<IValue>> rotationKeyframes,
                              AzKeyframeStack<AzKeyframe<IValue>> positionKeyframes,
                              AzKeyframeStack<AzKeyframe<IValue>> scaleKeyframes) {
}
