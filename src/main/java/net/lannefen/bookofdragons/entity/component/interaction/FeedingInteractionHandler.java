package net.lannefen.bookofdragons.entity.component.interaction;

import net.lannefen.bookofdragons.entity.base.dragon.DragonBase;
import net.lannefen.bookofdragons.entity.component.BreedingComponent;
import net.lannefen.bookofdragons.entity.component.simulation.DragonNeedsSystem;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/**
 * Feeds a dragon from the held stack. Items refused by m_6898_, and breeding items, pass through;
 * breeding items are left for the breeding handler. A dragon that fails m_21824_() damages the
 * player and fails. A full dragon fails with a message. Otherwise the dragon eats, gains growth
 * while young, and rewards the feeder with affection.
 */
public class FeedingInteractionHandler implements IDragonInteractionHandler {

    @Override
    public InteractionResult handle(DragonBase dragon, Player player, InteractionHand hand) {
        ItemStack itemStack = player.m_21120_(hand);

        if (!dragon.m_6898_(itemStack) || dragon.componentRegistry.get(BreedingComponent.class).isBreedingItem(itemStack)) {
            return InteractionResult.PASS;
        }

        if (!dragon.m_21824_()) {
            // Hitting the player for 2.0 with a source from m_269333_(dragon) is the only effect
            // besides the sound, and no food is consumed.
            player.m_6469_(dragon.m_269291_().m_269333_(dragon), 2.0F);
            dragon.m_5496_(SoundEvents.f_12098_, 1.0F, 1.0F);
            return InteractionResult.FAIL;
        }

        // The dragon is refused once its food level reaches the hunger maximum, so feeding stops
        // at exactly full.
        if (dragon.getNeedsSystem().getFoodLevel() >= DragonNeedsSystem.getMaxHunger()) {
            player.m_5661_(Component.m_237110_("dragon.too_full", dragon.m_5446_()), true);
            return InteractionResult.FAIL;
        }

        dragon.getNeedsSystem().eat(itemStack);

        // Growth progress is only added below growth stage 2: 2400 for a favourite food, 1200
        // otherwise.
        if (dragon.getGrowthStage() < 2) {
            int growthBonus = dragon.isFavoriteFood(itemStack) ? 2400 : 1200;
            dragon.setGrowthProgress(dragon.getGrowthProgress() + growthBonus);
        }

        int affectionGain = dragon.getFoodAffectionReward(itemStack);
        dragon.addAffection(player.m_20148_(), affectionGain);

        if (!player.m_150110_().f_35937_) {
            itemStack.m_41774_(1);
        }

        dragon.m_9236_().m_7605_(dragon, (byte) 7);

        return InteractionResult.SUCCESS;
    }
}
