/*
 * Handles a player's use of a breeding item on a dragon through ordered gates. Any item that is
 * not a breeding item passes to other handlers. Each remaining failure tells the player why and
 * returns FAIL. The gates are m_21824_() and ownership, an affection phase of 4 or more, and
 * m_146764_() being 0. Only after all of them is one item consumed and m_27595_ called with the
 * player.
 */
package net.lannefen.bookofdragons.entity.component.interaction;

import net.lannefen.bookofdragons.entity.base.dragon.DragonBase;
import net.lannefen.bookofdragons.entity.component.BreedingComponent;
import net.lannefen.bookofdragons.entity.component.TamingComponent;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class BreedingInteractionHandler implements IDragonInteractionHandler {

    @Override
    public InteractionResult handle(DragonBase dragon, Player player, InteractionHand hand) {
        ItemStack itemStack = player.m_21120_(hand);
        boolean isOwner = dragon.m_21805_() != null && player.m_20148_().equals(dragon.m_21805_());
        // The dragon must have a BreedingComponent registered, because it is used here without a
        // null check.
        BreedingComponent breedingComponent = dragon.componentRegistry.get(BreedingComponent.class);

        if (!breedingComponent.isBreedingItem(itemStack)) {
            return InteractionResult.PASS;
        }

        if (!dragon.m_21824_() || !isOwner) {
            // The message key depends on m_21824_(): a dragon that fails it gets not_tamed, and
            // one that passes it but has another owner gets not_owner.
            player.m_5661_(Component.m_237110_(dragon.m_21824_() ? "dragon.breeding.not_owner" : "dragon.breeding.not_tamed", dragon.m_5446_()), true);
            return InteractionResult.FAIL;
        }

        TamingComponent tamingComponent = dragon.componentRegistry.get(TamingComponent.class);
        if (tamingComponent.getAffectionPhase(player.m_20148_()) < 4) {
            player.m_5661_(Component.m_237110_("dragon.breeding.not_bonded", dragon.m_5446_()), true);
            return InteractionResult.FAIL;
        }

        if (dragon.m_146764_() != 0) {
            player.m_5661_(Component.m_237110_("dragon.breeding.cooldown", dragon.m_5446_()), true);
            return InteractionResult.FAIL;
        }

        // Returns SUCCESS without using the item, so repeated clicks while m_27593_() is true cost
        // nothing.
        if (dragon.m_27593_()) {
            player.m_5661_(Component.m_237110_("dragon.breeding.already_ready", dragon.m_5446_()), true);
            return InteractionResult.SUCCESS;
        }

        // The stack shrinks by one unless the player's m_150110_().f_35937_ is set.
        if (!player.m_150110_().f_35937_) {
            itemStack.m_41774_(1);
        }

        dragon.m_27595_(player);
        dragon.m_9236_().m_7605_(dragon, (byte) 18);
        player.m_5661_(Component.m_237110_("dragon.breeding.ready", dragon.m_5446_()), true);

        return InteractionResult.SUCCESS;
    }
}
