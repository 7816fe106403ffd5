/*
 * Lets the owner cycle a dragon's command with an empty-handed click while m_6144_() is true, once
 * the dragon is m_21824_() and its taming ritual is complete; anything else passes.
 */
package net.lannefen.bookofdragons.entity.component.interaction;

import net.lannefen.bookofdragons.entity.base.dragon.DragonBase;
import net.lannefen.bookofdragons.entity.component.CommandComponent;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class CommandCycleInteractionHandler implements IDragonInteractionHandler {
    @Override
    public InteractionResult handle(DragonBase dragon, Player player, InteractionHand hand) {
        ItemStack itemStack = player.m_21120_(hand);
        boolean isOwner = dragon.m_21805_() != null && player.m_20148_().equals(dragon.m_21805_());

        // This uses the same empty-hand, m_6144_() gesture as TamingInteractionHandler, but it
        // needs a completed ritual rather than one still awaited.
        if (player.m_6144_() && itemStack.m_41619_() && dragon.m_21824_() && isOwner && dragon.isTamingRitualCompleted()) {
            dragon.componentRegistry.get(CommandComponent.class).cycleCommand();
            return InteractionResult.SUCCESS;
        }
        return InteractionResult.PASS;
    }
}
