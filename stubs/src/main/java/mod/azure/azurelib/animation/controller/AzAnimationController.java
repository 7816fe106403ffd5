// Plain stand-in for mod.azure.azurelib.animation.controller.AzAnimationController of AzureLib: only what the mod calls.
package mod.azure.azurelib.animation.controller;

import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;

import mod.azure.azurelib.animation.AzAnimator;
import mod.azure.azurelib.animation.controller.keyframe.AzBoneAnimation;
import mod.azure.azurelib.animation.controller.keyframe.AzKeyframe;
import mod.azure.azurelib.animation.controller.keyframe.AzKeyframeCallbacks;
import mod.azure.azurelib.animation.easing.AzEasingType;
import mod.azure.azurelib.animation.easing.AzEasingTypes;
import mod.azure.azurelib.animation.event.AzSoundKeyframeData;
import mod.azure.azurelib.animation.event.AzSoundKeyframeEvent;
import mod.azure.azurelib.animation.play_behavior.AzPlayBehavior;
import mod.azure.azurelib.animation.primitive.AzBakedAnimation;
import mod.azure.azurelib.core.math.IValue;
import mod.azure.azurelib.model.AzBakedModel;
import mod.azure.azurelib.model.AzBone;

/**
 * A named layer of animation: it plays one animation at a time from its queue. Asking for the animation already
 * playing leaves it running; another one replaces the queue. At its end an animation loops, holds its last frame
 * or finishes, as its play behaviour says. Each update poses the bones the animation names; sound keyframes that
 * were passed call the sound handler.
 */
public class AzAnimationController<T> {
    private final AzAnimator<?, T> animator;
    private final String name;
    /**
     * AzureLib blends from the previous pose to a new animation over this many ticks. This stub
     * stores the value but never uses it, so each new animation starts at its own pose at once.
     */
    private final float transitionLength;
    private final AzEasingType easingType;
    private final AzKeyframeCallbacks<T> keyframeCallbacks;
    private final Queue<QueuedAnimation> animationQueue = new ArrayDeque<>();
    private final Map<String, AzBoneAnimation> boneAnimationQueueCache = new HashMap<>();
    private QueuedAnimation currentAnimation;
    private double animationStart;
    private double lastLocalTime;

    private AzAnimationController(AzAnimator<?, T> animator, String name, float transitionLength, AzEasingType easingType,
                                  AzKeyframeCallbacks<T> keyframeCallbacks) {
        this.animator = animator;
        this.name = name;
        this.transitionLength = transitionLength;
        this.easingType = easingType;
        this.keyframeCallbacks = keyframeCallbacks;
    }

    public static <T> Builder<T> builder(AzAnimator<?, T> animator, String name) {
        return new Builder<>(animator, name);
    }

    public String name() {
        return name;
    }

    public float transitionLength() {
        return transitionLength;
    }

    public AzEasingType easingType() {
        return easingType;
    }

    public QueuedAnimation currentAnimation() {
        return currentAnimation;
    }

    public Queue<QueuedAnimation> animationQueue() {
        return animationQueue;
    }

    /** The bone animations of the current animation by bone name. */
    public Map<String, AzBoneAnimation> boneAnimationQueueCache() {
        return boneAnimationQueueCache;
    }

    /** Asks for an animation by name; the one already playing (or queued) keeps running. */
    public void tryPlayAnimation(String animationName, AzPlayBehavior playBehavior) {
        if (currentAnimation != null && currentAnimation.name().equals(animationName)
                && currentAnimation.playBehavior() == playBehavior && animationQueue.isEmpty()) {
            return;
        }
        QueuedAnimation queued = animationQueue.peek();
        if (queued != null && queued.name().equals(animationName)) {
            return;
        }
        animationQueue.clear();
        animationQueue.add(new QueuedAnimation(animationName, playBehavior, null));
        currentAnimation = null;
        boneAnimationQueueCache.clear();
    }

    /** Stops what plays and drops what is queued. */
    public void cancel() {
        animationQueue.clear();
        currentAnimation = null;
        boneAnimationQueueCache.clear();
    }

    public void update(T animatable, double animTime, AzBakedModel model) {
        if (currentAnimation == null) {
            QueuedAnimation next = animationQueue.poll();
            if (next == null) {
                return;
            }
            AzBakedAnimation baked = animator.getAnimation(animatable, next.name());
            currentAnimation = new QueuedAnimation(next.name(), next.playBehavior(), baked);
            animationStart = animTime;
            lastLocalTime = -1.0;
            boneAnimationQueueCache.clear();
            if (baked != null) {
                for (AzBoneAnimation boneAnimation : baked.boneAnimations()) {
                    boneAnimationQueueCache.put(boneAnimation.boneName(), boneAnimation);
                }
            }
        }
        AzBakedAnimation baked = currentAnimation.animation();
        if (baked == null) {
            return;
        }
        double local = animTime - animationStart;
        if (baked.length() > 0.0 && local >= baked.length()) {
            if (currentAnimation.playBehavior().restarts()) {
                animationStart += Math.floor(local / baked.length()) * baked.length();
                local = animTime - animationStart;
                lastLocalTime = -1.0;
            } else if (currentAnimation.playBehavior().holds()) {
                local = baked.length();
            } else {
                pose(model, baked.length());
                currentAnimation = null;
                boneAnimationQueueCache.clear();
                return;
            }
        }
        fireSounds(animatable, baked, local);
        pose(model, local);
        lastLocalTime = local;
    }

