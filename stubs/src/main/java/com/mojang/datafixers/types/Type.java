// Plain stand-in for com.mojang.datafixers.types.Type of Mojang's DataFixerUpper: only what the mod calls.
package com.mojang.datafixers.types;

public abstract class Type<A> {
}
