/*
 * A BlockItem form of the scales: it places the given block and carries the same dragon type and
 * color fields as FireproofScalesItem. Its hover text repeats that class's three lines with the
 * same translation keys and adds a green placement hint last. Its m_41475_ override returns true.
 */
package net.lannefen.bookofdragons.item.custom;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;

public class PlaceableFireproofScalesItem extends BlockItem {

    /**
     * As in FireproofScalesItem, dragonType feeds the dragon_type line, and color is only exposed
     * through getColor.
     */
    private final String dragonType;
    private final int color;

    public PlaceableFireproofScalesItem(Block block, Properties properties, String dragonType, int color) {
        // The block goes to BlockItem, which places it; this class adds only the fields and the
        // tooltip.
        super(block, properties);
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

        // Only this class adds this line; the rest of its tooltip matches FireproofScalesItem, so
        // changes to the shared keys affect both items.
        tooltipComponents.add(Component.m_237115_("item.bookofdragons.placeable_scales.placement_hint")
                .m_130940_(ChatFormatting.GREEN));
    }

    @Override
    public boolean m_41475_() {
        return true;
    }

}
