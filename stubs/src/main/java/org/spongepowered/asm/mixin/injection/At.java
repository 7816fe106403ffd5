// Plain stand-in for org.spongepowered.asm.mixin.injection.At of Mixin: only what the mod calls.
package org.spongepowered.asm.mixin.injection;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/** Where in the target method an injection goes: "HEAD", "RETURN", "TAIL", ... */
@Retention(RetentionPolicy.CLASS)
public @interface At {
    String value();
}
