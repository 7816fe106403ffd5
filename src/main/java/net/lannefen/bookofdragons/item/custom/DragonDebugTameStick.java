/*
 * Tames a DragonBase hit with this item at once. On the server, an untamed dragon is given the
 * player's UUID, the taming-ritual flag, affection 100, a saddle and command 2, and then level
 * event byte 7 is sent for it. A dragon that is already tamed only gets its owner reported in a
 * message. Non-dragon targets pass, and the client side returns SUCCESS without changing anything.
 */
package net.lannefen.bookofdragons.item.custom;

import net.lannefen.bookofdragons.entity.base.dragon.DragonBase;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class DragonDebugTameStick extends Item {
    
    public DragonDebugTameStick(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResult m_6880_(ItemStack stack, Player player, LivingEntity target, InteractionHand hand) {
        // The client returns early, so every state change happens in the server pass of this
        // method.
        if (player.m_9236_().m_5776_()) {
            return InteractionResult.SUCCESS;
        }

        if (target instanceof DragonBase dragon) {
            if (dragon.m_21824_()) {
                // The owner lookup can return null for a tamed dragon. This branch prints a
                // different message in that case instead of dereferencing it.
                if (dragon.m_269323_() != null) {
                    player.m_5661_(Component.m_237113_("§6[DEBUG] Already tamed by: §f" + 
                        dragon.m_269323_().m_7755_().getString()), true);
                } else {
                    player.m_5661_(Component.m_237113_("§6[DEBUG] Already tamed (owner offline)"), true);
                }
            } else {
                // The UUID is set before the player is passed to m_21828_, and affection is keyed
                // by the same UUID, so every owner record here names the same player.
                dragon.m_21816_(player.m_20148_());
                dragon.setTamingRitualCompleted(true);
                dragon.m_21828_(player);
                dragon.setAffection(player.m_20148_(), 100);
                
                dragon.setSaddled(true); 
                dragon.setCommand(2);

                player.m_5661_(Component.m_237113_("§a[DEBUG] Instantly tamed + saddled: §f" + 
                    dragon.m_7755_().getString()), true);
                
                dragon.m_9236_().m_7605_(dragon, (byte) 7);
            }
            return InteractionResult.SUCCESS;
        }

        return InteractionResult.PASS;
    }
}
