package net.lannefen.bookofdragons.entity.component.interaction;

import net.lannefen.bookofdragons.advancement.ModAdvancementTriggers;
import net.lannefen.bookofdragons.entity.base.dragon.DragonBase;
import net.lannefen.bookofdragons.entity.state.GroundStance;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/**
 * Mounts the player on a dragon when the hand is empty, m_6144_() is false, m_20160_() is false
 * and canBeMountedBy allows it. Before mounting, it sets command 0 or 1 to 2, wakes a sleeping
 * dragon and stops its m_21573_() navigation. After a successful m_20329_, it clears the dragon's
 * target, navigation, waypoints and all goals so AI does not fight the rider.
 */
public class RidingInteractionHandler implements IDragonInteractionHandler {
    @Override
    public InteractionResult handle(DragonBase dragon, Player player, InteractionHand hand) {
        ItemStack itemStack = player.m_21120_(hand);

        if (!itemStack.m_41619_() || player.m_6144_() || dragon.m_20160_() || !dragon.canBeMountedBy(player)) {
            return InteractionResult.PASS;
        }

        // The command change and the wake-up stay in place even if m_20329_ returns false.
        if (dragon.getCommand() == 1 || dragon.getCommand() == 0) {
            dragon.setCommand(2);
        }
        if (dragon.getStateContext().getGroundStance() == GroundStance.SLEEPING) {
            dragon.setGroundStance(GroundStance.IDLE);
        }

        dragon.m_21573_().m_26573_();

        // The player's rotation values are copied from the dragon's before m_20329_ is called.
        player.m_146922_(dragon.m_146908_());
        player.m_146926_(dragon.m_146909_());

        boolean ridingSuccess = player.m_20329_(dragon);

        if (ridingSuccess) {
            dragon.m_6710_(null);
            // Navigation is stopped again after mounting as well as before it.
            dragon.m_21573_().m_26573_();
            if (dragon.getAIMovement() != null) {
                dragon.getAIMovement().clearAllWaypoints();
            }
            // m_8041_ is called on every goal in both f_21345_ and f_21346_.
            dragon.f_21345_.m_25386_().forEach(goal -> goal.m_8041_());
            dragon.f_21346_.m_25386_().forEach(goal -> goal.m_8041_());

            if (player instanceof ServerPlayer serverPlayer) {
                // The advancement fires only for a ServerPlayer.
                ModAdvancementTriggers.DRAGON_RIDDEN.trigger(serverPlayer, dragon);
            }
        }

        return ridingSuccess
                ? InteractionResult.SUCCESS
                : InteractionResult.FAIL;
    }
}
