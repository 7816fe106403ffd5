/*
 * Defines three dragon-scale armor materials as enum constants, each holding the stats that the
 * ArmorMaterial methods below return. Durability for a piece is a shared base table times the
 * material's multiplier, and protection is read from a per-material array; both are indexed by the
 * ArmorItem.Type ordinal. The repair ingredient is held as a supplier, so the ModItems scale item
 * is looked up at call time rather than when the enum is initialized.
 */
package net.lannefen.bookofdragons.item;

import java.util.function.Supplier;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ArmorMaterial;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.level.ItemLike;

public enum ModArmorMaterials implements ArmorMaterial {

    /**
     * All three constants carry the same stats (multiplier 26, protection {5, 7, 5, 4},
     * enchantment value 25, toughness 1, knockback resistance 0); only the name and the repair
     * item differ.
     */
    NIGHTFURY_SCALES("nightfury_scale",26, new int[]{5, 7, 5, 4}, 25,
            SoundEvents.f_11678_, 1f, 0f,
            () -> Ingredient.m_43929_(new ItemLike[]{ModItems.NIGHTFURY_SCALES.get()})),
    DEADLYNADDER_SCALES("deadlynadder_scale",26, new int[]{5, 7, 5, 4}, 25,
            SoundEvents.f_11678_, 1f, 0f,
            () -> Ingredient.m_43929_(new ItemLike[]{ModItems.DEADLYNADDER_SCALES.get()})),
    MONSTROUSNIGHTMARE_SCALES("monstrousnightmare_scale",26, new int[]{5, 7, 5, 4}, 25,
            SoundEvents.f_11678_, 1f, 0f,
            () -> Ingredient.m_43929_(new ItemLike[]{ModItems.MONSTROUSNIGHTMARE_SCALES.get()}));

    private final String name;
    private final int durabilityMultiplier;
    private final int[] protectionAmounts;
    private final int enchantmentValue;
    private final SoundEvent equipSound;
    private final float toughness;
    private final float knockbackResistance;
    private final Supplier<Ingredient> repairIngredient;

    private ModArmorMaterials(String name, int durabilityMultiplier, int[] protectionAmounts,
                              int enchantmentValue, SoundEvent equipSound, float toughness, float knockbackResistance,
                              Supplier<Ingredient> repairIngredientSupplier) {
        this.name = name;
        this.durabilityMultiplier = durabilityMultiplier;
        this.protectionAmounts = protectionAmounts;
        this.enchantmentValue = enchantmentValue;
        this.equipSound = equipSound;
        this.toughness = toughness;
        this.knockbackResistance = knockbackResistance;
        this.repairIngredient = repairIngredientSupplier;
    }

    /**
     * Indexed by ArmorItem.Type ordinal, so its order and length must match that enum, or the
     * lookup returns the wrong value or throws ArrayIndexOutOfBoundsException.
     */
    private static final int[] BASE_DURABILITY = new int[] {11, 16, 16, 13};

    @Override
    public int m_266425_(ArmorItem.Type pType) {
        // Example: a type with ordinal 1 gives 16 * 26 = 416 durability.
        return BASE_DURABILITY[pType.ordinal()] * this.durabilityMultiplier;
    }

    @Override
    public int m_7366_(ArmorItem.Type pType) {
        // Uses the same ordinal indexing as BASE_DURABILITY, so each protection array needs one
        // entry per armor type, in the same order.
        return this.protectionAmounts[pType.ordinal()];
    }

    public int m_6646_() {
        return this.enchantmentValue;
    }

    public SoundEvent m_7344_() {
        return this.equipSound;
    }

    public Ingredient m_6230_() {
        // The supplier runs on every call, so each request builds a new Ingredient from the
        // current ModItems entry.
        return this.repairIngredient.get();
    }

    public String m_6082_() {
        // Prefixes the mod namespace, so NIGHTFURY_SCALES yields "bookofdragons:nightfury_scale".
        return "bookofdragons:" + this.name;
    }

    public float m_6651_() {
        return this.toughness;
    }

    public float m_6649_() {
        return this.knockbackResistance;
    }
}
