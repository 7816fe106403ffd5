// Plain stand-in for mod.azure.azurelib.animation.controller.keyframe.AzKeyframeCallbacks of AzureLib: only what the mod calls.
package mod.azure.azurelib.animation.controller.keyframe;

import mod.azure.azurelib.animation.event.AzKeyframeEventHandler;
import mod.azure.azurelib.animation.event.AzSoundKeyframeEvent;

/** What a controller calls when its animation passes a sound keyframe. */
public class AzKeyframeCallbacks<T> {
    private final AzKeyframeEventHandler<T, AzSoundKeyframeEvent<T>> soundKeyframeHandler;

    /**
     * AzureLib's callbacks also take particle and custom-instruction keyframe handlers, while this
     * stub holds only a sound handler.
     */
    private AzKeyframeCallbacks(AzKeyframeEventHandler<T, AzSoundKeyframeEvent<T>> soundKeyframeHandler) {
        this.soundKeyframeHandler = soundKeyframeHandler;
    }

    public static <T> Builder<T> builder() {
        return new Builder<>();
    }

    public static <T> AzKeyframeCallbacks<T> noop() {
        return new AzKeyframeCallbacks<>(null);
    }

    public AzKeyframeEventHandler<T, AzSoundKeyframeEvent<T>> getSoundKeyframeHandler() {
        return soundKeyframeHandler;
    }

    public static class Builder<T> {
        private AzKeyframeEventHandler<T, AzSoundKeyframeEvent<T>> soundKeyframeHandler;

        public Builder<T> setSoundKeyframeHandler(AzKeyframeEventHandler<T, AzSoundKeyframeEvent<T>> handler) {
            this.soundKeyframeHandler = handler;
            return this;
        }

        public AzKeyframeCallbacks<T> build() {
            return new AzKeyframeCallbacks<>(soundKeyframeHandler);
        }
    }
}
