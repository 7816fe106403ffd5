// Plain stand-in for mod.azure.azurelib.animation.event.AzSoundKeyframeData of AzureLib: only what the mod calls.
package mod.azure.azurelib.animation.event;

/** A sound keyframe of an animation file: at which tick, which sound. */
public class AzSoundKeyframeData {
    private final double startTick;
    private final String sound;

    public AzSoundKeyframeData(double startTick, String sound) {
        this.startTick = startTick;
        this.sound = sound;
    }

    public double getStartTick() {
        return startTick;
    }

    public String getSound() {
        return sound;
    }
}
