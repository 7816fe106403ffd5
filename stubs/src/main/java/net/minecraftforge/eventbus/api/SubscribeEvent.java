// Plain stand-in for net.minecraftforge.eventbus.api.SubscribeEvent of Forge: only what the mod calls.
package net.minecraftforge.eventbus.api;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a method taking one event parameter as a listener. Static methods are found when a class is
 * registered on a bus, instance methods when an object is.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface SubscribeEvent {
}
