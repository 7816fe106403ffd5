// Plain stand-in for net.minecraftforge.common.util.INBTSerializable of Forge: only what the mod calls.
package net.minecraftforge.common.util;

import net.minecraft.nbt.Tag;

/** Something saved to and loaded from an NBT tag. */
public interface INBTSerializable<T extends Tag> {
    T serializeNBT();

    void deserializeNBT(T nbt);
}
