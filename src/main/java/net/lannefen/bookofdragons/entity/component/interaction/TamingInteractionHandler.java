package net.lannefen.bookofdragons.entity.component.interaction;

import net.lannefen.bookofdragons.entity.base.dragon.DragonBase;
import net.lannefen.bookofdragons.entity.component.RegistryComponent;
import net.lannefen.bookofdragons.event.DragonDiscoveryEventHandler;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/**
 * Completes the taming ritual when the owner clicks empty-handed with m_6144_() true while the
 * dragon is awaiting it. The handler sets the ritual flags, command 2 and 10 affection. It then
 * plays a sound, spawns particles on a ServerLevel, messages the player, registers the dragon and
 * fires the discovery event. Any other interaction passes.
 */
public class TamingInteractionHandler implements IDragonInteractionHandler {
    @Override
    public InteractionResult handle(DragonBase dragon, Player player, InteractionHand hand) {
        ItemStack itemStack = player.m_21120_(hand);

        // equals is called on the player's UUID, so a dragon whose m_21805_() is null gives false
        // here rather than throwing.
        if (player.m_6144_() && itemStack.m_41619_() && dragon.isAwaitingTamingRitual() && player.m_20148_().equals(dragon.m_21805_())) {
            dragon.setTamingRitualCompleted(true);
            dragon.setAwaitingTamingRitual(false);
            dragon.setTamingRitualTimer(0);
            dragon.setCommand(2);
            dragon.addAffection(player.m_20148_(), 10);

            dragon.m_9236_().m_5594_(null, dragon.m_20183_(), SoundEvents.f_12275_, dragon.m_5720_(), 1.0F, 1.0F);

            if (dragon.m_9236_() instanceof ServerLevel serverLevel) {
                // 20 particles are spawned at three quarters of the dragon's m_20206_() height,
                // spread by half its size on each axis.
                serverLevel.m_8767_(ParticleTypes.f_123748_, dragon.m_20185_(), dragon.m_20186_() + dragon.m_20206_() * 0.75, dragon.m_20189_(), 20, dragon.m_20205_() * 0.5, dragon.m_20206_() * 0.5, dragon.m_20205_() * 0.5, 0.1);
            }

            player.m_5661_(Component.m_237110_("dragon.taming.ritual_complete", dragon.m_5446_()), true);

            // The dragon must have a RegistryComponent, because it is used without a null check.
            dragon.componentRegistry.get(RegistryComponent.class).registerInRegistry();
            DragonDiscoveryEventHandler.onDragonTamed(player, dragon);

            return InteractionResult.SUCCESS;
        }
        return InteractionResult.PASS;
    }
}
