/*
 * Samples a baked animation at a given tick and turns it into a fixed pose for each bone, made of
 * rotation, position and scale vectors. extractFullPose walks every bone animation and, for each
 * of the nine axis channels, asks findKeyframeAtTick for the keyframe covering the tick. It then
 * reads only that keyframe's start value, with no blending toward the next keyframe. An empty
 * channel falls back to 0 for rotation and position and to 1 for scale.
 */
package net.lannefen.bookofdragons.entity.animation.extraction;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mod.azure.azurelib.animation.controller.keyframe.AzBoneAnimation;
import mod.azure.azurelib.animation.controller.keyframe.AzKeyframe;
import mod.azure.azurelib.animation.primitive.AzBakedAnimation;
import mod.azure.azurelib.core.math.Constant;
import mod.azure.azurelib.core.math.IValue;
import mod.azure.azurelib.core.object.Axis;

import org.joml.Vector3f;

public class AnimationPoseExtractor {

    public record BonePose(Vector3f rotation, Vector3f position, Vector3f scale) {}

    public static Map<String, BonePose> extractFullPose(AzBakedAnimation animation, double tick) {
        Map<String, BonePose> pose = new HashMap<>();
        // A null animation yields an empty map rather than null.
        if (animation == null) return pose;

        for (AzBoneAnimation boneAnim : animation.boneAnimations()) {
            Vector3f rot = new Vector3f(
                    sampleRotation(boneAnim.rotationKeyframes().xKeyframes(), tick, Axis.X),
                    sampleRotation(boneAnim.rotationKeyframes().yKeyframes(), tick, Axis.Y),
                    sampleRotation(boneAnim.rotationKeyframes().zKeyframes(), tick, Axis.Z)
            );

            Vector3f pos = new Vector3f(
                    sampleCoordinate(boneAnim.positionKeyframes().xKeyframes(), tick),
                    sampleCoordinate(boneAnim.positionKeyframes().yKeyframes(), tick),
                    sampleCoordinate(boneAnim.positionKeyframes().zKeyframes(), tick)
            );

            Vector3f scale = new Vector3f(
                    sampleCoordinate(boneAnim.scaleKeyframes().xKeyframes(), tick, 1.0f),
                    sampleCoordinate(boneAnim.scaleKeyframes().yKeyframes(), tick, 1.0f),
                    sampleCoordinate(boneAnim.scaleKeyframes().zKeyframes(), tick, 1.0f)
            );

            // Bones with the same name overwrite each other, so the last one in boneAnimations
            // wins.
            pose.put(boneAnim.boneName(), new BonePose(rot, pos, scale));
        }
        return pose;
    }

    private static float sampleRotation(List<AzKeyframe<IValue>> frames, double tick, Axis axis) {
        if (frames.isEmpty()) return 0.0f;
        AzKeyframe<IValue> frame = findKeyframeAtTick(frames, tick);
        if (frame == null) return 0.0f;
        double value = frame.startValue().get();
        // Only a non-Constant value is converted from degrees to radians and has X and Y negated;
        // a Constant start value is returned unchanged.
        if (!(frame.startValue() instanceof Constant)) {
            value = Math.toRadians(value);
            if (axis == Axis.X || axis == Axis.Y) {
                value *= -1;
            }
        }
        return (float) value;
    }

    private static float sampleCoordinate(List<AzKeyframe<IValue>> frames, double tick) {
        return sampleCoordinate(frames, tick, 0.0f);
    }

    private static float sampleCoordinate(List<AzKeyframe<IValue>> frames, double tick, float defaultValue) {
        if (frames.isEmpty()) return defaultValue;
        AzKeyframe<IValue> frame = findKeyframeAtTick(frames, tick);
        if (frame == null) return defaultValue;
        return (float) frame.startValue().get();
    }

    private static <T extends IValue> AzKeyframe<T> findKeyframeAtTick(List<AzKeyframe<T>> frames, double tick) {
        if (frames.isEmpty()) return null;
        double totalLength = 0;
        for (AzKeyframe<T> frame : frames) {
            totalLength += frame.length();
        }
        // Wraps the tick so the channel loops: with lengths 5, 10, 5 (total 20) and tick 27,
        // loopedTick is 7. A total of zero pins it to 0.
        double loopedTick = totalLength > 0 ? tick % totalLength : 0;
        double currentTime = 0;
        for (AzKeyframe<T> frame : frames) {
            currentTime += frame.length();
            // Picks the first frame whose running end passes loopedTick; in the example the sums
            // are 5 and then 15, so the second frame is chosen.
            if (currentTime > loopedTick) {
                return frame;
            }
        }
        // Reached only when no running sum exceeds loopedTick, for example when every frame has
        // length zero.
        return frames.get(frames.size() - 1);
    }
}
