/*
 * An item whose hover text adds three translated lines after the superclass lines: a gold
 * description, a gray properties line and a blue crafting hint. Its m_41475_ override returns
 * true.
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

public class FireproofScalemailItem extends Item {

    public FireproofScalemailItem(Properties properties) {
        super(properties);
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltipComponents, TooltipFlag isAdvanced) {
        // The superclass call comes first, so these three lines follow whatever it adds.
        super.m_7373_(stack, level, tooltipComponents, isAdvanced);

        tooltipComponents.add(Component.m_237115_("item.bookofdragons.fireproof_scalemail.description")
                .m_130940_(ChatFormatting.GOLD));

        tooltipComponents.add(Component.m_237115_("item.bookofdragons.fireproof_scalemail.properties")
                .m_130940_(ChatFormatting.GRAY));

        tooltipComponents.add(Component.m_237115_("item.bookofdragons.fireproof_scalemail.crafting_hint")
                .m_130940_(ChatFormatting.BLUE));
    }

    @Override
    public boolean m_41475_() {
        return true;
    }

}
