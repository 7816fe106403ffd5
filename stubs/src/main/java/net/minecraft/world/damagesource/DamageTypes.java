// Plain stand-in for net.minecraft.world.damagesource.DamageTypes of Minecraft: only what the mod calls.
package net.minecraft.world.damagesource;

/**
 * Holds ready-made damage types with fixed tag sets, whereas the game's DamageTypes holds registry
 * keys and takes each type's tags from the loaded data.
 */
public class DamageTypes {
    public static final DamageType f_268631_ = new DamageType("inFire", 0.1F, "is_fire", "bypasses_armor");
    public static final DamageType f_268468_ = new DamageType("onFire", 0.0F, "is_fire", "bypasses_armor");
    public static final DamageType f_268546_ = new DamageType("lava", 0.1F, "is_fire");
    public static final DamageType f_268450_ = new DamageType("lightningBolt", 0.1F, "is_lightning");
    public static final DamageType f_268671_ = new DamageType("fall", 0.0F, "is_fall", "bypasses_armor");
    public static final DamageType f_268722_ = new DamageType("drown", 0.0F, "is_drowning", "bypasses_armor");
    public static final DamageType f_268724_ = new DamageType("outOfWorld", 0.0F, "bypasses_armor", "bypasses_invulnerability", "bypasses_effects", "bypasses_resistance", "bypasses_enchantments");
    public static final DamageType f_268515_ = new DamageType("generic", 0.0F, "bypasses_armor");
    public static final DamageType f_268464_ = new DamageType("mob", 0.1F);
    public static final DamageType f_268739_ = new DamageType("arrow", 0.1F, "is_projectile");
    public static final DamageType f_268679_ = new DamageType("thrown", 0.1F, "is_projectile");
    public static final DamageType f_268565_ = new DamageType("explosion", 0.1F, "is_explosion");
    public static final DamageType f_268448_ = new DamageType("thorns", 0.1F, "is_thorns", "avoids_guardian_thorns");
    public static final DamageType f_268530_ = new DamageType("magic", 0.0F, "bypasses_armor");
}
