// Plain stand-in for net.minecraftforge.common.capabilities.CapabilityProvider of Forge: only what the mod calls.
package net.minecraftforge.common.capabilities;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.util.INBTSerializable;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.event.AttachCapabilitiesEvent;

/**
 * Base of the game objects that carry capabilities (entities, for instance). When the object is
 * made, {@link #gatherCapabilities()} posts an {@link AttachCapabilitiesEvent} on the game bus and
 * keeps the providers attached to it; {@link #getCapability} asks them in turn. Invalidated
 * capabilities (e.g. of a dead player's old object) are empty until revived.
 */
public abstract class CapabilityProvider<B> implements ICapabilityProvider {
    private final Class<B> baseClass;
    private Map<ResourceLocation, ICapabilityProvider> capabilities = Collections.emptyMap();
    private boolean valid = true;

    protected CapabilityProvider(Class<B> baseClass) {
        this.baseClass = baseClass;
    }

    protected final void gatherCapabilities() {
        @SuppressWarnings("unchecked")
        AttachCapabilitiesEvent<B> event = new AttachCapabilitiesEvent<>(baseClass, (B) this);
        MinecraftForge.EVENT_BUS.post(event);
        capabilities = new LinkedHashMap<>(event.getCapabilities());
    }

    @Override
    public <T> LazyOptional<T> getCapability(Capability<T> cap, Direction side) {
        if (!valid) {
            return LazyOptional.empty();
        }
        for (ICapabilityProvider provider : capabilities.values()) {
            LazyOptional<T> result = provider.getCapability(cap, side);
            if (result.isPresent()) {
                return result;
            }
        }
        return LazyOptional.empty();
    }

    public void invalidateCaps() {
        // Only a flag here; Forge also runs the invalidation listeners added while attaching.
        valid = false;
    }

    public void reviveCaps() {
        valid = true;
    }

    /** The saved data of each attached serializable provider, by the name it was attached under. */
    @SuppressWarnings("unchecked")
    protected final CompoundTag serializeCaps() {
        CompoundTag tag = new CompoundTag();
        for (Map.Entry<ResourceLocation, ICapabilityProvider> entry : capabilities.entrySet()) {
            if (entry.getValue() instanceof INBTSerializable<?> serializable) {
                tag.m_128365_(entry.getKey().toString(), ((INBTSerializable<Tag>) serializable).serializeNBT());
            }
        }
        return tag;
    }

    /** Loads into each attached serializable provider the data saved under its name. */
    @SuppressWarnings("unchecked")
    protected final void deserializeCaps(CompoundTag tag) {
        for (Map.Entry<ResourceLocation, ICapabilityProvider> entry : capabilities.entrySet()) {
            String key = entry.getKey().toString();
            if (entry.getValue() instanceof INBTSerializable<?> serializable && tag.m_128441_(key)) {
                ((INBTSerializable<Tag>) serializable).deserializeNBT(tag.m_128423_(key));
            }
        }
    }
}
