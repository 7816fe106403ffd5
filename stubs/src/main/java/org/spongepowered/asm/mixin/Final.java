// Plain stand-in for org.spongepowered.asm.mixin.Final of Mixin: only what the mod calls.
package org.spongepowered.asm.mixin;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Marks a shadowed field that is final in the target class. */
@Retention(RetentionPolicy.CLASS)
@Target(ElementType.FIELD)
public @interface Final {
}
