// Plain stand-in for net.minecraft.world.item.enchantment.EnchantmentHelper of Minecraft: only what the mod calls.
package net.minecraft.world.item.enchantment;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobType;
import net.minecraft.world.item.ItemStack;

/**
 * Bonuses from enchantments. This stand-in has no enchantment kinds registered, so no stack carries
 * one that it knows and every bonus is zero.
 */
public class EnchantmentHelper {
    public static float m_44833_(ItemStack stack, MobType mobType) {
        return 0.0F;
    }

    public static int m_44894_(LivingEntity entity) {
        return 0;
    }
}
