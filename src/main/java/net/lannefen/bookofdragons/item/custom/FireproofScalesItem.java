/*
 * A scale item tied to one dragon type and one color, both fixed in the constructor and read
 * through getters. Its hover text adds, after the superclass lines, a gray line with the type
 * string as its argument, then a gold description and a blue crafting hint. Its m_41475_ override
 * returns true.
 */
package net.lannefen.bookofdragons.item.custom;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

public class FireproofScalesItem extends Item {

    /**
     * Passed unchanged as the argument of the dragon_type translation, so it appears as given
     * rather than being translated.
     */
    private final String dragonType;
    /**
     * Stored only to be returned by getColor; nothing else in this class reads it.
     */
    private final int color;

    public FireproofScalesItem(Properties properties, String dragonType, int color) {
        super(properties);
        this.dragonType = dragonType;
        this.color = color;
    }

    public String getDragonType() {
        return dragonType;
    }

    public int getColor() {
        return color;
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltipComponents, TooltipFlag isAdvanced) {
        super.m_7373_(stack, level, tooltipComponents, isAdvanced);

        tooltipComponents.add(Component.m_237110_("item.bookofdragons.fireproof_scales.dragon_type", dragonType)
                .m_130940_(ChatFormatting.GRAY));
        tooltipComponents.add(Component.m_237115_("item.bookofdragons.fireproof_scales.description")
                .m_130940_(ChatFormatting.GOLD));
        tooltipComponents.add(Component.m_237115_("item.bookofdragons.fireproof_scales.crafting_hint")
                .m_130940_(ChatFormatting.BLUE));
    }

    @Override
    public boolean m_41475_() {
        return true;
    }

}
