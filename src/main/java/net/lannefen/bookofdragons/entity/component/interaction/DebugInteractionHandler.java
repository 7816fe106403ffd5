/*
 * Logs a dragon's stats when the player uses Items.f_42398_ on it, and ignores every other item.
 */
package net.lannefen.bookofdragons.entity.component.interaction;

import net.lannefen.bookofdragons.entity.base.dragon.DragonBase;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

public class DebugInteractionHandler implements IDragonInteractionHandler {

    @Override
    public InteractionResult handle(DragonBase dragon, Player player, InteractionHand hand) {
        ItemStack itemStack = player.m_21120_(hand);

        if (itemStack.m_150930_(Items.f_42398_)) {
            // The logging and the chat line only run where m_9236_().m_5776_() is false. Both
            // sides still return the result of m_19078_ given that same flag, so the item is not
            // passed on to other handlers.
            if (!dragon.m_9236_().m_5776_()) {
                dragon.logStats("Manually Inspected");
                player.m_5661_(Component.m_237113_("\u00a76[Dragon Inspector]\u00a7r Stats printed to console for " + dragon.m_5446_().getString()), true);
            }
            return InteractionResult.m_19078_(dragon.m_9236_().m_5776_());
        }

        return InteractionResult.PASS;
    }
}
