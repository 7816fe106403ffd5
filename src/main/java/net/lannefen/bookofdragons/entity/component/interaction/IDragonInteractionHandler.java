package net.lannefen.bookofdragons.entity.component.interaction;

import net.lannefen.bookofdragons.entity.base.dragon.DragonBase;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;

/**
 * Defines the contract for handling player interactions with a dragon.
 * Each class implementing this interface is responsible for a single, specific
 * interaction (e.g., feeding, taming, riding).
 */
public interface IDragonInteractionHandler {

    /**
     * Handles a player's interaction with the dragon.
     *
     * @param dragon The dragon entity involved in the interaction.
     * @param player The player initiating the interaction.
     * @param hand   The hand the player used to interact.
     * @return An InteractionResult indicating if the interaction was handled successfully, failed, or should be passed to other handlers.
     */
    InteractionResult handle(DragonBase dragon, Player player, InteractionHand hand);
}
