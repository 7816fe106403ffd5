// Plain stand-in for net.minecraftforge.common.capabilities.RegisterCapabilitiesEvent of Forge: only what the mod calls.
package net.minecraftforge.common.capabilities;

import net.minecraftforge.eventbus.api.Event;

/** Posted on the mod bus: listeners register the types of their capabilities. */
public class RegisterCapabilitiesEvent extends Event {

    public <T> void register(Class<T> type) {
        CapabilityManager.INSTANCE.get(type.getName().replace('.', '/'), true);
    }
}
