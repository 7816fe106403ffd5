// Plain stand-in for net.minecraft.world.damagesource.DamageType of Minecraft: only what the mod calls.
package net.minecraft.world.damagesource;

import java.util.Set;

/**
 * A damage type: its message id, exhaustion, and the names (paths) of the damage type tags it
 * belongs to, as the game's data gives them.
 */
public record DamageType(String f_268677_, float f_268472_, Set<String> tags) {
    public DamageType(String msgId, float exhaustion, String... tags) {
        this(msgId, exhaustion, Set.of(tags));
    }
}
