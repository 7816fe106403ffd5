package net.lannefen.bookofdragons.entity.component.interaction;

import net.lannefen.bookofdragons.entity.base.dragon.DragonBase;
import net.lannefen.bookofdragons.entity.component.InventoryComponent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/**
 * Equips a saddle or chest on an owned, m_21824_() dragon whose taming ritual is complete, moving
 * one item from the held stack into inventory slot 0 or 1. updateEquipment is then called on the
 * InventoryComponent and a sound plays. Any other item, or a slot that is already filled, passes.
 */
public class SaddleInteractionHandler implements IDragonInteractionHandler {
    @Override
    public InteractionResult handle(DragonBase dragon, Player player, InteractionHand hand) {
        ItemStack itemStack = player.m_21120_(hand);
        boolean isOwner = dragon.m_21805_() != null && player.m_20148_().equals(dragon.m_21805_());

        // Slot 0 takes Items.f_42450_ only while m_6254_() is false.
        if (itemStack.m_150930_(Items.f_42450_) && !dragon.m_6254_() && dragon.m_21824_() && isOwner && dragon.isTamingRitualCompleted()) {
            // m_41620_(1) is called on the held stack, and what it returns is placed in the slot.
            dragon.getInventory().m_6836_(0, itemStack.m_41620_(1));
            dragon.componentRegistry.get(InventoryComponent.class).updateEquipment();
            dragon.m_5496_(SoundEvents.f_12034_, 1.0F, 1.0F);
            return InteractionResult.SUCCESS;
        }

        // Slot 1 takes Items.f_42009_ only while hasChest() is false.
        if (itemStack.m_150930_(Items.f_42009_) && !dragon.hasChest() && dragon.m_21824_() && isOwner && dragon.isTamingRitualCompleted()) {
            dragon.getInventory().m_6836_(1, itemStack.m_41620_(1));
            dragon.componentRegistry.get(InventoryComponent.class).updateEquipment();
            dragon.m_5496_(SoundEvents.f_11811_, 1.0F, 1.0F);
            return InteractionResult.SUCCESS;
        }

        return InteractionResult.PASS;
    }
}
