package net.lannefen.bookofdragons.entity.component.interaction;

import net.lannefen.bookofdragons.entity.base.dragon.DragonBase;
import net.lannefen.bookofdragons.entity.component.ShearingComponent;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/**
 * Lets the owner use Items.f_42574_ on an m_21824_() dragon with a completed taming ritual to
 * shear it for scales through its ShearingComponent. A failed ownership or ritual check passes to
 * other handlers.
 */
public class ShearingInteractionHandler implements IDragonInteractionHandler {

    @Override
    public InteractionResult handle(DragonBase dragon, Player player, InteractionHand hand) {
        ItemStack itemStack = player.m_21120_(hand);
        boolean isOwner = dragon.m_21805_() != null && player.m_20148_().equals(dragon.m_21805_());

        if (!itemStack.m_150930_(Items.f_42574_) || !dragon.m_21824_() || !isOwner || !dragon.isTamingRitualCompleted()) {
            return InteractionResult.PASS;
        }

        ShearingComponent shearingComponent = dragon.componentRegistry.get(ShearingComponent.class);

        // An active cooldown returns FAIL, not PASS, so the shears are not handed to another
        // handler while the dragon recovers.
        if (shearingComponent.getShearingCooldownTicks() > 0) {
            return InteractionResult.FAIL;
        }

        shearingComponent.shearForScales(player, hand);

        return InteractionResult.SUCCESS;
    }
}
