/*
 * Book item with three behaviours. Using it in the air opens the book screen on the client, with a
 * null argument. Sneak-using it on a DragonBase that is tamed and owned by the player opens that
 * dragon's GUI on the server. Hovering over it adds two translatable tooltip lines. For an owned
 * dragon the entity handler returns SUCCESS on both sides, but only the server-side ServerPlayer
 * branch calls openGui.
 */
package net.lannefen.bookofdragons.item.custom;

import java.util.List;

import net.lannefen.bookofdragons.client.util.BookOfDragonsClientHelper;
import net.lannefen.bookofdragons.entity.base.dragon.DragonBase;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

public class BookOfDragonsItem extends Item {

    public BookOfDragonsItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack itemStack = player.m_21120_(hand);
        
        // Only open the book GUI on the client side
        if (level.m_5776_()) {
            BookOfDragonsClientHelper.openBookScreen(null);
        }
        
        // The server pass also reaches this line without opening anything, and it returns the same
        // wrapper around the unchanged held stack.
        return InteractionResultHolder.m_19090_(itemStack);
    }

    @Override
    public InteractionResult m_6880_(ItemStack stack, Player player, LivingEntity entity, InteractionHand hand) {
        // Only work when sneaking (shift-clicking)
        if (!player.m_6144_()) {
            return InteractionResult.PASS;
        }

        // Check if the entity is a dragon and tamed by the player
        if (entity instanceof DragonBase dragon) {
            // The owner is compared by reference with the acting player, so only that exact player
            // object passes. A dragon whose owner lookup returns a different object or null falls
            // through to PASS.
            if (dragon.m_21824_() && dragon.m_269323_() == player) {
                // Open the dragon GUI on the server side
                if (!entity.m_9236_().m_5776_() && player instanceof ServerPlayer serverPlayer) {
                    dragon.openGui(serverPlayer);
                }
                // This is returned on both sides once the owner check passes, although only the
                // server pass opened the GUI above.
                return InteractionResult.SUCCESS;
            }
        }

        return InteractionResult.PASS;
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltipComponents, TooltipFlag isAdvanced) {
        tooltipComponents.add(Component.m_237115_("item.bookofdragons.book_of_dragons.tooltip"));
        tooltipComponents.add(Component.m_237115_("item.bookofdragons.book_of_dragons.tooltip.shift_use"));
        // The item's own lines are added before the superclass call, so they come ahead of
        // anything it appends.
        super.m_7373_(stack, level, tooltipComponents, isAdvanced);
    }
}
