// Plain stand-in for mod.azure.azurelib.animation.primitive.AzBakedAnimation of AzureLib: only what the mod calls.
package mod.azure.azurelib.animation.primitive;

import java.util.List;

import mod.azure.azurelib.animation.controller.keyframe.AzBoneAnimation;
import mod.azure.azurelib.animation.event.AzSoundKeyframeData;

/**
 * A named animation read from an animation file: its length in ticks, whether the file asks it to loop, its
 * bones and its sound keyframes.
 */
public record AzBakedAnimation(String name, double length, boolean loop, AzBoneAnimation[] boneAnimations,
                               List<AzSoundKeyframeData> soundKeyframes) {
}
