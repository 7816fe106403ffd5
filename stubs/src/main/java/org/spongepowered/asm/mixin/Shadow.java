// Plain stand-in for org.spongepowered.asm.mixin.Shadow of Mixin: only what the mod calls.
package org.spongepowered.asm.mixin;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Marks a member standing for a member of the target class, also known by the aliases. */
@Retention(RetentionPolicy.CLASS)
@Target({ElementType.FIELD, ElementType.METHOD})
public @interface Shadow {
    String[] aliases() default {};
}