    private void fireSounds(T animatable, AzBakedAnimation baked, double local) {
        if (keyframeCallbacks == null || keyframeCallbacks.getSoundKeyframeHandler() == null || baked.soundKeyframes() == null) {
            return;
        }
        for (AzSoundKeyframeData data : baked.soundKeyframes()) {
            if (data.getStartTick() > lastLocalTime && data.getStartTick() <= local) {
                // AzureLib's controllers also fire particle and custom-instruction keyframes, but
                // this stub handles only sound keyframes.
                keyframeCallbacks.getSoundKeyframeHandler().handle(new AzSoundKeyframeEvent<>(animatable, local, name, data));
            }
        }
    }

    private void pose(AzBakedModel model, double local) {
        if (model == null) {
            return;
        }
        for (AzBoneAnimation boneAnimation : boneAnimationQueueCache.values()) {
            AzBone bone = model.getBoneOrNull(boneAnimation.boneName());
            if (bone == null) {
                continue;
            }
            var initial = bone.getInitialAzSnapshot();
            if (!boneAnimation.rotationKeyframes().xKeyframes().isEmpty()) {
                bone.setRotX(initial.getRotX() + (float) sample(boneAnimation.rotationKeyframes().xKeyframes(), local));
                bone.setRotY(initial.getRotY() + (float) sample(boneAnimation.rotationKeyframes().yKeyframes(), local));
                bone.setRotZ(initial.getRotZ() + (float) sample(boneAnimation.rotationKeyframes().zKeyframes(), local));
            }
            if (!boneAnimation.positionKeyframes().xKeyframes().isEmpty()) {
                bone.setPosX(initial.getOffsetX() + (float) sample(boneAnimation.positionKeyframes().xKeyframes(), local));
                bone.setPosY(initial.getOffsetY() + (float) sample(boneAnimation.positionKeyframes().yKeyframes(), local));
                bone.setPosZ(initial.getOffsetZ() + (float) sample(boneAnimation.positionKeyframes().zKeyframes(), local));
            }
            if (!boneAnimation.scaleKeyframes().xKeyframes().isEmpty()) {
                bone.setScaleX((float) sample(boneAnimation.scaleKeyframes().xKeyframes(), local));
                bone.setScaleY((float) sample(boneAnimation.scaleKeyframes().yKeyframes(), local));
                bone.setScaleZ((float) sample(boneAnimation.scaleKeyframes().zKeyframes(), local));
            }
        }
    }

    /** The channel's value at a time: eased from the keyframe's start value to its end value. */
    static double sample(List<AzKeyframe<IValue>> frames, double time) {
        double start = 0.0;
        for (AzKeyframe<IValue> frame : frames) {
            double end = start + frame.length();
            if (time < end && frame.length() > 0.0) {
                double t = (time - start) / frame.length();
                return frame.easingType().lerp(t, frame.startValue().get(), frame.endValue().get());
            }
            start = end;
        }
        return frames.isEmpty() ? 0.0 : frames.get(frames.size() - 1).endValue().get();
    }

    /** An animation asked for by name with how it plays; the animation itself once it was found. */
    public record QueuedAnimation(String name, AzPlayBehavior playBehavior, AzBakedAnimation animation) {
    }

    public static class Builder<T> {
        private final AzAnimator<?, T> animator;
        private final String name;
        private float transitionLength;
        private AzEasingType easingType = AzEasingTypes.LINEAR;
        private AzKeyframeCallbacks<T> keyframeCallbacks = AzKeyframeCallbacks.noop();

        Builder(AzAnimator<?, T> animator, String name) {
            this.animator = animator;
            this.name = name;
        }

        public Builder<T> setTransitionLength(float transitionLength) {
            this.transitionLength = transitionLength;
            return this;
        }

        public Builder<T> setEasingType(AzEasingType easingType) {
            this.easingType = easingType;
            return this;
        }

        public Builder<T> setKeyframeCallbacks(AzKeyframeCallbacks<T> keyframeCallbacks) {
            this.keyframeCallbacks = keyframeCallbacks;
            return this;
        }

        public AzAnimationController<T> build() {
            return new AzAnimationController<>(animator, name, transitionLength, easingType, keyframeCallbacks);
        }
    }
}
