// Plain stand-in for net.minecraft.sounds.SoundEvents of Minecraft: only what the mod calls.
package net.minecraft.sounds;

import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;

/**
 * The game's sounds that the mod plays. The stand-in does not know the game's ids of these sounds;
 * each is given the id minecraft:&lt;its field name&gt;.
 */
public class SoundEvents {
    public static final SoundEvent f_11678_ = sound("f_11678_");
    public static final SoundEvent f_11705_ = sound("f_11705_");
    public static final SoundEvent f_11713_ = sound("f_11713_");
    public static final SoundEvent f_11737_ = sound("f_11737_");
    public static final SoundEvent f_11738_ = sound("f_11738_");
    public static final SoundEvent f_11752_ = sound("f_11752_");
    public static final SoundEvent f_11784_ = sound("f_11784_");
    public static final SoundEvent f_11792_ = sound("f_11792_");
    public static final SoundEvent f_11811_ = sound("f_11811_");
    public static final SoundEvent f_11815_ = sound("f_11815_");
    public static final SoundEvent f_11817_ = sound("f_11817_");
    public static final SoundEvent f_11819_ = sound("f_11819_");
    public static final SoundEvent f_11871_ = sound("f_11871_");
    public static final SoundEvent f_11874_ = sound("f_11874_");
    public static final SoundEvent f_11892_ = sound("f_11892_");
    public static final SoundEvent f_11893_ = sound("f_11893_");
    public static final SoundEvent f_11907_ = sound("f_11907_");
    public static final SoundEvent f_11912_ = sound("f_11912_");
    public static final SoundEvent f_11913_ = sound("f_11913_");
    public static final SoundEvent f_11936_ = sound("f_11936_");
    public static final SoundEvent f_11937_ = sound("f_11937_");
    public static final SoundEvent f_11942_ = sound("f_11942_");
    public static final SoundEvent f_11979_ = sound("f_11979_");
    public static final SoundEvent f_11993_ = sound("f_11993_");
    public static final SoundEvent f_11994_ = sound("f_11994_");
    public static final SoundEvent f_11997_ = sound("f_11997_");
    public static final SoundEvent f_12001_ = sound("f_12001_");
    public static final SoundEvent f_12019_ = sound("f_12019_");
    public static final SoundEvent f_12032_ = sound("f_12032_");
    public static final SoundEvent f_12034_ = sound("f_12034_");
    public static final SoundEvent f_12098_ = sound("f_12098_");
    public static final SoundEvent f_12188_ = sound("f_12188_");
    public static final SoundEvent f_12189_ = sound("f_12189_");
    public static final SoundEvent f_12192_ = sound("f_12192_");
    public static final SoundEvent f_12237_ = sound("f_12237_");
    public static final SoundEvent f_12275_ = sound("f_12275_");
    public static final SoundEvent f_12280_ = sound("f_12280_");
    public static final SoundEvent f_12282_ = sound("f_12282_");
    public static final SoundEvent f_12283_ = sound("f_12283_");
    public static final SoundEvent f_12285_ = sound("f_12285_");
    public static final SoundEvent f_12321_ = sound("f_12321_");
    public static final SoundEvent f_12336_ = sound("f_12336_");
    public static final SoundEvent f_12344_ = sound("f_12344_");
    public static final SoundEvent f_12357_ = sound("f_12357_");
    public static final SoundEvent f_12359_ = sound("f_12359_");
    public static final SoundEvent f_12360_ = sound("f_12360_");
    public static final SoundEvent f_12363_ = sound("f_12363_");
    public static final SoundEvent f_12419_ = sound("f_12419_");
    public static final SoundEvent f_12420_ = sound("f_12420_");
    public static final SoundEvent f_12421_ = sound("f_12421_");
    public static final SoundEvent f_12442_ = sound("f_12442_");
    public static final SoundEvent f_12493_ = sound("f_12493_");
    public static final SoundEvent f_12514_ = sound("f_12514_");
    public static final SoundEvent f_12521_ = sound("f_12521_");
    public static final SoundEvent f_12535_ = sound("f_12535_");
    public static final SoundEvent f_12539_ = sound("f_12539_");
    public static final SoundEvent f_12575_ = sound("f_12575_");
    public static final SoundEvent f_12582_ = sound("f_12582_");
    public static final SoundEvent f_12583_ = sound("f_12583_");
    public static final SoundEvent f_12587_ = sound("f_12587_");
    public static final SoundEvent f_12588_ = sound("f_12588_");
    public static final SoundEvent f_12624_ = sound("f_12624_");
    public static final SoundEvent f_144117_ = sound("f_144117_");
    public static final SoundEvent f_144206_ = sound("f_144206_");
    public static final SoundEvent f_144243_ = sound("f_144243_");
    public static final SoundEvent f_215769_ = sound("f_215769_");
    public static final SoundEvent f_215780_ = sound("f_215780_");
    public static final SoundEvent f_215781_ = sound("f_215781_");
    /** A group of variant sounds; the stand-in knows one variant of it. */
    public static final List<Holder<SoundEvent>> f_215702_ = List.of(Holder.direct(sound("f_215702_/0")));

    private SoundEvents() {
    }

    /**
     * Minecraft registers each of its sounds in the sound event registry, but this stub only
     * builds the object and registers nothing. For the same reason, the variant list above wraps
     * its entry with Holder.direct, where Minecraft's entries are registry references.
     */
    private static SoundEvent sound(String field) {
        return SoundEvent.m_262824_(new ResourceLocation("minecraft", field));
    }
}
