package net.lannefen.bookofdragons.datagen.data;

import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.CapabilityManager;
import net.minecraftforge.common.capabilities.CapabilityToken;
import net.minecraftforge.common.capabilities.ICapabilitySerializable;
import net.minecraftforge.common.util.LazyOptional;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Per-player capability holding the dragon discovery flags. The type is registered on the mod bus
 * (RegisterCapabilitiesEvent, see BookOfDragons); DragonDiscoveryProvider attaches one Provider to
 * every player.
 */
public class DragonDiscoveryCapability {

    /**
     * Filled by Forge once DragonDiscoveryData is registered; until then getCapability answers
     * empty for it.
     */
    public static final Capability<DragonDiscoveryData> DRAGON_DISCOVERY =
            CapabilityManager.get(new CapabilityToken<>() {});

    /**
     * Holds one player's data and writes it into the player's saved NBT, so discoveries survive
     * logout and restart.
     */
    public static class Provider implements ICapabilitySerializable<CompoundTag> {
        /**
         * deserializeNBT loads into this same object, so a LazyOptional already handed out keeps
         * reading the loaded flags rather than a stale copy.
         */
        private final DragonDiscoveryData data = new DragonDiscoveryData();
        // Created once, so every lookup hands out the same instance.
        private final LazyOptional<DragonDiscoveryData> optional = LazyOptional.of(() -> data);

        @Override
        public @NotNull <T> LazyOptional<T> getCapability(@NotNull Capability<T> cap, @Nullable Direction side) {
            // The side is ignored: players have no sides.
            return cap == DRAGON_DISCOVERY ? optional.cast() : LazyOptional.empty();
        }

        @Override
        public CompoundTag serializeNBT() {
            // A new tag on every save, so nothing written by an earlier call is carried into this
            // one.
            CompoundTag tag = new CompoundTag();
            data.saveToNBT(tag);
            return tag;
        }

        @Override
        public void deserializeNBT(CompoundTag tag) {
            data.loadFromNBT(tag);
        }
    }
}
