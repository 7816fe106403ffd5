// Plain stand-in for net.minecraftforge.common.capabilities.CapabilityToken of Forge: only what the mod calls.
package net.minecraftforge.common.capabilities;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Names a capability's type through a subclass: {@code new CapabilityToken<MyData>(){}} carries
 * MyData in its generic superclass.
 */
public abstract class CapabilityToken<T> {

    protected CapabilityToken() {
    }

    /** The internal name of T, e.g. "com/example/MyData". */
    String getType() {
        Type superclass = getClass().getGenericSuperclass();
        if (!(superclass instanceof ParameterizedType pt)) {
            throw new IllegalStateException("CapabilityToken must be subclassed with its type, e.g. new CapabilityToken<MyData>(){}");
        }
        Type arg = pt.getActualTypeArguments()[0];
        if (arg instanceof ParameterizedType argPt) {
            arg = argPt.getRawType();
        }
        if (!(arg instanceof Class<?> type)) {
            throw new IllegalStateException("CapabilityToken type is not a class: " + arg);
        }
        return type.getName().replace('.', '/');
    }

    @Override
    public String toString() {
        return "CapabilityToken[" + getType() + "]";
    }
}
