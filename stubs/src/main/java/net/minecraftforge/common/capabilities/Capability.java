// Plain stand-in for net.minecraftforge.common.capabilities.Capability of Forge: only what the mod calls.
package net.minecraftforge.common.capabilities;

/**
 * A kind of data that objects may carry, known by the name of its type. There is one Capability
 * object per name, so capabilities are compared by identity.
 */
public final class Capability<T> {
    private final String name;
    private boolean registered;

    Capability(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public boolean isRegistered() {
        return registered;
    }

    void markRegistered() {
        this.registered = true;
    }

    @Override
    public String toString() {
        return "Capability[" + name + (registered ? "]" : ", unregistered]");
    }
}
